/*
 * Holds dimension resource IDs as ints: two read from R, a regular height and a multi-window
 * height, and four given as fixed integer literals.
 */
package app.main;

import com.dalvanix.voicerecorder.R;

public final class DimenIds {
  // v1 feedback description input
  public static final int descriptionHeight = R.dimen.v1_description_height;
  public static final int descriptionHeightMultiWindow = R.dimen.v1_description_height_multi_window;

  public static final int dimen_7f06008e = 2131099790;

  public static final int dimen_7f06008f = 2131099791;

  public static final int dimen_7f06009e = 2131099806;

  public static final int dimen_7f06009f = 2131099807;
}

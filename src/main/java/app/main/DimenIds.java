package app.main;

public final class DimenIds {

  /**
   * Each value is its name's hex digits read as an int, for example 0x7f06008e = 2131099790.
   */
  public static final int dimen_7f06008e = 2131099790;

  public static final int dimen_7f06008f = 2131099791;

  public static final int dimen_7f06009e = 2131099806;

  public static final int dimen_7f06009f = 2131099807;
}

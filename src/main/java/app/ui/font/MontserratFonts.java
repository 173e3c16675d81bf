/*
 * Loads the medium and semibold Montserrat fonts from assets once, in the class initializer, and
 * returns them by style. Static initializers run in textual order, so assets is set before the
 * static block reads it.
 */
package app.ui.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import app.model.AppCore;

import kotlin.NoWhenBranchMatchedException;

public final class MontserratFonts {
  public static final MontserratFonts INSTANCE = new MontserratFonts();
  public static final AssetManager assets = AppCore.Companion.getInstance().getAppContext().getAssets();
  public static final Typeface medium;
  public static final Typeface semibold;

  public final Typeface typefaceFor(FontStyle style) {
    switch(style) {
    case MEDIUM:
      return medium;
    case SEMIBOLD:
      return semibold;
    default:
      // Unreachable for the two current constants. A null style throws NullPointerException in the
      // switch before getting here.
      throw new NoWhenBranchMatchedException();
    }
  }

  static {
    Typeface typeface = Typeface.createFromAsset(assets, "fonts/montserrat.medium.ttf");
    medium = typeface;
    typeface = Typeface.createFromAsset(assets, "fonts/montserrat.semibold.ttf");
    semibold = typeface;
  }

  public static enum FontStyle {
    MEDIUM,
    SEMIBOLD
  }
}

/*
 * Static helpers that take the view or string they act on as the first argument. They adjust
 * backgrounds, visibility, size, children and layout timing, and none keeps state between calls.
 */
package app.feedback;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Locale;

public final class ViewExtensionsKt {

  /**
   * Tints the current background with SRC_ATOP on every API level: API 29+ uses
   * BlendModeColorFilter and older versions the PorterDuff overload. The view must already have a
   * background, and color is an ARGB value.
   */
  public static final void setBackgroundTint(View $this$background, int color) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      Drawable background = $this$background.getBackground();
      background.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_ATOP));
    } else {
      $this$background.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
  }

  public static final void hide(final View $this$hide) {
    $this$hide.setVisibility(View.GONE);
  }

  /**
   * Locale.ROOT keeps the result independent of the device language, avoiding mappings such as the
   * Turkish dotless i.
   */
  public static final String lowercaseRoot(String $this$lower) {
    Locale locale = Locale.ROOT;
    String lowerCase = $this$lower.toLowerCase(locale);
    return lowerCase;
  }

  /**
   * The listener removes itself on its first layout pass before invoking the callback, so the
   * callback runs once per call.
   */
  public static final void doOnRendered(final View $this$onViewRendered, final Function0<Unit> callback) {
    class ViewTreeObserverProvider extends Lambda<ViewTreeObserver> implements Function0<ViewTreeObserver> {

      @Override
      public final ViewTreeObserver invoke() {
        return $this$onViewRendered.getViewTreeObserver();
      }

      ViewTreeObserverProvider() {
        super(0);
      }

    }

    final ViewTreeObserverProvider provider = new ViewTreeObserverProvider();
    ViewTreeObserver viewTreeObserver = provider.invoke();
    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // fetched again because the observer obtained earlier may no longer be alive
        provider.invoke().removeOnGlobalLayoutListener(this);
        callback.invoke();
      }
    });
  }

  /**
   * Values of 0 or less leave that dimension unchanged, so the negative MATCH_PARENT and
   * WRAP_CONTENT constants cannot be set here; resize(v, 200, 0) changes only the width.
   */
  public static final void resize(final View $this$resize, int width, int height) {
    if (width <= 0 && height <= 0) return;
    ViewGroup.LayoutParams layoutParams = $this$resize.getLayoutParams();
    if (width > 0) layoutParams.width = width;
    if (height > 0) layoutParams.height = height;
    $this$resize.setLayoutParams(layoutParams);
  }

  /**
   * Bit 1 of mask resets width to 0 and bit 2 resets height; marker is ignored. For example,
   * mask = 3 turns the call into a no-op.
   */
  public static void resizeDefault(View $this$resize, int width, int height, int mask, Object marker) {
    if ((mask & 1) != 0) width = 0;
    if ((mask & 2) != 0) height = 0;
    resize($this$resize, width, height);
  }

  public static final void show(final View $this$show) {
    $this$show.setVisibility(View.VISIBLE);
  }

  /**
   * Children are removed before the null check, so passing null empties the group.
   */
  public static final void setSingleView(final ViewGroup $this$single, final View single) {
    $this$single.removeAllViews();
    if (single == null) {
      return;
    }
    $this$single.addView(single);
  }
}

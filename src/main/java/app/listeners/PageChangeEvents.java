/*
 * Makes the ViewPager.OnPageChangeListener callbacks optional. Each default forwards to an empty
 * static method in Defaults, so a listener that only needs onPageSelected overrides just that one.
 */
package app.listeners;

import androidx.viewpager.widget.ViewPager;

public interface PageChangeEvents extends ViewPager.OnPageChangeListener {

    /**
     * Called many times while a page is dragged. The default does nothing, so listeners that
     * ignore scrolling pay only the call.
     */
    @Override
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Defaults.onPageScrolled(this, position, positionOffset, positionOffsetPixels);
    }

    @Override
    default void onPageSelected(int position) {
        Defaults.onPageSelected(this, position);
    }

    @Override
    default void onPageScrollStateChanged(int state) {
        Defaults.onPageScrollStateChanged(this, state);
    }

    /** Default implementations of the listener callbacks. */
    final class Defaults {

        public static void onPageSelected(PageChangeEvents events, int position) {
        }

        public static void onPageScrolled(PageChangeEvents events, int position, float positionOffset,
                int positionOffsetPixels) {
        }

        public static void onPageScrollStateChanged(PageChangeEvents events, int state) {
        }
    }
}

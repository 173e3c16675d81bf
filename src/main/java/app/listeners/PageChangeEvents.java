package app.listeners;

import androidx.viewpager.widget.ViewPager;

public interface PageChangeEvents extends ViewPager.OnPageChangeListener {

    /** Default implementations of the listener callbacks. */
    final class Defaults {

        /**
         * Each default does nothing. Implementers forward callbacks they don't need here.
         */
        public static void onPageSelected(PageChangeEvents events, int position) {
        }

        public static void onPageScrolled(PageChangeEvents events, int position, float positionOffset,
                int positionOffsetPixels) {
        }
    }
}

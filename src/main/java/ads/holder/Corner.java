/*
 * Corner that an AdQueue passes to NativeAd; TOP_LEFT by default.
 */
package ads.holder;

public enum Corner {
    TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT
}

/*
 * Holds one layout resource id as an int constant.
 */
package ads.holder;

final public class LayoutIds {
    public static final int LAYOUT_ID = 2131427484;
}

/*
 * Holds a one-entry attribute id array and the index of that entry.
 */
package app.resids;

public final class AttrIds {

    public static final int[] attrs = new int[]{2130903285};
    public static final int defaultIndex = 0;
}

/*
 * Constants for a four-entry attribute id array and the index of each entry.
 */
package app.attrs;

public final class AttrIndices {

    public static final int[] attrs = new int[]{2130903204, 2130903205, 2130903206, 2130903207};
    public static final int indexFirst = 0;
    public static final int indexSecond = 1;
    public static final int indexThird = 2;
    public static final int indexFourth = 3;
}

/*
 * Two fixed int constants named for record and category name length limits.
 */
package app.model;

public final class IntegerIds {
    public static final int recordNameMaxLength = 2131296265;
    public static final int categoryNameMaxLength = 2131296261;
}

/*
 * Holds one literal int constant, inlined wherever Java code reads it.
 */
package app.feedback;

public final class DimenRes {
    public static final int headerHeight = 2131099819;
}

/*
 * Declares rc2 as a q82 of pc2, adding no members.
 */
package f.c.b.b.h.a;

public final class rc2 implements q82<pc2> {
}

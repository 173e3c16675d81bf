/*
 * Declares a single no-argument callback a() with no result.
 */
package f.c.b.b.h.a;

public interface rc0 {
    void a();
}

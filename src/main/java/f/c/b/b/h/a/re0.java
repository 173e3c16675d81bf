/*
 * Supplies the constant string "interstitial" from both b() and get(); a() delegates to ue0.a().
 */
package f.c.b.b.h.a;

public final class re0 implements sd2 {
    public static re0 a() {
        return ue0.a();
    }

    public static String b() {
        yd2.b("interstitial", "Cannot return null from a non-@Nullable @Provides method");
        return "interstitial";
    }

    @Override
    public final Object get() {
        return b();
    }
}

package i;

public final class d_2 {
    public static final c a() {
        // This value is built once, into c.i_3. It packs to 66581.
        return new c(1, 4, 21);
    }
}

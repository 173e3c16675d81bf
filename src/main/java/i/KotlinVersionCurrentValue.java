package i;

public final class KotlinVersionCurrentValue {
    public static final KotlinVersion get() {
        // This value is built once, into KotlinVersion.CURRENT. It packs to 66581.
        return new KotlinVersion(1, 4, 21);
    }
}

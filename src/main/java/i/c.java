package i;

public final class c implements Comparable<c> {
    public static final c i_3 = d_2.a();
    public final int f;
    public final int g;
    public final int h;
    public final int e;

    public c(int major, int minor, int patch) {
        this.f = major;
        this.g = minor;
        this.h = patch;
        // Fields f, g, h keep the parts for toString. Equality, ordering and hashing all use only
        // the packed e.
        this.e = j(major, minor, patch);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        c otherVersion = other instanceof c ? (c) other : null;
        if (otherVersion != null) {
            return this.e == otherVersion.e;
        }
        return false;
    }

    @Override
    public int compareTo(c other) {
        // Subtraction cannot overflow, because packed values stay within 0..16777215.
        return this.e - other.e;
    }

    @Override
    public int hashCode() {
        return this.e;
    }

    /** Packs the three components into one int, each limited to 0..255. */
    public final int j(int major, int minor, int patch) {
        // Each part must fit in 8 bits, or the shifted parts would overlap and ordering would
        // break.
        boolean inRange = 0 <= major && major <= 255
                && 0 <= minor && minor <= 255
                && 0 <= patch && patch <= 255;

        if (!inRange) {
            String local = "Version components are out of range: " + major + "." + minor + "." + patch;
            throw new IllegalArgumentException(local.toString());
        }
        // For example, 1.4.21 gives 65536 + 1024 + 21 = 66581.
        return (major << 16) + (minor << 8) + patch;
    }

    @Override
    public String toString() {
        return this.f + "." + this.g + "." + this.h;
    }
}

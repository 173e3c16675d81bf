/*
 * Holds a version of three parts, each 0 to 255, packed into one int. Equality, hashing and
 * ordering are then plain integer operations. The constructor calls versionOf, which throws
 * IllegalArgumentException for any part outside the range. CURRENT comes from
 * KotlinVersionCurrentValue.get.
 */
package i;

public final class KotlinVersion implements Comparable<KotlinVersion> {
    public static final KotlinVersion CURRENT = KotlinVersionCurrentValue.get();
    public final int major;
    public final int minor;
    public final int patch;
    public final int version;

    public KotlinVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        // Fields major, minor, patch keep the parts for toString. Equality, ordering and hashing
        // all use only the packed version.
        this.version = versionOf(major, minor, patch);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        KotlinVersion otherVersion = other instanceof KotlinVersion ? (KotlinVersion) other : null;
        if (otherVersion != null) {
            return this.version == otherVersion.version;
        }
        return false;
    }

    @Override
    public int compareTo(KotlinVersion other) {
        // Subtraction cannot overflow, because packed values lie between 0 and 16777215. A
        // negative result means this version is lower.
        return this.version - other.version;
    }

    @Override
    public int hashCode() {
        return this.version;
    }

    /** Packs the three components into one int, each limited to 0..255. */
    public final int versionOf(int major, int minor, int patch) {
        boolean inRange = 0 <= major && major <= 255
                && 0 <= minor && minor <= 255
                && 0 <= patch && patch <= 255;

        if (!inRange) {
            String local = "Version components are out of range: " + major + "." + minor + "." + patch;
            throw new IllegalArgumentException(local.toString());
        }
        // Each part gets its own byte. For 1.9.22 this gives 65536 + 2304 + 22 = 67862.
        return (major << 16) + (minor << 8) + patch;
    }

    @Override
    public String toString() {
        return this.major + "." + this.minor + "." + this.patch;
    }
}

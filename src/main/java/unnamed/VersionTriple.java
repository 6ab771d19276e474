/*
 * An immutable major.minor.patch version, compared field by field and printed with dots.
 */
package unnamed;

public final class VersionTriple {
    public final int major;
    public final int minor;
    public final int patch;

    public VersionTriple(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VersionTriple)) {
            return false;
        }
        VersionTriple versionTriple = (VersionTriple) obj;
        return this.major == versionTriple.major && this.minor == versionTriple.minor && this.patch == versionTriple.patch;
    }

    @Override
    public final int hashCode() {
        // Starts from major times 31, folds in minor through KotlinHelpers.hashStep, then adds
        // patch's hash; only the three fields feed it, matching equals.
        int result = Integer.hashCode(this.major) * 31;
        int combined = KotlinHelpers.hashStep(this.minor, result, 31);
        return Integer.hashCode(this.patch) + combined;
    }

    @Override
    public final String toString() {
        // The left operand is already a String, so '.' is appended as a character rather than
        // added as a number: 1, 4, 0 prints as 1.4.0.
        return this.major + "." + this.minor + '.' + this.patch;
    }
}

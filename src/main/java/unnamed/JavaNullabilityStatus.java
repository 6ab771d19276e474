/*
 * Immutable value holding a nullability report level before and after an optional version,
 * compared and hashed over all three fields.
 */
package unnamed;

public final class JavaNullabilityStatus {
    /**
     * Default status: STRICT on both sides; mask 6 has bit 2 set, so sinceVersion is 1.0.0.
     */
    public static final JavaNullabilityStatus DEFAULT = new JavaNullabilityStatus(NullabilityReportLevel.STRICT, 6);
    public final NullabilityReportLevel reportLevelAfter;
    public final NullabilityReportLevel reportLevelBefore;
    public final VersionNumber sinceVersion;

    public JavaNullabilityStatus(NullabilityReportLevel reportLevel, int defaultsMask) {
        // One level is used for both before and after; bit 2 of the mask selects version 1.0.0,
        // otherwise there is no version, so mask 4 gives a null sinceVersion.
        this(reportLevel, (defaultsMask & 2) != 0 ? new VersionNumber(1, 0, 0) : null, reportLevel);
    }

    @Override // java.lang.Object
    public final boolean equals(Object any) {
        if (this == any) {
            return true;
        }
        if (!(any instanceof JavaNullabilityStatus)) {
            return false;
        }
        JavaNullabilityStatus anotherStatus = (JavaNullabilityStatus) any;
        if (reportLevelBefore != anotherStatus.reportLevelBefore) {
            return false;
        }
        if (!Objects2.objectsEqual(sinceVersion, anotherStatus.sinceVersion)) {
            return false;
        }
        return reportLevelAfter == anotherStatus.reportLevelAfter;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        int result = reportLevelBefore.hashCode() * 31;
        VersionNumber since = sinceVersion;
        // Folds the fields with multiplier 31; a null version adds 0, otherwise its packedVersion
        // is added.
        return ((result + (since == null ? 0 : since.packedVersion)) * 31) + reportLevelAfter.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "JavaNullabilityAnnotationsStatus(reportLevelBefore=" + reportLevelBefore + ", sinceVersion=" + sinceVersion + ", reportLevelAfter=" + reportLevelAfter + ")";
    }

    public JavaNullabilityStatus(NullabilityReportLevel reportLevelBefore, VersionNumber sinceDependingOnStrictness, NullabilityReportLevel reportLevelAfter) {
        this.reportLevelBefore = reportLevelBefore;
        this.sinceVersion = sinceDependingOnStrictness;
        this.reportLevelAfter = reportLevelAfter;
    }
}

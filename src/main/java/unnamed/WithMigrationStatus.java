/*
 * Pairs a qualifier object with a warning-only flag as a value type that compares and hashes by
 * both fields.
 */
package unnamed;

public final class WithMigrationStatus {
    public final Object qualifier;
    public final boolean isForWarningOnly;

    public WithMigrationStatus(Object qualifier, boolean isForWarningOnly) {
        this.qualifier = qualifier;
        this.isForWarningOnly = isForWarningOnly;
    }

    /**
     * Builds a copy whose fields come from the arguments unless mask keeps the source's: bit 1
     * keeps the qualifier, bit 2 keeps the warning flag. For example, mask 1 with level L and
     * false gives (source.qualifier, false); mask 0 ignores source entirely.
     */
    public static WithMigrationStatus copyWithDefaults(WithMigrationStatus source, NullabilityLevel level, boolean forWarningOnly, int mask) {
        Object newQualifier = level;
        if ((mask & 1) != 0) {
            newQualifier = source.qualifier;
        }
        boolean newForWarningOnly = forWarningOnly;
        if ((mask & 2) != 0) {
            newForWarningOnly = source.isForWarningOnly;
        }

        return new WithMigrationStatus(newQualifier, newForWarningOnly);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof WithMigrationStatus) {
                WithMigrationStatus status = (WithMigrationStatus) other;
                if (NullChecks.areEqual(this.qualifier, status.qualifier) && this.isForWarningOnly == status.isForWarningOnly) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        Object value = this.qualifier;
        // Computes 31 times the qualifier's hash (0 for null) plus the boolean's hash, so objects
        // equal under equals hash alike.
        int result = (value != null ? value.hashCode() : 0) * 31;
        return Boolean.hashCode(this.isForWarningOnly) + result;
    }

    @Override
    public String toString() {
        return "WithMigrationStatus(qualifier=" + this.qualifier + ", isForWarningOnly=" + this.isForWarningOnly + ")";
    }
}

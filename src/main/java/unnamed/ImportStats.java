/*
 * Counts of a legacy storage import: files copied, files skipped because they already exist, and
 * files or folders that could not be copied.
 */
package unnamed;

public final class ImportStats {
    public int copied;
    public int skipped;
    public int failed;

    public ImportStats(int copied) {
        this.copied = copied;
    }
}

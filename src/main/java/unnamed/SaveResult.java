/*
 * The outcome of an announcement preference save: status 1 written, 2 written but the change
 * listener failed, 3 nothing to write, 4 device locked, 5 the profile changed meanwhile, 6 the
 * stored values changed meanwhile, 7 the import evidence is stale, 8 refused or failed, 9 the
 * rollback failed too; count is the number of keys written.
 */
package unnamed;

public final class SaveResult {
    public final int status;
    public final int count;

    public SaveResult(int status, int count) {
        this.status = status;
        this.count = count;
    }

    // The values were committed.
    public boolean isSuccess() {
        return status == 1;
    }

    // The preferences hold what was asked, whether written now or already there.
    public boolean isSaved() {
        return status == 1 || status == 2 || status == 3;
    }
}

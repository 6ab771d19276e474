/*
 * One row of the gesture import preview: record is the record read from the file, key the
 * resolved (package, gesture) key, whose package is null when the app was not found, appLabel the
 * label shown for the app, importable whether the row can be imported, and actionId the resolved
 * action id or null.
 */
package unnamed;

public final class PreviewItem {
    public final GestureRecord record;
    public final StringPair key;
    public final String appLabel;
    public final boolean importable;
    public final String actionId;

    public PreviewItem(GestureRecord record, StringPair key, String appLabel, boolean importable, String actionId) {
        this.record = record;
        this.key = key;
        this.appLabel = appLabel;
        this.importable = importable;
        this.actionId = actionId;
    }
}

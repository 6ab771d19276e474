/*
 * A settings backup read for restore: the profiles it holds, the id of the profile that was active
 * and the settings outside the profiles. kind tells the restore which screen asked for it.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class BackupData {
    public final ProfileStore store;
    public final String activeProfileId;
    public final LinkedHashMap preferences;
    public final int kind;

    public BackupData(ProfileStore store, String activeProfileId, LinkedHashMap preferences, int kind) {
        this.store = store;
        this.activeProfileId = activeProfileId;
        this.preferences = preferences;
        this.kind = kind;
    }
}

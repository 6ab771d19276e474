/*
 * The stored audio folder bindings: plug-in id to its folder binding, and the persisted read grants
 * this app took itself (tree uri to the grant's time), which it may release again. Equal when both
 * maps are equal, which is how a written inventory is verified.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

public final class FolderInventory {
    public final HashMap<String, UriKeyedValue> folders;
    public final HashMap<Uri, Long> acquiredReads;

    public FolderInventory(HashMap<String, UriKeyedValue> folders, HashMap<Uri, Long> acquiredReads) {
        this.folders = folders;
        this.acquiredReads = acquiredReads;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FolderInventory && folders.equals(((FolderInventory) other).folders)
                && acquiredReads.equals(((FolderInventory) other).acquiredReads);
    }

    @Override
    public int hashCode() {
        return folders.hashCode() * 31 + acquiredReads.hashCode();
    }
}

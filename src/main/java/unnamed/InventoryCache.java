/*
 * The audio folder inventory last read or written, with the file it belongs to.
 */
package unnamed;

import java.io.File;

public final class InventoryCache {
    public final File file;
    public final FolderInventory inventory;

    public InventoryCache(File file, FolderInventory inventory) {
        this.file = file;
        this.inventory = inventory;
    }
}

/*
 * Wraps one File in a final field set by the constructor.
 */
package unnamed;

import java.io.File;

public final class FileHolder {
    public final File file;

    public FileHolder(File file) {
        this.file = file;
    }
}

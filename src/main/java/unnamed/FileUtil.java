/*
 * File helpers for model storage.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public abstract class FileUtil {
    /** Creates the folder and any missing parents; a path that is no folder afterwards fails. */
    public static void prepareDirectory(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("Could not create directory " + dir);
        }
    }
}

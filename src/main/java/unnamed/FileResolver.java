/*
 * Resolves a stored sound file path to the file it names, with links and ".." followed, so
 * callers read the real file.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public abstract class FileResolver {
    public static File resolve(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile();
        }
    }
}

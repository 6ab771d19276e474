/*
 * Declares the storage operations a Uri-based provider offers: existence and size checks, display
 * info, copying, streams for reading and writing, deletion, release, and child listing. getScheme
 * returns the Uri scheme an implementation reports.
 */
package unnamed;

import android.net.Uri;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface UriFileAccess {

    String getScheme();

    boolean exists(Uri uri);

    long getSize(Uri uri);

    Pair getDisplayInfo(Uri uri) throws IOException;

    void copyFile(Uri src, Uri dst) throws IOException;

    File toFile(Uri uri) throws DocumentException, UniqueNameContentResolver;

    InputStream openInput(Uri uri) throws IOException;

    OutputStream openOutput(Uri uri) throws IOException;

    OutputStream openOutputForWrite(Uri uri) throws IOException;

    boolean isWritable(Uri uri);

    void delete(Uri uri) throws IOException;

    void release(Uri uri);

    void releasePermission(Uri tree);

    Iterable listChildren(Uri dir);
}

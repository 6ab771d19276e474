/*
 * Helpers for saving a zip archive through the system document picker: one builds the
 * create-document request, and the other copies a local file into the Uri the user picked.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public abstract class ExportIntents {

    public static Intent createExportIntent(String fileName) {
        return new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("application/zip")
                .putExtra(Intent.EXTRA_TITLE, fileName);
    }

    public static void writeArchive(
            ContentResolver resolver, Uri destination, File source) throws IOException {
        // Bad input is reported and skipped rather than thrown. Source must be non-null, since
        // isFile is called on it, and must be an existing regular file.
        if (resolver == null || destination == null || !source.isFile()) {
            ErrorReporter.report("Invalid archive export");
            return;
        }
        try (InputStream in = new FileInputStream(source);
                OutputStream out = resolver.openOutputStream(destination, "w")) {
            // openOutputStream can return null when the provider gives no stream, so that case
            // becomes an IOException.
            if (out == null) {
                throw new IOException("Unable to open selected destination");
            }
            byte[] buf = new byte[32768];
            int n;
            while ((n = in.read(buf)) != -1) {
                // Checking between 32 KiB chunks lets an interrupted worker stop mid-copy, and
                // try-with-resources still closes both streams.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException();
                }
                out.write(buf, 0, n);
            }
            out.flush();
        }
    }
}

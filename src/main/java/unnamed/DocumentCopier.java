/*
 * Helpers for writing app files into documents the user picks through the system file picker.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public abstract class DocumentCopier {
    /** A create-document picker for a zip file, offering name as the file name. */
    public static Intent createSaveIntent(String name) {
        return new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("application/zip")
                .putExtra(Intent.EXTRA_TITLE, name);
    }

    /** Writes the whole file into the document, replacing what it held. */
    public static void copyFileToDocument(Context context, File file, Uri document) throws IOException {
        try (InputStream in = new FileInputStream(file);
             OutputStream out = context.getContentResolver().openOutputStream(document, "wt")) {
            if (out == null) throw new IOException("Cannot open " + document);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Copies the document into a new file and returns the number of bytes copied; an existing
     * file is never overwritten.
     */
    public static long copyDocumentToFile(ContentResolver resolver, Uri document, File file) throws IOException {
        try (InputStream in = resolver.openInputStream(document);
             OutputStream out = Files.newOutputStream(file.toPath(), StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)) {
            if (in == null) throw new IOException("Cannot open " + document);
            byte[] buffer = new byte[8192];
            long total = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
            }
            return total;
        }
    }
}

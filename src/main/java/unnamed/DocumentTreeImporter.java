/*
 * Copies a folder the user picked through the system file picker (a document tree) into the app's
 * storage folder, keeping its sub-folders. Existing files are kept and counted as skipped; entries
 * that cannot be copied are counted as failed and the copy goes on.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

public final class DocumentTreeImporter {
    /** Folders nested deeper than this are not entered. */
    private static final int MAX_DEPTH = 16;

    private DocumentTreeImporter() {
    }

    public static void copyTree(ContentResolver resolver, Uri treeUri, String documentId, Path destination, int depth,
                                ImportStats stats) throws IOException {
        if (depth > MAX_DEPTH) {
            stats.failed++;
            return;
        }
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, documentId);
        String[] columns = {DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                DocumentsContract.Document.COLUMN_MIME_TYPE};
        try (Cursor cursor = resolver.query(children, columns, null, null, null)) {
            if (cursor == null) throw new IOException("Folder could not be listed");
            while (cursor.moveToNext()) {
                String childId = cursor.getString(0);
                String name = cursor.getString(1);
                // Names that could leave the destination folder are refused.
                if (name == null || name.isEmpty() || name.equals(".") || name.equals("..") || name.contains("/")) {
                    stats.failed++;
                    continue;
                }
                Path target = destination.resolve(name);
                if (DocumentsContract.Document.MIME_TYPE_DIR.equals(cursor.getString(2))) {
                    try {
                        if (!Files.isDirectory(target, LinkOption.NOFOLLOW_LINKS)) Files.createDirectory(target);
                        copyTree(resolver, treeUri, childId, target, depth + 1, stats);
                    } catch (IOException e) {
                        stats.failed++;
                    }
                    continue;
                }
                if (Files.exists(target, LinkOption.NOFOLLOW_LINKS)) {
                    stats.skipped++;
                    continue;
                }
                try (InputStream in = resolver.openInputStream(DocumentsContract.buildDocumentUriUsingTree(treeUri, childId))) {
                    if (in == null) throw new IOException("File could not be opened");
                    Files.copy(in, target);
                    stats.copied++;
                } catch (IOException e) {
                    stats.failed++;
                }
            }
        }
    }
}

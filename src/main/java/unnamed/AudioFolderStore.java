/*
 * Keeps a per-id record of Storage Access Framework tree folders that a plugin may read, stored as
 * JSON in an AtomicFile under the no-backup directory, and lists the audio documents inside a
 * bound folder. grantFolderAccess and revokeFolderAccess copy the current inventory into a
 * candidate, edit it, write it and verify it. Only after that do they release a persisted read
 * grant that no remaining binding needs. getBinding accepts a stored binding only while its label
 * still equals the plugin's cached source and a read grant persists. These three methods run under
 * the shared lock, which also guards the static cache.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.AtomicFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AudioFolderStore {
    /**
     * Caps both the folder list and the acquired-read list; it is checked when reading the file
     * and when adding a new id.
     */
    private static final int MAX_FOLDERS_PER_PLUGIN = 24;
    private static final int MAX_DOCUMENT_ID_LENGTH = 4096;
    private static final String INVENTORY_FILE_NAME = "lua-audio-folders-v1.json";
    private static final String FOLDERS_KEY = "folders";
    private static final String ACQUIRED_READS_KEY = "acquired_reads";
    private static final String ID_KEY = "id";
    private static final String URI_KEY = "uri";
    private static final String NONCE_KEY = "nonce";
    private static final String SOURCE_IDENTITY_KEY = "source_identity";
    private static final String ACQUIRED_AT_KEY = "acquired_at";
    /**
     * 384 KiB, or 393216 bytes; applied to the serialized JSON before writing and passed to
     * readUtf8Text when reading.
     */
    private static final int MAX_INVENTORY_BYTES = 384 * 1024;
    /**
     * Counts every child row read during one listing across all folders, including skipped rows
     * and directories.
     */
    private static final int MAX_PENDING_DOCUMENTS = 512;
    /**
     * Includes the root, so one listing queues at most 31 subdirectories below it.
     */
    private static final int MAX_PENDING_DIRECTORIES = 32;
    private static final int MAX_AUDIO_TITLE_LENGTH = 200;
    /**
     * Matched against the lowercased text after the last dot, but only when a document's MIME type
     * is missing, empty or application/octet-stream.
     */
    public static final Set<String> AUDIO_EXTENSIONS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
        "aac",
        "aiff",
        "alac",
        "amr",
        "flac",
        "m4a",
        "mp3",
        "oga",
        "ogg",
        "opus",
        "wav",
        "wma")));
    /**
     * Serializes getBinding, grantFolderAccess and revokeFolderAccess so that the read-copy-write
     * of the inventory file and cachedInventory never interleave.
     */
    public static final Object lock = new Object();
    /**
     * The projection order fixes the cursor indexes used in listAudioFiles: 0 is the id, 1 the
     * display name, 2 the MIME type and 3 the flags.
     */
    public static final String[] columns = new String[] {
        DocumentsContract.Document.COLUMN_DOCUMENT_ID,
        DocumentsContract.Document.COLUMN_DISPLAY_NAME,
        DocumentsContract.Document.COLUMN_MIME_TYPE,
        DocumentsContract.Document.COLUMN_FLAGS,
    };

    /**
     * The last inventory read or written, tagged with its base file. getInventory replaces it when
     * the file differs, and writeInventory replaces it only after a verified write.
     */
    public static InventoryCache cachedInventory;

    public static boolean isValidId(String id) {
        // Accepts exactly 36 characters drawn from lowercase hex digits and hyphens, the shape
        // UUID.toString produces; uppercase hex fails.
        return id != null && id.matches("[0-9a-f-]{36}");
    }

    public static boolean isValidTreeUri(Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
            || uri.getAuthority() == null
            || uri.getQuery() != null
            || uri.getFragment() != null
            || uri.toString().length() > 4096) {
            return false;
        }
        // Only a bare tree URI passes: two segments, such as tree followed by a non-empty tree id.
        // A document URI built inside a tree has more segments and is rejected.
        List<String> paths = uri.getPathSegments();
        return paths.size() == 2
            && DocumentsContract.isTreeUri(uri)
            && !paths.get(1).isEmpty();
    }

    public static String computeAudioId(UriKeyedValue binding, String documentId) {
        try {
            // The binding's nonce is hashed before the document id, so ids differ between
            // bindings, and rebinding a folder with a fresh nonce changes every audio id it
            // yields.
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(binding.mimeType.getBytes(StandardCharsets.UTF_8));
            // The 32-byte digest encodes to 43 URL-safe characters without padding, so ids with
            // the aud_ prefix are 47 characters long.
            return "aud_" + Base64.getUrlEncoder().withoutPadding().encodeToString(
                sha.digest(documentId.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException(exception);
        }
    }

    public static Uri getFolderUri(Context context, String id) {
        // Returns null unless getBinding confirms the binding.
        UriKeyedValue binding = getBinding(context, id);
        return binding == null ? null : binding.uri;
    }

    public static ArrayList<AudioEntry> listAudioFiles(
        ContentResolver resolver,
        UriKeyedValue binding
    ) {
        ArrayList<AudioEntry> audioFiles = new ArrayList<>();
        // Breadth-first walk: pending holds directory ids still to list, and seen holds every id
        // met so far, so a document reached twice, or a cycle back to the root, is handled once.
        ArrayDeque<String> pending = new ArrayDeque<>();
        Set<String> seen = new HashSet<>();
        Uri folderUri = binding.uri;
        String root = DocumentsContract.getTreeDocumentId(folderUri);
        pending.add(root);
        seen.add(root);
        int visited = 0;
        int discoveredDirectories = 1;
        // Stops when the queue drains or 512 rows have been read; any remaining folders go
        // unlisted, but the results gathered so far are still returned.
        while (!pending.isEmpty() && visited < MAX_PENDING_DOCUMENTS) {
            String parent = pending.removeFirst();
            Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(folderUri, parent);
            // A null cursor skips this folder; try-with-resources closes a non-null cursor even
            // when a row throws.
            try (Cursor cursor = resolver.query(children, columns, null, null, null)) {
                if (cursor == null) {
                    continue;
                }
                while (visited < MAX_PENDING_DOCUMENTS && cursor.moveToNext()) {
                    visited++;
                    String documentId = cursor.getString(0);
                    // Empty, overlong or already-seen ids are skipped but still count toward the
                    // row cap.
                    if (documentId == null
                        || documentId.isEmpty()
                        || documentId.length() > MAX_DOCUMENT_ID_LENGTH
                        || !seen.add(documentId)) {
                        continue;
                    }
                    String mimeType = cursor.getString(2);
                    if (DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
                        // Directories past the cap are neither queued nor turned into entries.
                        if (discoveredDirectories < MAX_PENDING_DIRECTORIES) {
                            pending.add(documentId);
                            discoveredDirectories++;
                        }
                        continue;
                    }

                    String displayName = cursor.getString(1);
                    int flags = cursor.getInt(3);
                    // Skip virtual documents (flag 0x200).
                    if ((flags & 0x200) != 0) {
                        continue;
                    }
                    // Non-audio types pass only by name. For example, an octet-stream named
                    // Track.MP3 is accepted as mp3, while text/plain named song.mp3 or an
                    // octet-stream with no dot is skipped.
                    if (mimeType == null || !mimeType.startsWith("audio/")) {
                        if (displayName == null || mimeType != null && !mimeType.isEmpty()
                            && !"application/octet-stream".equals(mimeType)) {
                            continue;
                        }
                        int separator = displayName.lastIndexOf('.');
                        if (separator < 0
                            || !AUDIO_EXTENSIONS.contains(
                            displayName.substring(separator + 1).toLowerCase(Locale.ROOT))) {
                            continue;
                        }
                    }

                    // The entry URI is built through the tree URI, and its id from the nonce and
                    // the document id, so both depend on the binding.
                    Uri fileUri = DocumentsContract.buildDocumentUriUsingTree(folderUri, documentId);
                    String audioId = computeAudioId(binding, documentId);
                    // Blank or missing names fall back to "Audio".
                    String title = "Audio";
                    if (displayName != null) {
                        // Scans code points until the first non-whitespace one; an all-whitespace
                        // name keeps the default. A usable name is cut to 200 chars, control
                        // characters become spaces and the ends are trimmed.
                        for (int index = 0; index < displayName.length();) {
                            int codePoint = displayName.codePointAt(index);
                            if (!Character.isWhitespace(codePoint)) {
                                title = displayName.substring(0, Math.min(MAX_AUDIO_TITLE_LENGTH, displayName.length()))
                                    .replaceAll("\\p{Cntrl}", " ").trim();
                                break;
                            }
                            index += Character.charCount(codePoint);
                        }
                    }
                    AudioTrack info = new AudioTrack(
                        fileUri,
                        title);
                    audioFiles.add(new AudioEntry(audioId, info));
                }
            } catch (RuntimeException exception) {
                // A folder the provider fails to list is skipped.
            }
        }
        return audioFiles;
    }

    public static FolderInventory getInventory(AtomicFile inventoryFile)
        throws IOException, JSONException {
        // A cache for a different base file is replaced by a fresh read; a read failure propagates
        // and leaves the existing cache unchanged.
        InventoryCache currentCache = cachedInventory;
        if (currentCache == null || !currentCache.file.equals(inventoryFile.getBaseFile())) {
            cachedInventory = new InventoryCache(
                inventoryFile.getBaseFile(),
                readInventory(inventoryFile));
        }
        return cachedInventory.inventory;
    }

    public static FolderInventory readInventory(AtomicFile inventoryFile)
        throws IOException, JSONException {
        // Filled as entries validate and returned whole. Any bad entry throws IOException, so a
        // partly valid file is never returned.
        FolderInventory empty = new FolderInventory(
            new HashMap<>(),
            new HashMap<>());
        try (FileInputStream input = inventoryFile.openRead()) {
            JSONObject json = new JSONObject(LuaPluginStore.readUtf8Text(input, MAX_INVENTORY_BYTES));
            JSONArray folders = json.getJSONArray(FOLDERS_KEY);
            JSONArray reads = json.getJSONArray(ACQUIRED_READS_KEY);
            // Both lists are bounded before any entry is parsed.
            if (folders.length() > MAX_FOLDERS_PER_PLUGIN
                || reads.length() > MAX_FOLDERS_PER_PLUGIN) {
                throw new IOException("Invalid audio folder inventory");
            }
            for (int index = 0; index < folders.length(); index++) {
                JSONObject folder = folders.getJSONObject(index);
                String id = folder.getString(ID_KEY);
                Uri uri = Uri.parse(folder.getString(URI_KEY));
                // The NONCE_KEY value is kept in the mimeType field and must be UUID-shaped; the
                // source identity must be 64 lowercase hex characters.
                String mimeType = folder.getString(NONCE_KEY);
                String label = folder.getString(SOURCE_IDENTITY_KEY);
                if (!isValidId(id)
                    || !isValidTreeUri(uri)
                    || !isValidId(mimeType)
                    || !label.matches("[0-9a-f]{64}")
                    || empty.folders.putIfAbsent(
                        id, new UriKeyedValue(uri, mimeType, label))
                        != null) {
                    throw new IOException("Invalid audio folder binding");
                }
            }
            for (int index = 0; index < reads.length(); index++) {
                JSONObject read = reads.getJSONObject(index);
                Uri uri = Uri.parse(read.getString(URI_KEY));
                long acquiredAt = read.getLong(ACQUIRED_AT_KEY);
                // A read grant must have a non-negative time, belong to a URI that some folder
                // uses, and appear only once.
                if (acquiredAt < 0
                    || empty.folders.values().stream().noneMatch(
                    binding -> binding.uri.equals(uri))
                    || empty.acquiredReads.putIfAbsent(uri, acquiredAt) != null) {
                    throw new IOException("Invalid audio read grant");
                }
            }
        } catch (FileNotFoundException missing) {
            // A missing inventory is a normal empty start; a FileNotFoundException while the base
            // file exists is rethrown.
            if (!inventoryFile.getBaseFile().exists()) {
                return empty;
            }
            throw missing;
        }
        return empty;
    }

    public static void writeInventory(
        AtomicFile inventoryFile,
        FolderInventory inventory
    ) throws IOException, JSONException {
        JSONArray folders = new JSONArray();
        for (Map.Entry<String, UriKeyedValue> entry :
            inventory.folders.entrySet()) {
            UriKeyedValue binding = entry.getValue();
            folders.put(new JSONObject()
                .put(ID_KEY, entry.getKey())
                .put(URI_KEY, binding.uri.toString())
                .put(NONCE_KEY, binding.mimeType)
                .put(SOURCE_IDENTITY_KEY, binding.label));
        }
        JSONArray reads = new JSONArray();
        for (Map.Entry<Uri, Long> entry : inventory.acquiredReads.entrySet()) {
            reads.put(new JSONObject()
                .put(URI_KEY, entry.getKey().toString())
                .put(ACQUIRED_AT_KEY, entry.getValue()));
        }
        byte[] inventoryBytes = new JSONObject()
            .put(FOLDERS_KEY, folders)
            .put(ACQUIRED_READS_KEY, reads)
            .toString()
            .getBytes(StandardCharsets.UTF_8);
        // The size check runs before startWrite, so an oversized inventory leaves the file
        // untouched.
        if (inventoryBytes.length > MAX_INVENTORY_BYTES) {
            Failures.fail("Audio folder inventory is too large");
            return;
        }
        // AtomicFile writes to a new file and finishWrite commits it; failWrite discards the
        // partial write before the exception is rethrown.
        FileOutputStream output = inventoryFile.startWrite();
        try {
            output.write(inventoryBytes);
            inventoryFile.finishWrite(output);
        } catch (IOException | RuntimeException exception) {
            inventoryFile.failWrite(output);
            throw exception;
        }
        // Reads the file back from disk and compares it with the written inventory; the cache
        // takes the new inventory only when they match.
        FolderInventory verified = readInventory(inventoryFile);
        if (!inventory.equals(verified)) {
            Failures.fail("Audio folder inventory was not committed");
            return;
        }
        cachedInventory = new InventoryCache(inventoryFile.getBaseFile(), inventory);
    }

    public static UriPermission findPersistedPermission(
        ContentResolver resolver,
        Uri uri
    ) {
        // Linear scan with exact Uri equality, so a grant on a parent tree or a differently
        // encoded URI does not match.
        for (UriPermission permission : resolver.getPersistedUriPermissions()) {
            if (uri.equals(permission.getUri())) {
                return permission;
            }
        }
        return null;
    }

    public static void releasePermission(
        ContentResolver resolver,
        UriTimestampKey acquired
    ) {
        if (acquired == null) {
            return;
        }
        try {
            Uri uri = acquired.uri;
            UriPermission permission = findPersistedPermission(resolver, uri);
            // Only a read-only grant whose persisted time still equals the time recorded at
            // acquisition is released, so a grant retaken later, or one with write access, stays.
            if (permission != null
                && permission.isReadPermission()
                && !permission.isWritePermission()
                && permission.getPersistedTime() == acquired.timestamp) {
                resolver.releasePersistableUriPermission(
                    uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } catch (RuntimeException ignored) {
            // Failures while releasing a grant are ignored.
        }
    }

    public static UriTimestampKey takeReleasableGrant(
        FolderInventory inventory,
        UriKeyedValue replacedOrRemoved
    ) {
        // A null input means there was no previous binding, so nothing can be released.
        if (replacedOrRemoved == null) {
            return null;
        }
        Uri uri = replacedOrRemoved.uri;
        // Call this after the candidate's folders are updated. If any remaining binding, including
        // a new one for the same id, still uses this URI, the grant is kept; for example, two ids
        // bound to one tree keep it when one is revoked.
        if (inventory.folders.values().stream().anyMatch(
            binding -> binding.uri.equals(uri))) {
            return null;
        }
        // Removes the record from the candidate so the written inventory no longer claims the
        // grant; a grant never recorded as acquired yields null and is left alone.
        Long acquiredAt = inventory.acquiredReads.remove(uri);
        return acquiredAt == null ? null : new UriTimestampKey(uri, acquiredAt);
    }

    public static UriKeyedValue getBinding(
        Context context,
        String id
    ) {
        // Every failed check returns null rather than throwing, including a changed plugin source
        // or a grant revoked outside this class.
        if (context == null || !isValidId(id)) {
            return null;
        }
        synchronized (lock) {
            try {
            FolderInventory inventory = getInventory(
                new AtomicFile(new File(
                    context.getNoBackupFilesDir(),
                    INVENTORY_FILE_NAME)));
                UriKeyedValue binding = inventory.folders.get(id);
                String importedSource = LuaPluginStore.lookupCachedSource(
                    context.getFilesDir(), id);
                // A missing source, or a label that no longer equals the currently cached source,
                // invalidates the binding.
                if (binding == null || !binding.label.equals(importedSource)) {
                    return null;
                }
                UriPermission permission = findPersistedPermission(
                    context.getContentResolver(), binding.uri);
                return permission != null && permission.isReadPermission() ? binding : null;
            } catch (IOException | JSONException | RuntimeException verificationFailure) {
                return null;
            }
        }
    }

    public static boolean grantFolderAccess(
        Context context,
        Uri treeUri,
        String id
    ) {
        // Steps run in order: validate, copy the inventory, obtain a grant, re-check the source,
        // write, then release the displaced grant. acquired tracks any grant taken here so every
        // failure path gives it back.
        if (context == null || !isValidId(id) || !isValidTreeUri(treeUri)) {
            return false;
        }
        UriTimestampKey acquired = null;
        synchronized (lock) {
            ContentResolver resolver = context.getContentResolver();
            AtomicFile inventoryFile = new AtomicFile(new File(
                context.getNoBackupFilesDir(),
                INVENTORY_FILE_NAME));
            try {
                String imported = LuaPluginStore.lookupCachedSource(
                    context.getFilesDir(), id);
                if (imported == null) {
                    return false;
                }
                FolderInventory current = getInventory(inventoryFile);
                // Edits go to copies, so the cached inventory stays as it was until writeInventory
                // succeeds.
                FolderInventory candidate =
                    new FolderInventory(
                        new HashMap<>(current.folders),
                        new HashMap<>(current.acquiredReads));
                UriKeyedValue previous = candidate.folders.get(id);
                // Rebinding an existing id is allowed at the 24-folder cap; only a new id is
                // refused.
                if (previous == null && candidate.folders.size() >= MAX_FOLDERS_PER_PLUGIN) {
                    return false;
                }
                UriPermission permission = findPersistedPermission(resolver, treeUri);
                if (permission == null || !permission.isReadPermission()) {
                    resolver.takePersistableUriPermission(
                        treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Queried again because takePersistableUriPermission returns nothing that
                    // confirms the grant.
                    UriPermission taken = findPersistedPermission(resolver, treeUri);
                    if (taken == null || !taken.isReadPermission()) {
                        return false;
                    }
                    // Only a grant that did not exist before is recorded as ours to release.
                    if (permission == null && taken.getPersistedTime() >= 0) {
                        acquired = new UriTimestampKey(
                            treeUri,
                            taken.getPersistedTime());
                        candidate.acquiredReads.put(treeUri, acquired.timestamp);
                    }
                } else if (previous != null
                    && previous.uri.equals(treeUri)
                    && previous.label.equals(imported)) {
                    // An existing grant with an unchanged binding for the same id needs no write,
                    // so the nonce and the audio ids stay the same.
                    return true;
                }
                // The source is looked up again so that a plugin source changed during the grant
                // step is not bound; that path falls through and releases any new grant.
                if (imported.equals(LuaPluginStore.lookupCachedSource(
                    context.getFilesDir(), id))) {
                    // A fresh random nonce on every write changes the audio ids computeAudioId
                    // produces for this folder.
                    candidate.folders.put(
                        id,
                        new UriKeyedValue(
                            treeUri,
                            UUID.randomUUID().toString(),
                            imported));
                    // Computed after the new binding is in place, so rebinding the same id to the
                    // same tree finds the new binding using that URI and keeps the grant.
                    UriTimestampKey lastFolder =
                        takeReleasableGrant(candidate, previous);
                    writeInventory(inventoryFile, candidate);
                    // The old grant is released only after the write, so a failed write never
                    // leaves a recorded binding without its grant.
                    releasePermission(resolver, lastFolder);
                    return true;
                }
            } catch (IOException | JSONException | RuntimeException failure) {
                // Gives back a grant taken in this call; acquired is null when none was taken.
                releasePermission(resolver, acquired);
                return false;
            }
            releasePermission(resolver, acquired);
            return false;
        }
    }

    public static boolean revokeFolderAccess(
        Context context,
        String id
    ) {
        if (context == null || !isValidId(id)) {
            return false;
        }
        synchronized (lock) {
        try {
                AtomicFile inventoryFile = new AtomicFile(new File(
                    context.getNoBackupFilesDir(),
                    INVENTORY_FILE_NAME));
                FolderInventory current = getInventory(inventoryFile);
                FolderInventory candidate =
                    new FolderInventory(
                        new HashMap<>(current.folders),
                        new HashMap<>(current.acquiredReads));
                // An id with no binding counts as already revoked and returns true without
                // writing.
                UriKeyedValue removed = candidate.folders.remove(id);
                if (removed == null) {
                    return true;
                }
                UriTimestampKey lastFolder =
                    takeReleasableGrant(candidate, removed);
                // Writing comes first and releasing second, so if the write throws, the grant
                // stays held and the method returns false.
                writeInventory(inventoryFile, candidate);
                releasePermission(context.getContentResolver(), lastFolder);
                return true;
            } catch (IOException | JSONException | RuntimeException failure) {
                return false;
            }
        }
    }
}

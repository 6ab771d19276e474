/*
 * Saves gesture layout JSON as a pair of files, a plain .json copy and a .zip with the same base
 * name, and reads either form back into one JSON string. On the write side, write checks the text,
 * picks a base name that neither extension uses yet, builds the ZIP entries with entries, and
 * creates both files without overwriting. On the read side, the file and Uri readers feed read,
 * which checks the first bytes to choose between readZip and a plain byte read, and then text
 * decodes the result. Size and count caps bound each stage, and directory and list locate the
 * storage folders.
 */
package com.ixlezo.accessimindsdk.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.ThrowHelper;
import unnamed.TextFieldHelper;
import unnamed.StringUtils3;

/** Shared storage contract for portable gesture JSON and ZIP archives. */
public final class GestureArchiveStore {
    /**
     * Name of the folder under each storage root that holds gesture archives, for both writing and
     * listing.
     */
    public static final String SUBDIRECTORY = "GestureLayouts";

    /**
     * Name of the ZIP entry that holds the full submitted JSON; readZip returns this entry when it
     * is present.
     */
    public static final String MANIFEST_ENTRY = "gesture_layouts.json";
    /**
     * Cap of 4 MiB on any single JSON document: the submitted text, each layout entry, a plain
     * JSON read and each JSON entry read from a ZIP.
     */
    public static final int MAX_JSON_BYTES = 4 * 1024 * 1024;
    /**
     * Cap of 16 MiB on the sum of uncompressed entry bytes, checked when building entries and
     * again while inflating a ZIP on read.
     */
    private static final long MAX_UNCOMPRESSED_BYTES = 16L * 1024L * 1024L;
    /**
     * Cap of 32 MiB on raw archive input, checked against file length and enforced on streams by
     * LimitedInputStream.
     */
    private static final long MAX_ARCHIVE_BYTES = 32L * 1024L * 1024L;
    /**
     * Cap on ZIP entries; writing reserves two of the slots for the manifest and
     * drawn_gestures.json.
     */
    private static final int MAX_ENTRIES = 256;

    private GestureArchiveStore() {
    }

    /**
     * Holds the two files made by one write call; both share the same base name.
     */
    public static final class Result {
        public final File jsonFile;
        public final File zipFile;

        private Result(File jsonFile, File zipFile) {
            this.jsonFile = jsonFile;
            this.zipFile = zipFile;
        }
    }

    /**
     * Resolves the gesture folder under the SDK application's Lua extension directory; the Context
     * argument is not read.
     */
    public static File gestureDirectory(Context ignored) throws IOException {
        AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
        if (app == null) {
            ThrowHelper.throwIOException("AccessiMind SDK storage is not initialized");
            return null;
        }
        return directory(new File(app.getLuaExtDir()));
    }

    /**
     * Returns the canonical SUBDIRECTORY folder directly under root, creating it if needed.
     */
    public static File directory(File root) throws IOException {
        File canonicalRoot = root.getCanonicalFile();
        if (!canonicalRoot.isDirectory()) {
            ThrowHelper.throwIOException("AccessiMind storage root is unavailable");
            return null;
        }
        File result = new File(canonicalRoot, SUBDIRECTORY);
        // The symlink test runs before canonicalizing, because getCanonicalFile would resolve the
        // link and hide it.
        if (Files.isSymbolicLink(result.toPath())) {
            ThrowHelper.throwIOException("Gesture directory is a symbolic link");
            return null;
        }
        result = result.getCanonicalFile();
        // After canonicalization the folder must still sit directly in the root, so a path that
        // resolves elsewhere is refused.
        if (!canonicalRoot.equals(result.getParentFile())) {
            ThrowHelper.throwIOException("Invalid gesture directory");
            return null;
        }
        if (result.exists() && !result.isDirectory()) {
            ThrowHelper.throwIOException("Gesture directory is an existing file");
            return null;
        }
        // mkdir creates only this one level, so the root must already exist; the isDirectory check
        // above ensures it does.
        if (!result.isDirectory() && !result.mkdir()) {
            ThrowHelper.throwIOException("Gesture directory could not be created");
            return null;
        }
        return result;
    }

    /**
     * Gathers candidate roots: the SDK folder, then reader and app folders under app-specific
     * external storage and public Documents. Only gestureDirectory can fail here; the other roots
     * may be absent, and list skips them.
     */
    public static List<File> listGestureArchives(Context context) throws IOException {
        List<File> roots = new ArrayList<>();
        roots.add(gestureDirectory(context));
        File external = context.getExternalFilesDir(null);
        if (external != null) roots.add(new File(new File(external, "AccessiMindReader"), SUBDIRECTORY));
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        if (documents != null) {
            roots.add(new File(new File(documents, "AccessiMindReader"), SUBDIRECTORY));
            roots.add(new File(new File(documents, "AccessiMind"), SUBDIRECTORY));
        }
        return list(roots);
    }

    /**
     * Collects .json and .zip files from the given roots, removes duplicates by canonical path and
     * returns them sorted.
     */
    public static List<File> list(List<File> roots) throws IOException {
        LinkedHashMap<String, File> result = new LinkedHashMap<>();
        for (File root : roots) {
            File[] files = null;
            try {
                // listFiles returns null for a missing or unreadable root, and may throw
                // SecurityException; either way that root is skipped.
                files = root.listFiles();
            } catch (SecurityException ingnored) {
                continue;
            }
            if (files == null) continue;
            for (File file : files) {
                String lower = file.getName().toLowerCase(Locale.ROOT);
                if (file.isFile() && (lower.endsWith(".json") || lower.endsWith(".zip"))) {
                    // Keying by canonical path merges the same file reached through two roots; the
                    // last File seen for a path replaces the earlier value.
                    result.put(file.getCanonicalPath(), file);
                }
            }
        }
        List<File> output = new ArrayList<>(result.values());
        // Sorting by name case-insensitively, then by full path, gives a stable order no matter
        // which root a file came from.
        output.sort(Comparator.comparing(File::getName, String.CASE_INSENSITIVE_ORDER).thenComparing(File::getPath));
        return output;
    }

    /**
     * Turns a user-supplied name into a safe file stem. Path separators, reserved characters and
     * control characters become underscores, and whitespace runs become single underscores. For
     * example, " my/layout : v1 " becomes "my_layout___v1".
     */
    public static String basename(String name) {
        String stem = name == null ? "" : name.trim().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
        stem = stem.replaceAll("\\s+", "_");
        String lower = stem.toLowerCase(Locale.ROOT);
        // A trailing .json or .zip in any case is trimmed by passing its length, 5 or 4, so the
        // caller can append its own extension.
        if (lower.endsWith(".json")) stem = StringUtils3.dropLast(5, 0, stem);
        else if (lower.endsWith(".zip")) stem = StringUtils3.dropLast(4, 0, stem);
        // Null, empty, "." and ".." fall back to a fixed stem, so the result never names the
        // folder itself or its parent.
        if (stem.isEmpty() || stem.equals(".") || stem.equals("..")) stem = "gesture_layouts";
        // Truncates to 80 code points; offsetByCodePoints keeps a surrogate pair from being split
        // at the cut.
        return stem.codePointCount(0, stem.length()) <= 80 ? stem :
            stem.substring(0, stem.offsetByCodePoints(0, 80));
    }

    private static void checkManifestName(String name) {
        // Allows only a flat name ending in .json with no slashes, so "gesture_layouts.json"
        // passes and "layouts/a.json" is rejected.
        if (name == null || !name.matches("[A-Za-z0-9_.-]+[.]json")) {
            ThrowHelper.throwIOException("Invalid archive manifest name");
        }
    }

    /**
     * Synchronized on the class, so choosing the free name and creating the files are not
     * interleaved with another write or writeSettingsJson call in this process.
     */
    public static synchronized Result write(File directory, String requestedName, String json)
        throws IOException {
        if (json == null) throw new IOException("Gesture JSON is missing");
        // A string longer than the cap in chars cannot fit after encoding, because every char
        // takes at least one UTF-8 byte, so this cheap check runs before encoding.
        if (json.length() > MAX_JSON_BYTES) throw new IOException("Gesture JSON exceeds size limit");
        byte[] jsonBytes = utf8(json);
        if (jsonBytes.length > MAX_JSON_BYTES) {
            throw new IOException("Gesture JSON exceeds size limit");
        }
        JSONObject root;
        try {
            JSONTokener tokener = new JSONTokener(json);
            Object value = tokener.nextValue();
            // nextClean returns 0 only at end of input, so trailing text after the object, or a
            // top-level array or scalar, is rejected.
            if (!(value instanceof JSONObject) || tokener.nextClean() != 0) {
                throw new JSONException("Expected one JSON object");
            }
            root = (JSONObject) value;
        } catch (JSONException e) {
            throw new IOException("Invalid gesture JSON", e);
        }

        String base = basename(requestedName);
        File dir = directory.getCanonicalFile();
        if (!dir.isDirectory()) {
            throw new IOException("Gesture archive directory is unavailable");
        }
        String finalBase = base;
        int suffix = 2;
        // The loop tests both extensions so the pair keeps one base. If only "trip.zip" exists,
        // both files become "trip_2".
        while (new File(dir, finalBase + ".json").exists() ||
            new File(dir, finalBase + ".zip").exists()) {
            finalBase = base + "_" + suffix++;
        }
        LinkedHashMap<String, byte[]> entries;
        try {
            // Entries are built before any file is created, so invalid layouts or oversized
            // content leave nothing on disk.
            entries = entries(root, jsonBytes);
        } catch (JSONException e) {
            throw new IOException("Gesture ZIP serialization failed", e);
        }
        File jsonFile = new File(dir, finalBase + ".json");
        File zipFile = new File(dir, finalBase + ".zip");
        // CREATE_NEW makes the open fail instead of overwriting if a file with this name appears
        // after the existence check.
        try (FileChannel ch = FileChannel.open(jsonFile.toPath(), StandardOpenOption.CREATE_NEW,
            StandardOpenOption.WRITE)) {
            ByteBuffer buf = ByteBuffer.wrap(jsonBytes);
            while (buf.hasRemaining()) {
                ch.write(buf);
            }
            // force(true) flushes content and metadata to storage before the ZIP is attempted.
            ch.force(true);
        }
        // The channel is declared first, so it closes after the ZIP stream wraps it up.
        try (FileChannel fc = FileChannel.open(zipFile.toPath(), StandardOpenOption.CREATE_NEW,
            StandardOpenOption.WRITE);
            ZipOutputStream zip = new ZipOutputStream(Channels.newOutputStream(fc))) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                put(zip, entry.getKey(), entry.getValue());
            }
            zip.finish();
            // finish writes the ZIP central directory before force, so the synced bytes form a
            // complete archive.
            fc.force(true);
        } catch (IOException e) {
            // The JSON file is already written by this point, so the message names it for the
            // caller to use or remove.
            throw new IOException("Gesture ZIP export failed; JSON archive retained: " +
                jsonFile.getName(), e);
        }
        return new Result(jsonFile, zipFile);
    }

    /**
     * Same as write, targeting the SDK gesture folder.
     */
    public static Result writeArchive(Context context, String requestedName, String json) throws IOException {
        return write(gestureDirectory(context), requestedName, json);
    }

    /**
     * Saves a settings backup as a new .json file in the app's backup folder, never over an
     * existing one: "name.json", then "name_2.json" and so on.
     */
    public static synchronized File writeSettingsJson(String requestedName, String json) throws IOException {
        // Unlike write, this does not parse the text or apply a size cap; it only requires
        // non-null text that encodes as UTF-8.
        if (json == null) throw new IOException("Settings JSON is missing");
        AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
        if (app == null) throw new IOException("AccessiMind SDK storage is not initialized");
        File dir = new File(app.getBackupDir()).getCanonicalFile();
        // mkdirs also creates missing parent folders of the backup directory.
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Backup directory is unavailable");
        String base = basename(requestedName);
        File file = new File(dir, base + ".json");
        for (int suffix = 2; file.exists(); suffix++) {
            file = new File(dir, base + "_" + suffix + ".json");
        }
        try (FileChannel ch = FileChannel.open(file.toPath(), StandardOpenOption.CREATE_NEW,
            StandardOpenOption.WRITE)) {
            ByteBuffer buf = ByteBuffer.wrap(utf8(json));
            while (buf.hasRemaining()) {
                ch.write(buf);
            }
            ch.force(true);
        }
        return file;
    }

    /**
     * Builds the ZIP entries in insertion order: the manifest first, then one pretty-printed file
     * per layout, then the drawn gestures. Bytes are summed against the uncompressed cap.
     */
    private static LinkedHashMap<String, byte[]> entries(JSONObject root, byte[] manifest)
        throws IOException,
        JSONException {
        LinkedHashMap<String, byte[]> entries = new LinkedHashMap<>();
        entries.put(MANIFEST_ENTRY, manifest);
        long total = manifest.length;
        JSONArray layouts = root.optJSONArray("layouts");
        if (layouts != null) {
            // Leaves room for the manifest and drawn_gestures.json within MAX_ENTRIES, so at most
            // 254 layouts are accepted.
            if (layouts.length() + 2 > MAX_ENTRIES) {
                ThrowHelper.throwIOException("Gesture ZIP has too many layout entries");
                return null;
            }
            for (int i = 0; i < layouts.length(); i++) {
                JSONObject layout = layouts.optJSONObject(i);
                // Every element of layouts must be an object; a string or number entry makes
                // optJSONObject return null.
                if (layout == null) {
                    ThrowHelper.throwIOException("Invalid gesture layout object");
                    return null;
                }
                // Layouts without a name are named by index, for example "layout_3". The name goes
                // through basename like file names.
                String base = basename(layout.optString("name", "layout_" + i));
                String name = TextFieldHelper.concat("layouts/", base, ".json");
                // Layouts with the same name get numbered suffixes: two named "Home" become
                // layouts/Home.json and layouts/Home_2.json.
                for (int suffix = 2; entries.containsKey(name); suffix++) {
                    name = TextFieldHelper.builder("layouts/", base, "_").append(suffix).append(".json").toString();
                }
                byte[] b = utf8(layout.toString(2));
                if (b.length > MAX_JSON_BYTES) {
                    ThrowHelper.throwIOException("Gesture layout exceeds size limit");
                    return null;
                }
                total += b.length;
                entries.put(name, b);
            }
        }
        JSONArray drawn = root.optJSONArray("createdGestures");
        if (drawn != null) {
            byte[] b = utf8(drawn.toString(2));
            if (b.length > MAX_JSON_BYTES) {
                ThrowHelper.throwIOException("Gesture drawings exceed size limit");
                return null;
            }
            total += b.length;
            entries.put("drawn_gestures.json", b);
        }
        // The total covers the manifest plus every extra entry, so one submission can stay under 4
        // MiB while the whole ZIP exceeds 16 MiB.
        if (total > MAX_UNCOMPRESSED_BYTES) {
            ThrowHelper.throwIOException("Gesture ZIP expands beyond size limit");
            return null;
        }
        return entries;
    }

    private static void put(ZipOutputStream z, String name, byte[] data) throws IOException {
        z.putNextEntry(new ZipEntry(name));
        z.write(data);
        z.closeEntry();
    }

    /**
     * Strict UTF-8 encoding: an unpaired surrogate in the string raises an error instead of being
     * replaced.
     */
    private static byte[] utf8(String text) throws IOException {
        try {
            ByteBuffer b = StandardCharsets.UTF_8.newEncoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .encode(CharBuffer.wrap(text));
            byte[] out = new byte[b.remaining()];
            b.get(out);
            return out;
        } catch (CharacterCodingException e) {
            throw new IOException("Gesture JSON contains invalid Unicode", e);
        }
    }

    /**
     * Reads a .json or .zip file after checking that it exists and is within the archive size cap.
     */
    public static String readArchive(Context context, File file) throws IOException {
        if (file == null || !file.isFile()) {
            ThrowHelper.throwIOException("Gesture archive is missing");
            return null;
        }
        if (file.length() > MAX_ARCHIVE_BYTES) {
            ThrowHelper.throwIOException("Gesture archive exceeds size limit");
            return null;
        }
        try (InputStream input = new FileInputStream(file)) {
            return read(input);
        }
    }

    /**
     * Like readArchive, but the ZIP entry to prefer is given by the caller and must pass
     * checkManifestName.
     */
    public static String readJsonArchive(Context context, File file, String entryName)
        throws IOException {
        checkManifestName(entryName);
        if (file == null || !file.isFile()) {
            ThrowHelper.throwIOException("Archive is missing");
            return null;
        }
        if (file.length() > MAX_ARCHIVE_BYTES) {
            ThrowHelper.throwIOException("Archive exceeds size limit");
            return null;
        }
        try (InputStream input = new FileInputStream(file)) {
            return read(input, entryName);
        }
    }

    public static String readArchive(Context context, Uri uri) throws IOException {
        if (context == null || uri == null) {
            ThrowHelper.throwIOException("Gesture archive URI is unavailable");
            return null;
        }
        // openInputStream can return null for some providers, hence the explicit check.
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            if (input == null)
                throw new IOException("Gesture archive could not be opened");
            return read(input);
        }
    }

    public static String readJsonArchive(Context context, Uri uri, String entryName)
        throws IOException {
        checkManifestName(entryName);
        if (context == null || uri == null) {
            ThrowHelper.throwIOException("Archive URI is unavailable");
            return null;
        }
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            if (input == null)
                throw new IOException("Archive could not be opened");
            return read(input, entryName);
        }
    }

    public static String read(InputStream raw) throws IOException {
        return read(raw, MANIFEST_ENTRY);
    }

    /**
     * Peeks at up to four bytes and pushes them back, so the chosen reader still sees the whole
     * stream from its first byte.
     */
    private static String read(InputStream raw, String manifestEntry) throws IOException {
        LimitedInputStream limited = new LimitedInputStream(raw, MAX_ARCHIVE_BYTES);
        PushbackInputStream input = new PushbackInputStream(limited, 4);
        byte[] sig = new byte[4];
        int read = 0;
        while (read < sig.length) {
            int n = input.read(sig, read, sig.length - read);
            // A zero-length read does not count and the loop retries; end of stream stops early,
            // so inputs shorter than four bytes work.
            if (n < 0) break; if (n != 0) read += n;
        }
        input.unread(sig, 0, read);
        // "PK" starts the ZIP local file header; any other input is taken as plain JSON text.
        if (read >= 2 && sig[0] == 'P' && sig[1] == 'K')
            return readZip(input, manifestEntry);
        // Plain input is limited to 4 MiB here, and the wrapping LimitedInputStream also applies.
        return text(readBytes(input, MAX_JSON_BYTES));
    }

    private static byte[] readBytes(InputStream input, int max) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (true) {
            int r = input.read(buffer);
            if (r == -1) break;
            // The check runs before writing, so the buffer never holds more than max bytes.
            if (out.size() + r > max) {
                ThrowHelper.throwIOException("Gesture JSON exceeds size limit");
                return null;
            }
            out.write(buffer, 0, r);
        }
        return out.toByteArray();
    }

    /**
     * Counts bytes delivered through it and fails once more than the maximum has been read. With a
     * 32 MiB cap, exactly 32 MiB passes, and one more byte takes remaining to -1 and fails.
     */
    public static final class LimitedInputStream extends FilterInputStream {
        private long remaining;

        public LimitedInputStream(InputStream input, long maximum) {
            super(input);
            remaining = maximum;
        }

        @Override
        public int read() throws IOException {
            int v = super.read();
            // At end of stream nothing is counted.
            if (v < 0) return v;
            if (--remaining < 0) {
                ThrowHelper.throwIOException("Gesture archive exceeds size limit");
                return 0;
            }
            return v;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int v = in.read(b, off, len);
            // Only positive counts are deducted, so end of stream (-1) and zero-length reads leave
            // the budget unchanged.
            if (v > 0 && (remaining -= v) < 0) {
                ThrowHelper.throwIOException("Gesture archive exceeds size limit");
                return 0;
            }
            return v;
        }
    }

    /**
     * Walks every entry, rejecting unsafe or duplicate names, and keeps JSON entry bytes. The
     * named manifest is returned if present; otherwise the archive must hold exactly one other
     * JSON entry.
     */
    private static String readZip(InputStream raw, String manifestEntry) throws IOException {
        HashSet<String> names = new HashSet<>();
        byte[] manifest = null;
        byte[] onlyJson = null;
        int jsonCount = 0, count = 0;
        long total = 0;
        try (ZipInputStream zip = new ZipInputStream(raw)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                if (++count > MAX_ENTRIES)
                    throw new IOException("Gesture ZIP has too many entries");
                // Backslashes are turned into slashes first, so "..\\x" is caught by the ".."
                // segment check like "../x".
                String rawName = entry.getName(), name = rawName.replace('\\', '/');
                if (name.startsWith("/") || name.matches("^[A-Za-z]:.*") ||
                    Arrays.asList(name.split("/")).contains(".."))
                    throw new IOException("Invalid gesture ZIP entry path");
                // Duplicates are detected after normalization, so "a\\b.json" and "a/b.json" count
                // as the same entry.
                if (!names.add(name))
                    throw new IOException("Duplicate gesture ZIP entry");
                if (entry.isDirectory()) {
                    zip.closeEntry(); continue;
                }
                boolean keep = name.toLowerCase(Locale.ROOT).endsWith(".json");
                ByteArrayOutputStream out = keep ? new ByteArrayOutputStream() : null;
                byte[] buffer = new byte[8192];
                int r;
                // Non-JSON entries are still inflated and counted toward the total, so a large
                // binary entry cannot avoid the uncompressed cap.
                while ((r = zip.read(buffer)) != -1) {
                    total += r;
                    if (total > MAX_UNCOMPRESSED_BYTES)
                        throw new IOException("Gesture ZIP expands beyond size limit");
                    if (out != null) {
                        if (out.size() + r > MAX_JSON_BYTES)
                            throw new IOException("Gesture JSON exceeds size limit");
                        out.write(buffer, 0, r);
                    }
                }
                if (keep) {
                    byte[] b = out.toByteArray();
                    // The match is on the full normalized path, so "sub/gesture_layouts.json" does
                    // not count as the top-level manifest.
                    if (name.equals(manifestEntry))
                        manifest = b;
                    else {
                        jsonCount++;
                        if (onlyJson == null)
                            onlyJson = b;
                    }
                }
                zip.closeEntry();
            }
        }
        if (manifest != null)
            return text(manifest);
        // Without a manifest, a ZIP holding only layouts/a.json returns that file. One holding
        // both layouts/a.json and layouts/b.json is refused as ambiguous.
        if (jsonCount != 1)
            throw new IOException(
                jsonCount == 0 ? "No JSON payload in gesture ZIP" : "Gesture ZIP has ambiguous JSON payloads");
        return text(onlyJson);
    }

    /**
     * Decodes strictly as UTF-8, drops one leading byte-order mark and refuses text that is only
     * whitespace.
     */
    private static String text(byte[] bytes) throws IOException {
        try {
            String text = StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(bytes)).toString();
            if (text.startsWith("\uFEFF")) text = text.substring(1);
            if (text.trim().isEmpty()) throw new IOException("Gesture JSON is empty");
            return text;
        } catch (CharacterCodingException e) {
            throw new IOException("Gesture JSON is not valid UTF-8", e);
        }
    }
}

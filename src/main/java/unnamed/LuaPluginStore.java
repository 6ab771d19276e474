/*
 * Persists the Lua plugin inventory as schema-1 JSON with at most 24 entries through an AtomicFile
 * in the files directory, and reads plugin sources from a .lua file or from a .ppk zip holding a
 * single main.lua. updatePlugin is the write path: under PluginDataStore.LOCK it loads, edits,
 * writes and republishes the volatile snapshot, then releases playback, audio grants and stored
 * data. lookupCachedSource reads the snapshot without locking.
 */
package unnamed;

import android.content.Context;
import android.util.AtomicFile;
import android.util.Log;

import com.ixlezo.accessimindreader.plugins.PluginAudioPlaybackService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LuaPluginStore {
    /**
     * Replaced whole and never mutated, so one reference always gives a consistent directory,
     * source map, enabled set and digest map.
     */
    public static volatile Snapshot snapshot;
    public final Context appContext;
    public final File filesDir;
    public final AtomicFile inventoryFile;

    static {
        Map map = Collections.emptyMap();
        // Starts with a null directory, so lookupCachedSource returns null for any file until
        // rebuildSnapshot runs.
        snapshot = new Snapshot(null, map, Collections.emptySet(), map);
    }

    public LuaPluginStore(Context context) {
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext;
        this.filesDir = context.getFilesDir();
        this.inventoryFile = new AtomicFile(new File(this.filesDir, "lua-plugins-v1.json"));
    }

    public static String lookupCachedSource(File file, String str) {
        // Read once so the directory check and the lookup use the same snapshot; a snapshot built
        // for another files directory yields null.
        Snapshot current = snapshot;
        if (file.equals((File) current.filesDir)) {
            return (String) ((Map) current.folderTokens).get(str);
        }
        return null;
    }

    public static byte[] readLimited(InputStream inputStream, int i) throws IOException {
        if (inputStream != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    return byteArrayOutputStream.toByteArray();
                }
                // The check runs before writing, so exactly i bytes are accepted: with i = 65536,
                // sixteen full 4096-byte chunks pass, and one more byte makes 65537 and fails.
                if (byteArrayOutputStream.size() + read > i) {
                    Preconditions2.fail("file_limit");
                    return null;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        }
        Preconditions2.fail("document_unavailable");
        return null;
    }

    public static String readPluginSource(InputStream inputStream, String str) throws IOException {
        String lowerCase = str.toLowerCase(Locale.ROOT);
        if (lowerCase.endsWith(".lua")) {
            return readUtf8Text(inputStream, 65536);
        }
        if (!lowerCase.endsWith(".ppk")) {
            Preconditions2.fail("plugin_file_type");
            return null;
        }
        // The 256 KiB cap applies to the compressed archive; the extracted main.lua is capped
        // separately at 64 KiB by readUtf8Text.
        byte[] readLimited = readLimited(inputStream, 262144);
        try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(readLimited))) {
            ZipEntry nextEntry = zipInputStream.getNextEntry();
            String directory = "";

            // Skip a root directory entry, if present
            if (nextEntry != null && nextEntry.isDirectory()) {
                directory = nextEntry.getName();
                // A root directory must be one segment ending in a slash, with no other slash,
                // backslash, colon or control character and not ./ or ../, and it must hold no
                // data, so read() has to return -1.
                boolean simpleRelativeDir = directory.matches("[^/\\\\:\\p{Cntrl}]+/")
                        && !directory.equals("./")
                        && !directory.equals("../");
                if (!simpleRelativeDir || zipInputStream.read() != -1) {
                    throw new IOException("plugin_archive_directory");
                }
                nextEntry = zipInputStream.getNextEntry();
            }

            if (nextEntry == null || nextEntry.isDirectory()) {
                throw new IOException("plugin_archive_entry");
            }

            // Validate filename: only allow main.lua in an optional root directory
            String path = nextEntry.getName();
            // For plugin/main.lua, filenameStart is 7, dirPath is plugin/ and filename is
            // main.lua; for a bare main.lua, dirPath is empty.
            int filenameStart = path.lastIndexOf('/') + 1;
            String dirPath = path.substring(0, filenameStart);
            String filename = path.substring(filenameStart);

            // A nested dirPath such as a/b/ fails the single-segment pattern, and after a
            // directory entry the file must sit in that same directory, so x/ followed by a root
            // main.lua is rejected.
            boolean isValidRoot = filename.equals("main.lua")
                    && (dirPath.isEmpty()
                            || (dirPath.matches("[^/\\\\:\\p{Cntrl}]+/")
                                    && !dirPath.equals("./")
                                    && !dirPath.equals("../")))
                    && (directory.isEmpty() || directory.equals(dirPath));

            if (!isValidRoot) {
                throw new IOException("plugin_archive_entry");
            }

            String source = readUtf8Text(zipInputStream, 65536);
            // Any entry after main.lua fails, so an archive holds exactly one file plus the
            // optional directory entry.
            if (zipInputStream.getNextEntry() != null) {
                throw new IOException("plugin_archive_companions");
            }
            return source;
        }
    }

    public static String readUtf8Text(InputStream inputStream, int i) throws IOException {
        byte[] readLimited = readLimited(inputStream, i);
        CharsetDecoder newDecoder = StandardCharsets.UTF_8.newDecoder();
        CodingErrorAction codingErrorAction = CodingErrorAction.REPORT;
        // REPORT makes malformed or unmappable bytes throw a CharacterCodingException, which is an
        // IOException, instead of replacing them; the byte limit applies before decoding.
        String text = newDecoder.onMalformedInput(codingErrorAction).onUnmappableCharacter(codingErrorAction).decode(ByteBuffer.wrap(readLimited)).toString();
        if (text.startsWith("\ufeff")) {
            text = text.substring(1);
        }
        // After one leading byte order mark is dropped, text that contains a NUL character is
        // rejected as binary.
        if (text.indexOf(0) < 0) {
            return text;
        }
        Preconditions2.fail("binary_file");
        return null;
    }

    /**
     * When remove is true the descriptor is not added back and its stored data is
     * deleted. The returned list is the inventory as written.
     */
    public final ArrayList updatePlugin(PluginDescriptor pluginDescriptor, boolean remove) throws IOException, JSONException {
        ArrayList updated;
        synchronized (LuaStorage.LOCK) {
            ArrayList arrayList = loadInventory();
            updated = new ArrayList(arrayList);
            updated.removeIf(new MatchPredicate(12, pluginDescriptor));
            if (!remove) {
                updated.add(pluginDescriptor);
            }
            // Written before the snapshot is rebuilt, so if writing throws, the published snapshot
            // still matches the stored inventory.
            writeInventory(updated);
            rebuildSnapshot(updated);
            Iterator it = arrayList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                PluginDescriptor next = (PluginDescriptor) it.next();
                if (next.id.equals(pluginDescriptor.id)) {
                    boolean equals = next.source.equals(pluginDescriptor.source);
                    // Playback stops on removal, on a source change, or when an enabled plugin is
                    // disabled; the audio grant is revoked only on removal or a source change, so
                    // disabling alone keeps it.
                    if (remove || !equals || (next.enabled && !pluginDescriptor.enabled)) {
                        PluginAudioPlaybackService.stopTrackById(this.appContext, pluginDescriptor.id);
                        if ((remove || !equals) && !AudioFolderStore.revokeFolderAccess(this.appContext, pluginDescriptor.id)) {
                            Log.w("AccessiMindLua", "Plugin audio grant could not be removed");
                        }
                    }
                    break;
                }
            }
            if (remove) {
                // Runs even when no entry with this id existed; IO or security failures are only
                // logged and do not undo the removal already written.
                try {
                    Context con = this.appContext;
                    String pluginId = pluginDescriptor.id;
                    File filesDir = con.getFilesDir();
                    LuaStorage pluginDataStore = new LuaStorage(con.getNoBackupFilesDir(), pluginId, new ScopedFileProvider(filesDir, 3, pluginId));
                    pluginDataStore.deleteStorage();
                } catch (IOException | SecurityException e) {
                    Log.w("AccessiMindLua", "Plugin data could not be removed");
                }
            }
        }
        return updated;
    }

    public final ArrayList loadInventory() throws IOException, JSONException {
        AtomicFile atomicFile = this.inventoryFile;
        // With neither the base file nor its .bak backup present there is no inventory yet, and an
        // empty list is returned.
        if (!atomicFile.getBaseFile().exists()) {
            if (!new File(atomicFile.getBaseFile() + ".bak").exists()) {
                return new ArrayList<>();
            }
        }
        JSONArray optJSONArray;
        try (InputStream openRead = atomicFile.openRead()) {
            JSONObject jSONObject = new JSONObject(readUtf8Text(openRead, 2097152));
            // A missing schema field throws JSONException from getInt; any value other than 1 is
            // refused.
            if (jSONObject.getInt("schema") != 1) {
                throw new IOException("unsupported_schema");
            }
            optJSONArray = jSONObject.getJSONArray("plugins");
        }
        if (optJSONArray.length() > 24) {
            Preconditions2.fail("inventory_limit");
            return null;
        }
        ArrayList arrayList = new ArrayList();
        HashSet hashSet = new HashSet();
        for (int i = 0; i < optJSONArray.length(); i++) {
            PluginDescriptor fromJson = PluginDescriptor.fromJson(optJSONArray.getJSONObject(i));
            // HashSet.add returns false for a repeated id, which rejects the whole inventory with
            // duplicate_id.
            if (!hashSet.add(fromJson.id)) {
                Preconditions2.fail("duplicate_id");
                return null;
            }
            arrayList.add(fromJson);
        }
        return arrayList;
    }

    public final void rebuildSnapshot(ArrayList arrayList) {
        HashMap hashMap = new HashMap();
        HashSet hashSet = new HashSet();
        HashMap hashMap2 = new HashMap();
        Iterator it = arrayList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            PluginDescriptor pluginDescriptor = (PluginDescriptor) it.next();
            hashMap.put(pluginDescriptor.id, pluginDescriptor.source);
            if (pluginDescriptor.enabled) {
                hashSet.add(pluginDescriptor.id);
            }
            // Only sources that ScriptChecker flags with needsDigest get an entry in the digest
            // map.
            PermissionChecker scriptChecker = PermissionChecker.check(pluginDescriptor.source);
            if (scriptChecker.usesAudioFolder) {
                String id = pluginDescriptor.id;
                String source = pluginDescriptor.source;
                String sourceHash;
                try {
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
                    StringBuilder sb = new StringBuilder(digest.length * 2);
                    for (byte b : digest) {
                        // Masking with 255 before the shift avoids sign extension: byte 0xA3 is
                        // -93, becomes 163, and yields the digits a and 3, giving 64 lowercase hex
                        // characters in all.
                        sb.append(Character.forDigit((b & 255) >>> 4, 16));
                        sb.append(Character.forDigit(b & 15, 16));
                    }
                    sourceHash = sb.toString();
                } catch (NoSuchAlgorithmException e) {
                    ErrorReporter.report(e);
                    // Returning here publishes nothing, so the previous snapshot stays current.
                    return;
                }
                hashMap2.put(id, sourceHash);
            }
        }
        // Unmodifiable views of freshly built maps are published through the volatile field, so
        // lookups never see a partly built snapshot.
        snapshot = new Snapshot(
                this.filesDir,
                Collections.unmodifiableMap(hashMap),
                Collections.unmodifiableSet(hashSet),
                Collections.unmodifiableMap(hashMap2));
    }

    public final void writeInventory(ArrayList plugins) throws IOException, JSONException {
        if (plugins.size() > 24) {
            Preconditions2.fail("inventory_limit");
            return;
        }
        JSONArray jsonArray = new JSONArray();
        Iterator it = plugins.iterator();
        while (it.hasNext()) {
            PluginDescriptor pluginDescriptor = (PluginDescriptor) it.next();
            // Each descriptor goes through fromJson first, so if parsing throws, the call fails
            // before the file is touched.
            PluginDescriptor.fromJson(pluginDescriptor.toJson());
            jsonArray.put(pluginDescriptor.toJson());
        }
        byte[] bytes = new JSONObject().put("schema", 1).put("plugins", jsonArray).toString().getBytes(StandardCharsets.UTF_8);
        // The 2 MiB limit equals the read limit in loadInventory, so a file that passes here stays
        // readable.
        if (bytes.length > 2097152) {
            Preconditions2.fail("inventory_limit");
            return;
        }
        AtomicFile atomicFile = this.inventoryFile;
        FileOutputStream startWrite = atomicFile.startWrite();
        try {
            startWrite.write(bytes);
            atomicFile.finishWrite(startWrite);
        } catch (Exception e) {
            // failWrite discards the partial file and keeps the previous inventory, then the error
            // is rethrown to the caller.
            atomicFile.failWrite(startWrite);
            throw e;
        }
    }

    /**
     * The published inventory: its files directory, source by id, enabled ids, and by id the
     * source digest of each plugin that uses an audio folder (its folder binding's identity).
     */
    public static final class Snapshot {
        public final Object filesDir;
        public final Object sources;
        public final Object enabledFolders;
        public final Object folderTokens;

        public Snapshot(Object filesDir, Object sources, Object enabledFolders, Object folderTokens) {
            this.filesDir = filesDir;
            this.sources = sources;
            this.enabledFolders = enabledFolders;
            this.folderTokens = folderTokens;
        }
    }
}

/*
 * A plugin's own small key-value store for the storage_* reader API: one JSON object per plugin in
 * no-backup storage, written through an AtomicFile. Values are text of at most 8192 UTF-8 bytes;
 * writes are refused once the plugin is no longer installed. deleteStorage removes the file when
 * the plugin is deleted.
 */
package unnamed;

import android.util.AtomicFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class LuaStorage {
    public static final Object LOCK = new Object();
    public final AtomicFile file;
    public final ScopedFileProvider installed;

    public LuaStorage(File noBackupDir, String pluginId, ScopedFileProvider installed) {
        this.file = new AtomicFile(new File(new File(noBackupDir, "lua-plugin-data"), pluginId + ".json"));
        this.installed = installed;
    }

    public static String checkKey(String key) {
        // Keys are short names, so they never reach the file system.
        if (key == null || !key.matches("[A-Za-z0-9_.-]{1,64}")) {
            throw new IllegalArgumentException("storage_key");
        }
        return key;
    }

    public final JSONObject load() throws IOException, JSONException {
        if (!file.getBaseFile().exists()) {
            return new JSONObject();
        }
        try (InputStream input = file.openRead()) {
            return new JSONObject(LuaPluginStore.readUtf8Text(input, 1048576));
        }
    }

    public final void save(JSONObject values) throws IOException {
        file.getBaseFile().getParentFile().mkdirs();
        FileOutputStream output = file.startWrite();
        try {
            output.write(values.toString().getBytes(StandardCharsets.UTF_8));
            file.finishWrite(output);
        } catch (IOException e) {
            file.failWrite(output);
            throw e;
        }
    }

    public final String read(String key) throws IOException, JSONException {
        synchronized (LOCK) {
            JSONObject values = load();
            return values.has(checkKey(key)) ? values.getString(key) : null;
        }
    }

    public final List<String> list(String prefix) throws IOException, JSONException {
        synchronized (LOCK) {
            ArrayList<String> keys = new ArrayList<>();
            for (Iterator<String> it = load().keys(); it.hasNext(); ) {
                String key = it.next();
                if (key.startsWith(prefix)) keys.add(key);
            }
            return keys;
        }
    }

    public final void write(String key, String value) throws IOException, JSONException {
        if (value.getBytes(StandardCharsets.UTF_8).length > 8192) {
            throw new IllegalArgumentException("storage_value");
        }
        synchronized (LOCK) {
            if (!installed.getAsBoolean()) {
                throw new IllegalStateException("plugin_removed");
            }
            JSONObject values = load();
            values.put(checkKey(key), value);
            save(values);
        }
    }

    public final Boolean delete(String key) throws IOException, JSONException {
        synchronized (LOCK) {
            JSONObject values = load();
            if (values.remove(checkKey(key)) == null) {
                return Boolean.FALSE;
            }
            save(values);
            return Boolean.TRUE;
        }
    }

    public final void deleteStorage() throws IOException {
        synchronized (LOCK) {
            file.delete();
            if (file.getBaseFile().exists()) {
                throw new IOException("storage_delete");
            }
        }
    }
}

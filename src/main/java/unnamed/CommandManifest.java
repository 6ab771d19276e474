/*
 * Parses an optional manifest from the first line of a text: a marker followed by a JSON object.
 * The result is an unmodifiable list of CommandDefinition entries. parse checks the prefix,
 * length, version, command count and uniqueness, and on each violation calls Logger5.fail and
 * returns null. readInt supplies the version.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommandManifest {

    public final List commands;

    /**
     * Returns 0 for a missing key, for a value that is neither Integer nor Long, and for a long
     * outside int range. The last two cases are also reported to Logger5.fail.
     */
    public static
    int readInt(JSONObject jSONObject, String key) {
        try {
            if (!jSONObject.has(key)) {
                return 0;
            }
            Object value = jSONObject.get(key);
            if (!(value instanceof Integer) && !(value instanceof Long)) {
                Logger5.fail("integer_type");
                return 0;
            }
            long longValue = ((Number) value).longValue();
            if (longValue < Integer.MIN_VALUE || longValue > Integer.MAX_VALUE) {
                Logger5.fail("integer_range");
                return 0;
            }
            return (int) longValue;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static
    CommandManifest parse(String data) throws JSONException {
        // The limit of 2 keeps only the first line as the header candidate; the rest is never
        // read.
        String[] split = data.split("\n", 2);
        String trim = split[0].trim();
        boolean startsWith = trim.startsWith("--@accessimind");
        // Text without the marker is not an error: it yields a manifest with zero commands.
        if (!startsWith) {
            return new CommandManifest(new ArrayList());
        }
        // The marker must be followed by a space, so the marker directly followed by JSON is
        // rejected.
        if (!startsWith || !trim.startsWith("--@accessimind ")) {
            Logger5.fail("manifest_prefix");
            return null;
        }
        if (trim.length() > 8192) {
            Logger5.fail("manifest_limit");
            return null;
        }
        // 15 is the length of the marker plus its space, which leaves only the JSON text.
        JSONObject jSONObject = new JSONObject(trim.substring(15));
        // A missing version reads as 0, so it fails this check.
        if (readInt(jSONObject, "version") != 1) {
            Logger5.fail("manifest_version");
            return null;
        }
        JSONArray jSONArray = jSONObject.getJSONArray("commands");
        if (jSONArray.length() > 8) {
            Logger5.fail("command_limit");
            return null;
        }
        ArrayList arrayList = new ArrayList();
        HashSet hashSet = new HashSet();
        HashSet hashSet2 = new HashSet();
        for (int i = 0; i < jSONArray.length(); i++) {
            CommandDefinition commandDefinition = new CommandDefinition(jSONArray.getJSONObject(i));
            // Ids must be unique. Gestures must be unique only when nonzero, so several commands
            // may leave gesture at 0.
            if (!hashSet.add(commandDefinition.id) || (commandDefinition.gesture != 0 && !hashSet2.add(commandDefinition.gesture))) {
                Logger5.fail("duplicate_command");
                return null;
            }
            arrayList.add(commandDefinition);
        }
        return new CommandManifest(arrayList);
    }

    public CommandManifest(ArrayList list) {
        this.commands = Collections.unmodifiableList(list);
    }

    /**
     * Rethrows any Throwable unchanged, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

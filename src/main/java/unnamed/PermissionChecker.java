/*
 * What a plugin's source declares in its manifest line (the first line,
 * "--@accessimind {json}", read by CommandManifest): the commands it offers and whether it asks for
 * an audio folder ("audio_folder": true). A source without the marker declares nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PermissionChecker {
    public final List commands;
    public final boolean usesAudioFolder;

    public PermissionChecker(List commands, boolean usesAudioFolder) {
        this.commands = commands;
        this.usesAudioFolder = usesAudioFolder;
    }

    /** A manifest that breaks a rule throws, as CommandManifest does. */
    public static PermissionChecker parse(String source) throws JSONException {
        ArrayList commands = new ArrayList();
        for (Object definition : CommandManifest.parse(source).commands) {
            commands.add(new PluginInfo((CommandDefinition) definition));
        }
        String first = source.split("\n", 2)[0].trim();
        boolean audio = first.startsWith("--@accessimind ") && new JSONObject(first.substring(15)).optBoolean("audio_folder");
        return new PermissionChecker(Collections.unmodifiableList(commands), audio);
    }

    /** parse for callers without a JSONException path: a broken manifest throws unchecked. */
    public static PermissionChecker check(String source) {
        try {
            return parse(source);
        } catch (JSONException e) {
            throw new IllegalArgumentException("manifest", e);
        }
    }

    public static void validate(String source) {
        check(source);
    }
}

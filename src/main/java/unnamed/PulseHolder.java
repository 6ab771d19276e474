package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;

/**
 * Holder whose slots serve its users: the keyboard's built-in dictionary (the IME, the Turkish and
 * English word sets and whether they are loaded) and a pulse animation restarted after it ends.
 */
public final class PulseHolder implements AnimationOwner {
    public Object ime;
    public boolean loaded;
    public Object turkishWords = new LinkedHashSet();
    public Object englishWords = new LinkedHashSet();
    public Object animator;

    /** Adds each non-empty line of the raw resource, trimmed and lower-cased, to words. */
    public final void loadRawResource(int resId, LinkedHashSet words) {
        Context context = (Context) this.ime;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(resId), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) words.add(line.toLowerCase());
            }
        } catch (IOException e) {
            Log.e("BuiltInDictionary", "Error reading dictionary", e);
        }
    }
}

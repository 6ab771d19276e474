package unnamed;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;

import kotlin.jvm.functions.Function1;

/**
 * Runs after a typed key reached the editor: echoes the key, then updates auto-capitalisation and
 * the suggestion strip.
 */
public final class KeyCodeCallback implements Function1 {
    public final AccessimindIME ime;
    public final String key;
    public final int kind;

    public KeyCodeCallback(AccessimindIME ime, String key, int kind) {
        this.ime = ime;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object result) {
        ime.handleTypedText(key);
        ime.autoCapitalize();
        ime.updateSuggestions();
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Carries the reader preferences that speech recognition reads its mode and language from.
 * PhoneApplication publishes one in TypeUtils2.preferenceHolder before the base start runs; the
 * int picks the role, 1 being these recognition preferences.
 */
package unnamed;

import android.content.SharedPreferences;

public final class SpeechServiceProvider {
    public final int kind;
    public final SharedPreferences preferences;

    public SpeechServiceProvider(SharedPreferences preferences, int kind) {
        this.kind = kind;
        this.preferences = preferences;
    }
}

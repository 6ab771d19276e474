package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The braille settings store: the braille keyboard and braille display options (tips shown, auto
 * scroll, tutorial) live in one preferences file of their own.
 */
public final class NotificationHelper {
    public static final String BRAILLE_PREFS = "braille_keyboard";

    private NotificationHelper() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(BRAILLE_PREFS, Context.MODE_PRIVATE);
    }
}

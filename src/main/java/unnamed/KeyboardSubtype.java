package unnamed;

import java.util.ArrayList;

/**
 * One keyboard layout of the accessible keyboard: its id as stored in "pref_keyboard_layout", its
 * letter rows (lists of code points) and the language tag it types.
 */
public final class KeyboardSubtype {
    public final String id;
    public final ArrayList rows;
    public final String locale;

    public KeyboardSubtype(String id, ArrayList rows, String locale) {
        this.id = id;
        this.rows = rows;
        this.locale = locale;
    }
}

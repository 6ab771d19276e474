/*
 * Single-method interface taking an androidx Preference and returning a boolean.
 */
package unnamed;

import androidx.preference.Preference;

public interface qx1 {
    boolean W(Preference preference);
}

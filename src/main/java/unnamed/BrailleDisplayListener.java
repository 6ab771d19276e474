/*
 * Callback contract through which a braille display's properties are handed to a listener.
 */
package unnamed;

import com.google.android.accessibility.braille.brltty.BrailleDisplayProperties;

public interface BrailleDisplayListener {
    void onDisplayProperties(BrailleDisplayProperties displayProperties);
}

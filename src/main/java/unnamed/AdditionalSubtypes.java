package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyboard layouts added to LanguageLayouts' built-in list. The first commit holds none, so the
 * list starts empty.
 */
public final class AdditionalSubtypes {
    public static final List<KeyboardSubtype> entries = new ArrayList<>();

    private AdditionalSubtypes() {
    }
}

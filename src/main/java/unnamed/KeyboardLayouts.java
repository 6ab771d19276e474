package unnamed;

import com.ixlezo.accessimind.keyboard.KeyboardLayoutCatalog;

import java.util.ArrayList;
import java.util.List;

/**
 * The layouts of the previous AccessiMind keyboard (KeyboardLayoutCatalog), offered in the keyboard
 * settings under an "SDK_" id so that they stay apart from the keyboard's own layout ids.
 */
public final class KeyboardLayouts {
    public static final List<PreviousLayout> previousLayouts = new ArrayList<>();

    static {
        for (KeyboardLayoutCatalog.LayoutDef def : KeyboardLayoutCatalog.getAllLayouts()) {
            previousLayouts.add(new PreviousLayout("SDK_" + def.id, def.locale.toLanguageTag()));
        }
    }

    private KeyboardLayouts() {
    }

    /** One previous layout: its settings id and the language tag of its letters. */
    public static final class PreviousLayout {
        public final String id;
        public final String languageTag;

        public PreviousLayout(String id, String languageTag) {
            this.id = id;
            this.languageTag = languageTag;
        }
    }
}

package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

/**
 * Role code of a node from its class name, as EditableFocusFinder asks for it: 4 for a text field
 * (EditText, AutoCompleteTextView and classes named like them), 0 for anything else.
 */
public final class EditTextRoleResolver {
    private EditTextRoleResolver() {
    }

    public static int getType(NodeWrapper wrapper) {
        AccessibilityNodeInfo info = wrapper.info;
        CharSequence className = info == null ? null : info.getClassName();
        if (className == null) {
            return 0;
        }
        String name = className.toString();
        if (name.equals(EditText.class.getName()) || name.equals(AutoCompleteTextView.class.getName())
                || name.endsWith("EditText")) {
            return 4;
        }
        return 0;
    }
}

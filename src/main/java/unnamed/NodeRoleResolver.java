/*
 * Role code of an accessibility node, from the widget class it reports (a subclass of a platform
 * widget counts as that widget when the class can be loaded here) and, for other containers, its
 * collection info. Codes: 0 none, 1 button, 2 check box, 3 drop-down list, 4 edit text, 5 grid,
 * 6 image, 7 image button, 8 list, 9 radio button, 10 seek control, 11 switch, 13 toggle button,
 * 15 web view, 17 checked text view, 18 progress bar.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.ToggleButton;

import java.util.concurrent.ConcurrentHashMap;

public final class NodeRoleResolver {
    /** Classes looked up by name; Void stands for a name that could not be loaded. */
    private static final ConcurrentHashMap<String, Class<?>> CLASSES = new ConcurrentHashMap<>();

    private NodeRoleResolver() {
    }

    public static int getRole(AccessibilityNodeWrapper wrapper) {
        AccessibilityNodeInfo node = wrapper == null ? null : wrapper.node;
        if (node == null) {
            return 0;
        }
        CharSequence className = node.getClassName();
        // Subclasses are tested before the classes they extend.
        if (isA(className, ImageView.class)) return node.isClickable() ? 7 : 6;
        if (isA(className, Switch.class)) return 11;
        if (isA(className, ToggleButton.class)) return 13;
        if (isA(className, RadioButton.class)) return 9;
        if (isA(className, CompoundButton.class)) return 2;
        if (isA(className, Button.class)) return 1;
        if (isA(className, CheckedTextView.class)) return 17;
        if (isA(className, EditText.class)) return 4;
        if (isA(className, SeekBar.class)) return 10;
        if (isA(className, ProgressBar.class)) return 18;
        if (isA(className, WebView.class)) return 15;
        if (isA(className, Spinner.class)) return 3;
        if (isA(className, GridView.class)) return 5;
        if (isA(className, AbsListView.class)) return 8;
        // Other collections: more than one row and column make a grid, anything else a list.
        AccessibilityNodeInfo.CollectionInfo collection = node.getCollectionInfo();
        if (collection != null) {
            return collection.getRowCount() > 1 && collection.getColumnCount() > 1 ? 5 : 8;
        }
        return 0;
    }

    private static boolean isA(CharSequence className, Class<?> type) {
        if (className == null) {
            return false;
        }
        String name = className.toString();
        if (name.equals(type.getName())) {
            return true;
        }
        Class<?> loaded = CLASSES.computeIfAbsent(name, key -> {
            try {
                return Class.forName(key, false, NodeRoleResolver.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                return Void.class;
            }
        });
        return type.isAssignableFrom(loaded);
    }
}

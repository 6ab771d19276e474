/*
 * Creates Editables that wrap text in a ClassEditable once sEditableClass is set, and otherwise
 * uses the platform default.
 */
package unnamed;

import android.text.Editable;

public final class SafeEditableFactory extends Editable.Factory {
    public static volatile SafeEditableFactory sInstance;
    public static Class sEditableClass;
    public static final Object sInstanceLock = new Object();

    @Override
    public final Editable newEditable(CharSequence charSequence) {
        // A single read keeps the null check and its use on the same value.
        Class<?> editableClass = sEditableClass;
        if (editableClass != null) {
            return new ClassEditable(charSequence, editableClass);
        }

        return super.newEditable(charSequence);
    }
}

/*
 * The role of MultiActionListener that belongs to a library copy with no place in the running
 * program: the summary of a braille settings preference, built from the label of the braille
 * translator (LabelProvider) that the target function makes for a context. Its types are absent
 * from the tree, so this member was taken out of MultiActionListener as it was written; nothing
 * calls this class and it stays out of the build.
 */
package unnamed;

import android.content.Context;

import androidx.preference.Preference;

import java.util.function.Function;

public final class MultiActionListenerLibraryRoles implements PreferenceActionListener {
    public final int kind;
    public final Object payload;
    public final Object target;

    public MultiActionListenerLibraryRoles(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override // unnamed.PreferenceActionListener
    public CharSequence getSummary(Preference preference) {
        // target maps a Context to a LabelProvider, and a new provider is built on every summary
        // request.
        Function summaryFactory = (Function) this.target;
        Context context = (Context) this.payload;
        LabelProvider summaryProvider = (LabelProvider) summaryFactory.apply(context);
        return summaryProvider.getLabel(context);
    }
}

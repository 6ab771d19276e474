/*
 * Static helpers append their arguments in order after a prefix and throw the resulting message,
 * so callers raise an error with one call. throwIOException rethrows a checked IOException through
 * sneakyThrow without declaring it. Instances carry an int kind and also act as a reader command
 * hook, a speech completion callback and an insets listener. In the insets listener, kind chooses
 * which helper runs, and the five shared instances use kinds 17 to 21.
 */
package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.TabBarHelper;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimindsdk.host.ReaderCommandHooks;
import com.ixlezo.accessimindsdk.host.ReaderContext;
import com.ixlezo.accessimindsdk.host.ReaderLifecycleListener;
import com.ixlezo.accessimindsdk.host.ReaderSpeechQueue;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;

import java.io.IOException;

public final class ThrowHelper 
implements ReaderCommandHooks.Provider,
SpeechCompletion,
OnApplyWindowInsetsListener {
    public static final ThrowHelper INSTANCE_17 = new ThrowHelper(17);
    public static final ThrowHelper INSTANCE_18 = new ThrowHelper(18);
    public static final ThrowHelper INSTANCE_19 = new ThrowHelper(19);
    public static final ThrowHelper INSTANCE_20 = new ThrowHelper(20);
    public static final ThrowHelper INSTANCE_21 = new ThrowHelper(21);
    public final int kind;

    public static void throwIllegalArgument() {
        throw new IllegalArgumentException();
    }

    public static void throwAppException(int i, Object o, Object o1, String s) {
        // The parts are joined with no separators: prefix "bad ", i 3, o "x" and o1 null give "bad
        // 3xnull".
        String s1 = new StringBuilder(s).append(i).append(o).append(o1).toString();
        throw new MessageException(s1);
    }

    public static void throwIllegalStateInt(int i, String s) {
        String s1 = new StringBuilder(s).append(i).toString();
        throw new IllegalStateException(s1);
    }

    public static void throwIllegalState(Object o) {
        // o.toString() is called directly, so a null o raises NullPointerException before any
        // IllegalStateException is built.
        throw new IllegalStateException(o.toString());
    }

    public static void throwIllegalStateCaused(Object o, Object o1, Object o2, Throwable e) {
        // Starting from the empty string converts each argument through String.valueOf, so a null
        // argument becomes "null".
        String s = "" + o + o1 + o2;
        throw new IllegalStateException(s, e);
    }

    public static void throwRuntime(Object o, String s) {
        throw new RuntimeException(new StringBuilder(s).append(o).toString());
    }

    public static void throwIllegalStatePair(Object o, String s, Object o1) {
        String s1 = new StringBuilder(s).append(o).append(o1).toString();
        throw new IllegalStateException(s1);
    }

    public static void throwIndexOutOfBounds(String s) {
        throw new IndexOutOfBoundsException(s);
    }

    public static void throwIllegalArgumentFloat(String s, float f, Object o) {
        // f is appended in Float.toString form; for example, 1.5f adds "1.5".
        throw new IllegalArgumentException(new StringBuilder(s).append(f).append(o).toString());
    }

    public static void throwIllegalStateTriple(String s, Object o, Object o1, Object o2) {
        String s1 = new StringBuilder(s).append(o).append(o1).append(o2).toString();
        throw new IllegalStateException(s1);
    }

    public static void throwRuntimeCaused(String s, Object o, Throwable e) {
        throw new RuntimeException(new StringBuilder(s).append(o).toString(), e);
    }

    public static void throwRuntimeWrapped(String s, Throwable e) {
        throw new RuntimeException(s, e);
    }

    /**
     * The caller's own builder is mutated, so it keeps the appended ", " and o after the throw.
     */
    public static void throwIllegalStateAppended(StringBuilder builder, Object o) {
        builder.append(", ");
        builder.append(o);
        String s = builder.toString();
        throw new IllegalStateException(s);
    }

    public static void throwIllegalStateQuoted(Object o, String s) {
        // A closing single quote is appended: prefix "name '" with o set to x gives "name 'x'".
        throw new IllegalStateException(new StringBuilder(s).append(o).append('\'').toString());
    }

    public static void throwAppError(Object o, String s, Object o1) {
        throw new MessageException(new StringBuilder(s).append(o).append(o1).toString());
    }

    public static void throwNullPointer(String s) {
        throw new NullPointerException(s);
    }

    public static void throwIllegalStateTripleQuoted(String s, Object o, Object o1, Object o2) {
        throw new IllegalStateException(new StringBuilder(s).append(o).append(o1).append(o2).append('\'').toString());
    }

    public static void throwIllegalArgumentWith(Object o, String s) {
        throw new IllegalArgumentException(new StringBuilder(s).append(o).toString());
    }

    public static void throwIOException(String s) {
        try {
            throw new IOException(s);
        } catch (Throwable thrown) {
            // sneakyThrow throws the IOException itself and never returns; the outer throw only
            // lets the catch block end in a throw.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void before(AccessiMindAccessibilityService accessiMindAccessibilityService, String string2) {
        // When sessionFor returns null, the hook returns without stopping anything.
        ReaderContext readerHost = ReaderLifecycleListener.INSTANCE.sessionFor(accessiMindAccessibilityService);
        if (readerHost == null) return;
        readerHost.stopReading(string2);
    }

    @Override
    public void complete(int n) {
        // The completion id is only handed to ReaderSpeechQueue.ignore; nothing else changes here.
        ReaderSpeechQueue.ignore(n);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsCompat) {
        // Only kind 13 uses the settings top bar helper; every other kind, including all five
        // shared instances, goes to TabBarHelper.
        switch (this.kind) {
            default: {
                return TabBarHelper.applyWindowInsets(view, insetsCompat);
            }
            // Case 13 falls out of the switch to the return below.
            case 13: 
        }
        return SettingsNavigationHelper.applyTopBarInsets(view, insetsCompat);
    }

    public ThrowHelper(int n2) {
        this.kind = n2;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable is rethrown unchanged; no
        // RuntimeException is ever returned.
        throw (T) thrown;
    }
}

/*
 * Provides accessibility reader menu hooks, command hooks and a window-insets listener through
 * small shared instances distinguished by kind. It also collects static helpers that build an
 * exception message by concatenation and throw it. Each hook asks ReaderLifecycleListener for the
 * session tied to the service and does nothing when there is none. Insets handling chooses between
 * the settings top bar and the tab bar according to kind.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.luajava.LuaException;
import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.TabBarHelper;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimindsdk.host.ReaderCommandHooks;
import com.ixlezo.accessimindsdk.host.ReaderContext;
import com.ixlezo.accessimindsdk.host.ReaderLifecycleListener;
import com.ixlezo.accessimindsdk.host.ReaderMenuHooks;

public final class HookDispatcher implements
        ReaderMenuHooks.Provider, ReaderCommandHooks.Provider, OnApplyWindowInsetsListener {

    public static final HookDispatcher VALUE_21 = new HookDispatcher(21);
    public static final HookDispatcher VALUE_22 = new HookDispatcher(22);
    public static final HookDispatcher VALUE_23 = new HookDispatcher(23);
    public static final HookDispatcher VALUE_24 = new HookDispatcher(24);
    public static final HookDispatcher VALUE_25 = new HookDispatcher(25);

    /**
     * The value is fixed at construction. It is read only by onApplyWindowInsets to pick a layout
     * helper.
     */
    public final int kind;

    public HookDispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * None of the throw helpers below ever return normally; each one ends by throwing.
     */
    public static void throwIllegalArgument() {
        throw new IllegalArgumentException();
    }

    public static void throwWrapped(int a, Object b, Object c, String tail) {
        // The string named tail is written first, followed by a, b and c in that order. For
        // example, tail "x", a 1, b "y", c "z" gives "x1yz".
        String msg = new StringBuilder(tail).append(a).append(b).append(c).toString();
        throw new MessageException(msg);
    }

    public static void throwStateWithCode(int code, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(code).toString().toString());
    }

    public static void throwState(Object consumedArgument0) {
        throw new IllegalStateException(consumedArgument0.toString());
    }

    public static void throwLuaInvalidSetter(Object name, Object from, Object to) throws LuaException {
        // The message is built as "Invalid setter <name>. Invalid Parameters." followed by a
        // newline, then from and to with no separator between them.
        throw new LuaException("Invalid setter " + name + ". Invalid Parameters.\n" + from + to);
    }

    /**
     * The leading empty string makes this string concatenation rather than an addition, so null
     * pieces show up as "null". The cause t is attached to the exception.
     */
    public static void throwStateWithCause(Object msg, Object cause, Object what, Throwable t) {
        throw new IllegalStateException("" + msg + cause + what, t);
    }

    public static void throwStateWithText(Object safeFill, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(safeFill).toString().toString());
    }

    public static void throwStateWithValues(Object actual, String prefix, Object mirrored) {
        throw new IllegalStateException(new StringBuilder(prefix).append(actual).append(mirrored).toString().toString());
    }

    public static void throwArgumentWithFloat(String number, float defaultCode, Object mirroredCode) {
        throw new IllegalArgumentException(new StringBuilder(number).append(defaultCode).append(mirroredCode).toString());
    }

    public static void throwStateWithThree(String prefix, Object message, Object resolved, Object suffix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(message).append(resolved).append(suffix).toString());
    }

    public static void throwRuntimeWithCause(String prefix, Object value, Throwable t) {
        throw new RuntimeException(new StringBuilder(prefix).append(value).toString(), t);
    }

    public static void throwRuntimeCause(String explodedText, Throwable t) {
        throw new RuntimeException(explodedText, t);
    }

    public static void appendAndThrowState(StringBuilder suffix, Object after) {
        // This writes into the caller's builder, so the caller's StringBuilder keeps the extra ",
        // after" text even though the method throws.
        suffix.append((Object) ", ");
        suffix.append(after);
        throw new IllegalStateException(suffix.toString().toString());
    }

    public static void throwArgumentWithText(Object safeFill, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(safeFill).toString().toString());
    }

    public static void throwErrorCode(Object currentText, String prefix, Object state) {
        throw new MessageException(new StringBuilder(prefix).append(currentText).append(state).toString());
    }

    public static void throwStateQuoted(String prefix, Object sql, Object quote, Object text) {
        // The pieces are written in this order: prefix, sql, quote, text, and finally a closing
        // single quote.
        throw new IllegalStateException(new StringBuilder(prefix).append(sql).append(quote).append(text).append('\'').toString().toString());
    }

    public static void throwStateText(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwRuntimeText(Object value, String prefix) {
        throw new RuntimeException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwStateQuotedText(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).append('\'').toString().toString());
    }

    @Override
    public void before(AccessiMindAccessibilityService brl, String descriptionKey) {
        // Stops reading for this service's session, passing descriptionKey. Nothing happens when
        // the service has no session.
        ReaderContext rc = ReaderLifecycleListener.INSTANCE.sessionFor(brl);
        if (rc != null) {
            rc.stopReading(descriptionKey);
        }
    }

    @Override
    public ReaderMenuHooks.Session open(AccessiMindAccessibilityService brl, AccessibilityNodeInfo fallback) {
        ReaderContext rc = ReaderLifecycleListener.INSTANCE.sessionFor(brl);
        // Returns null when the service has no session. Otherwise the session's controller opens
        // the menu, with the given node as fallback.
        return rc == null ? null : rc.controller.open(brl, fallback);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View rootView, WindowInsetsCompat insets) {
        // Kind 17 gets the settings top-bar insets. Every other kind, including 21 to 25, goes to
        // the tab-bar helper.
        switch (kind) {
            case 17:  return SettingsNavigationHelper.applyTopBarInsets(rootView, insets);
            default:  return TabBarHelper.applyWindowInsets(rootView, insets);
        }
    }
}

/*
 * The roles of MultiActionHandler that no code reaches: the Gson object constructor, a job context
 * and handler source, and the window-insets callback of the braille keyboard and the keyboard
 * view, which nothing registers. Their types are absent from the tree, so these members were taken
 * out of MultiActionHandler as they were written; nothing calls this class and it stays out of the
 * build.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.Preference;

import com.google.android.accessibility.braille.brailledisplay.settings.AutoScrollActivity;
import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.plugins.LuaWorkerService;
import com.ixlezo.accessimindreader.plugins.PluginsActivity;
import com.ixlezo.accessimindsdk.host.announcements.ui.ReaderTimerPreferenceFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class MultiActionHandlerLibraryRoles implements SourceProvider, InsetsListener, DeferredValue {
    public final int kind;
    public final Object target;

    public MultiActionHandlerLibraryRoles(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public Context getContext() {
        return ((Job) this.target).context;
    }

    @Override
    public Object create() {
        // kind 7 calls a no-arg Constructor held in target. Any other kind passes target, a Class,
        // to InstanceAllocator.DEFAULT.
        switch (this.kind) {
            case 7:
                Constructor<Object> constructor = (Constructor) this.target;
                try {
                    return constructor.newInstance(null);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionUtil.constructorDescription(constructor) + "' with no args", e);
                } catch (InvocationTargetException e2) {
                    // Reports the constructor's own exception rather than the reflective wrapper.
                    ThrowHelper.throwRuntimeWithThrowable("Failed to invoke constructor '" + ReflectionUtil.constructorDescription(constructor) + "' with no args", e2.getCause());
                    return null;
                } catch (IllegalAccessException e3) {
                    PlatformReflection platformReflection = ReflectionUtil.platformHelper;
                    ThrowHelper.throwRuntimeWithThrowable("Unexpected IllegalAccessException occurred (Gson 2.14.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e3);
                    return null;
                }
            default:
                Class cls = (Class) this.target;
                try {
                    return InstanceAllocator.DEFAULT.allocate(cls);
                } catch (Exception e4) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e4);
                }
        }
    }

    @Override
    public HandlerSource getSource() {
        return (HandlerSource) this.target;
    }

    @Override
    public WindowInsetsState onApplyWindowInsets(View view, WindowInsetsState insets) {
        switch (this.kind) {
            case 4:
                View view2 = (View) this.target;
                BrailleIme brailleIme = BrailleIme.instance;
                Event2 imeInsets = insets.impl.getInsets(64);
                ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
                // Layout params are reset only when the height actually differs, avoiding a
                // relayout on every insets pass.
                if (layoutParams.height != imeInsets.bottom) {
                    layoutParams.height = imeInsets.bottom;
                    view2.setLayoutParams(layoutParams);
                }
                return insets;
            default:
                KeyboardView keyboardView = (KeyboardView) this.target;
                Event2 systemInsets = insets.impl.getInsets(2);
                // requestLayout runs only when the bottom inset changes.
                if (keyboardView.bottomInset != systemInsets.bottom) {
                    keyboardView.bottomInset = systemInsets.bottom;
                    keyboardView.requestLayout();
                }
                return insets;
        }
    }
}

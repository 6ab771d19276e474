/*
 * Builds one lazily computed value for a component activity, chosen by level: 0 gives a
 * saved-state factory, 1 reports fully drawn, 2 gives a buffer that defers that report to the
 * activity's executor, and anything else gives a back-press dispatcher.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.OnBackPressedDispatcher;

public final class ActivityLazyInitializer extends FunctionBase implements ValueProvider {
    public final int level;
    public final BaseComponentActivity self;

    public ActivityLazyInitializer(BaseComponentActivity self, int level) {
        super(0);
        this.level = level;
        this.self = self;
    }

    @Override
    public final Object provide() {
        switch (level) {
            case 0:
                // Intent extras become the default arguments; an activity without an intent passes
                // null.
                return new SavedStateFactory(self.getApplication(), self,
                        self.getIntent() != null ? self.getIntent().getExtras() : null);
            case 1:
                self.reportFullyDrawn();
                return UnitValue.INSTANCE;
            case 2:
                return new LockedBuffer(self.reportFullyDrawnExecutor, new ActivityLazyInitializer(self, 1));
            default:
                final OnBackPressedDispatcher onBackPressedCallback = new OnBackPressedDispatcher(new DeferredAction(self, 1));
                // From API 33 the dispatcher is also hooked to the platform back invoker on the
                // main thread, posting there when called from another thread; below 33 it is
                // returned unregistered.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (!ObjectChecks.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                        new Handler(Looper.getMainLooper()).post(new LayoutOpenRunnable(self, 11, onBackPressedCallback));
                    } else {
                        ComponentActivityBridge._access$addObserverForBackInvoker(self, onBackPressedCallback);
                    }
                }
                return onBackPressedCallback;
        }
    }
}

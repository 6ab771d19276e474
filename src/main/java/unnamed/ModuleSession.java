/*
 * Per-module session that records the app's package and signature, starts two asynchronous tasks,
 * and reads an installed module version through the static name table. requestModule throttles
 * calls per ModuleKey by elapsed realtime. It then builds a LanguageTask with the resolved module
 * name and hands it to the shared Dispatcher. The name comes from the model task's value once one
 * is present, and otherwise from a Cache2 lookup of the constructor's name.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class ModuleSession {
    public static final ModuleNameMap moduleNames;
    public static ImmutableObjectArray moduleManager;
    public final String appSignature;
    public final ModuleCallbacks callbacks;
    public final ModuleConfig config;
    public final OptionalValue fallbackTask;
    public final OptionalValue modelTask;
    public final String moduleName;
    public final int moduleVersion;
    public final HashMap pendingRequests;
    public final String packageName;
    public final HashMap lastRequestTimes;

    static {
        Object[] entries = new Object[2];
        entries[0] = "optional-module-barcode";
        entries[1] = "com.google.android.gms.vision.barcode";
        // Both entries are checked before the map is built, so a null would fail class
        // initialization.
        Objects.requireNonNull(entries[0]);
        Objects.requireNonNull(entries[1]);
        moduleNames = new ModuleNameMap(1, entries);
    }

    public ModuleSession(Context context, ModuleCallbacks moduleCallbacks, ModuleConfig moduleConfig, String moduleName) {
        this.lastRequestTimes = new HashMap();
        this.pendingRequests = new HashMap();
        this.packageName = context.getPackageName();
        this.appSignature = PackageSignatures.getSignature(context);
        this.callbacks = moduleCallbacks;
        this.config = moduleConfig;
        ModuleBootstrap.initialize();
        this.moduleName = moduleName;
        this.modelTask = ServiceAdapter.getLooperInstance().runAsync(new SwitchCallable(3, this));
        FallbackCallable fallbackCallable = new FallbackCallable(moduleCallbacks, 3);
        this.fallbackTask = ServiceAdapter.getLooperInstance().runAsync(fallbackCallable);
        // Names not in moduleNames get version -1 without a call to ModuleLookup.
        this.moduleVersion = moduleNames.containsKey(moduleName) ? ModuleLookup.getModuleVersion(context, (String)moduleNames.get(moduleName), false) : -1;
    }

    // Nearest-rank percentile of the list's values.
    public static long percentileValue(ArrayList arrayList, double percentile) {
        // Example: 10 values at percentile 90 give ceil(9.0) - 1 = index 8, and percentile 0 gives
        // -1, clamped to 0. The list needs ascending order for a true percentile; an empty list,
        // or a percentile above 100, indexes past the end.
        return (Long)arrayList.get(Math.max((int)Math.ceil(percentile / 100.0 * (double)arrayList.size()) - 1, 0));
    }

    public final void requestModule(RequestSource requestSource, ModuleKey moduleKey) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (!this.isRequestDue(moduleKey, elapsedRealtime)) {
            return;
        }
        // The time is stored before the task is queued, so repeat calls within the window are
        // dropped even while the first task is still running.
        this.lastRequestTimes.put(moduleKey, elapsedRealtime);
        HandlerOwner handlerOwner = requestSource.getHandlerOwner();
        String resolvedName = this.resolveModuleName();
        LanguageTask languageTask = new LanguageTask(this, handlerOwner, moduleKey, resolvedName, 3);
        Dispatcher.INSTANCE.execute(languageTask);
    }

    public final String resolveModuleName() {
        OptionalValue optionalValue = this.modelTask;
        // A present model-task value takes precedence over the constructor's module name.
        if (optionalValue.isPresent()) {
            return (String)optionalValue.get();
        }
        String name = this.moduleName;
        return Cache2.INSTANCE.resolve(name);
    }

    // A key may be requested again only after 30 seconds have passed since its last request.
    public final boolean isRequestDue(ModuleKey moduleKey, long now) {
        HashMap lastRequestTimes = this.lastRequestTimes;
        // Example: a last request at 10000 and now at 40000 differ by exactly 30000, which is not
        // greater, so it is not due; at 40001 it is.
        return lastRequestTimes.get(moduleKey) == null || now - (Long)lastRequestTimes.get(moduleKey) > 30000L;
    }
}

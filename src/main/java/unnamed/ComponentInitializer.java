/*
 * Holds an Android Context and uses it in three ways: starting a background job for a callback,
 * wiring a graph of providers into an e60, and reading service meta-data to list registrar class
 * names. buildComponent throws if no context is set, so an instance made with the no-argument
 * constructor cannot build until context is assigned. The t2 and the locator provider created in
 * buildComponent are passed into several later objects, so they must exist before those objects
 * are made.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.BaseBundle;
import android.util.Log;

import com.google.mlkit.common.internal.MlKitComponentDiscoveryService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ComponentInitializer implements ch0 {
    public Context context;

    public ComponentInitializer(Context context, int mode) {
        // Mode 3 keeps the given context as it is; any other mode stores that context's
        // application context instead.
        switch (mode) {
            case 3:
                this.context = context;
                break;
            default:
                this.context = context.getApplicationContext();
                break;
        }
    }

    @Override
    public void a(h44 callback) {
        az threadFactory = new az("EmojiCompatInitializer");
        LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // The pool has no core threads, a maximum of one thread and an unbounded queue. Queued
        // tasks therefore run one at a time on a single named worker, which ends after 15 idle
        // seconds.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, timeUnit, queue, threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The job receives the executor itself along with the callback.
        threadPoolExecutor.execute(new EventSoundPicker(this, callback, threadPoolExecutor, 2));
    }

    public e60 buildComponent() {
        Context context = this.context;
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        e60 component = new e60();
        component.f = xe0.a(ex2.a);
        t2 contextFactory = new t2(context);
        component.g = contextFactory;
        ServiceAdapter serviceAdapter = new ServiceAdapter(12, contextFactory);
        component.h = xe0.a(new VariantHolder(contextFactory, 10, serviceAdapter));
        // Reads back the t2 stored above, so the whole graph reuses the same instances instead of
        // creating new ones.
        t2 contextModule = component.g;
        DeviceFeedbackHandler deviceFeedbackHandler = new DeviceFeedbackHandler(8, contextModule);
        u22 locatorProvider = xe0.a(new m72(deviceFeedbackHandler));
        component.i = locatorProvider;
        ComponentHelper componentHelper = new ComponentHelper(13);
        t2 moduleRef = component.g;
        SuggestionEngine suggestionEngine = new SuggestionEngine(moduleRef, locatorProvider, componentHelper, 22);
        u22 firstProvider = component.f;
        u22 contextProvider = component.h;
        // The same locatorProvider fills two parameters of the Locator and of st5, and two fields
        // of fc.
        Locator locator = new Locator(firstProvider, contextProvider, suggestionEngine, locatorProvider, locatorProvider, 3);
        fc factory = new fc();
        factory.f = moduleRef;
        factory.g = contextProvider;
        factory.h = locatorProvider;
        factory.i = suggestionEngine;
        factory.j = firstProvider;
        factory.k = locatorProvider;
        st5 options = new st5(firstProvider, locatorProvider, suggestionEngine, locatorProvider);
        component.j = xe0.a(new SuggestionEngine(locator, factory, options, 27));
        return component;
    }

    public ArrayList discoverRegistrars() {
        List<String> registrarNames;
        ArrayList arrayList = new ArrayList();
        Context context = this.context;
        BaseBundle bundle = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                Log.w("ComponentDiscovery", "Context has no PackageManager.");
            } else {
                // Flag 128 is PackageManager.GET_META_DATA, which is needed for
                // serviceInfo.metaData to be filled in.
                ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, (Class<?>) MlKitComponentDiscoveryService.class), 128);
                if (serviceInfo == null) {
                    Log.w("ComponentDiscovery", String.valueOf(MlKitComponentDiscoveryService.class) + " has no service info.");
                } else {
                    bundle = serviceInfo.metaData;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("ComponentDiscovery", "Application info not found.");
        }
        // Any lookup failure leaves bundle null, which yields an empty list rather than an
        // exception.
        if (bundle == null) {
            Log.w("ComponentDiscovery", "Could not retrieve metadata, returning empty list of registrars.");
            registrarNames = Collections.EMPTY_LIST;
        } else {
            registrarNames = new ArrayList();
            for (String key : bundle.keySet()) {
                // A key counts only if its value is the registrar marker string and it has the
                // prefix. substring(31) drops that 31-character prefix, so
                // "com.google.firebase.components:a.B" yields "a.B".
                if ("com.google.firebase.components.ComponentRegistrar".equals(bundle.get(key)) && key.startsWith("com.google.firebase.components:")) {
                    registrarNames.add(key.substring(31));
                }
            }
        }
        for (String name : registrarNames) {
            arrayList.add(new q65(10, name));
        }
        return arrayList;
    }

    public ComponentInitializer() {
    }
}

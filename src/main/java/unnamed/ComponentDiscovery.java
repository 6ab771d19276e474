/*
 * Holds an Android context and uses it in three ways: it discovers registrar class names declared
 * as metadata on the discovery service, assembles a transport component graph from chained value
 * sources, and starts an asynchronous load on a short-lived single-thread executor. The
 * constructors decide whether the raw context or its application context is kept. The no-argument
 * constructor leaves the context null, so createComponentContainer throws until a context is
 * present.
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ComponentDiscovery implements MetadataLoader {

    public Context context;

    /**
     * The selector decides how the context is stored: 3 keeps it as given, 4 checks it is non-null
     * before taking the application context, and any other value takes the application context
     * directly.
     */
    public ComponentDiscovery(Context context, int i) {
        switch (i) {
            case 3:
                this.context = context;
                return;
            case 4:
                ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap();

                boolean z = context != null;
                ArgChecks.check("Context cannot be null", new Object[0], z);
                this.context = context.getApplicationContext();
                return;
            default:
                this.context = context.getApplicationContext();
        }
    }

    @Override
    public void initialize(LoaderCallback callback) {
        NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer");
        LinkedBlockingDeque linkedBlockingDeque = new LinkedBlockingDeque();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // With zero core threads, at most one thread and an unbounded queue, tasks run one at a
        // time on a single worker that exits after 15 idle seconds.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, timeUnit, linkedBlockingDeque, threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The executor itself is handed to the task together with the callback.
        threadPoolExecutor.execute(new SwitchTask(this, callback, threadPoolExecutor, 3));
    }

    public TransportComponent createComponentContainer() {
        Context context = this.context;
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        TransportComponent component = new TransportComponent();
        component.executorSource = CachingSource.wrap(ExecutorSource.INSTANCE);

        InstanceSource contextSource = new InstanceSource(context);
        component.contextSource = contextSource;

        BrailleService brailleService = new BrailleService(contextSource);
        component.registrySource = CachingSource.wrap(new TaggedHolder(contextSource, 18, brailleService));

        // Each source is read back from the component, so the assignments above must happen first;
        // contextSource2 through contextSource4 are the same instance as contextSource.
        InstanceSource contextSource2 = component.contextSource;
        SoundHelper soundHelper = new SoundHelper(7, contextSource2);
        ValueSource storeSource = CachingSource.wrap(new VibrationHelper(6, soundHelper));
        component.storeSource = storeSource;

        RuntimeFactory runtimeFactory = new RuntimeFactory(15);
        InstanceSource contextSource3 = component.contextSource;
        BackupData backupData = new BackupData(contextSource3, storeSource, runtimeFactory, 24);
        ValueSource executorSource = component.executorSource;
        // The same storeSource fills two argument positions here and is also shared with
        // backupData, so every builder sees one store instance.
        RecordBuilder recordBuilder = new RecordBuilder(executorSource, component.registrySource, backupData, storeSource, storeSource, 3);
        InstanceSource contextSource4 = component.contextSource;
        ValueSource registrySource = component.registrySource;
        ValueSource storeSource2 = component.storeSource;
        ServiceBundle serviceBundle = new ServiceBundle(contextSource4, registrySource, storeSource2, backupData, executorSource, storeSource, 6);
        ClientFactory clientFactory = new ClientFactory(executorSource, storeSource2, backupData, storeSource2, 8);
        // The runtime source depends on every earlier source, so it has to be built last.
        component.runtimeSource = CachingSource.wrap(new StyledAttributes(recordBuilder, serviceBundle, clientFactory, 3));
        return component;
    }

    /**
     * Reads the registrar names from the metadata of the discovery service and wraps each one.
     */
    public ArrayList discoverRegistrars() {
        List<String> list;
        ArrayList arrayList = new ArrayList();
        Context context = this.context;
        Class<MlKitComponentDiscoveryService> cls = MlKitComponentDiscoveryService.class;
        BaseBundle bundle2 = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                Log.w("ComponentDiscovery", "Context has no PackageManager.");
            } else {
                // The 128 flag is PackageManager.GET_META_DATA; without it serviceInfo.metaData
                // would be null.
                ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, cls), 128);
                if (serviceInfo == null) {
                    Log.w("ComponentDiscovery", String.valueOf(cls) + " has no service info.");
                } else {
                    bundle2 = serviceInfo.metaData;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("ComponentDiscovery", "Application info not found.");
        }
        // Every failure path above leaves the bundle null, which yields an empty result instead of
        // an exception.
        if (bundle2 == null) {
            Log.w("ComponentDiscovery", "Could not retrieve metadata, returning empty list of registrars.");
            list = Collections.EMPTY_LIST;
        } else {
            ArrayList arrayList2 = new ArrayList();
            for (String str : bundle2.keySet()) {
                // A key counts only when its value names the registrar interface and it starts
                // with the 31-character prefix; for example, key
                // com.google.firebase.components:a.B becomes a.B.
                if ("com.google.firebase.components.ComponentRegistrar".equals(bundle2.get(str)) && str.startsWith("com.google.firebase.components:")) {
                    arrayList2.add(str.substring(31));
                }
            }
            list = arrayList2;
        }
        for (String str2 : list) {
            arrayList.add(new ComponentEntry(12, str2));
        }
        return arrayList;
    }

    public ComponentDiscovery() {}
}

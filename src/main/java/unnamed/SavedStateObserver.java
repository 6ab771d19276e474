/*
 * Lifecycle observer that ties one result key to a ResultRegistry. On start it registers the
 * callback and contract under the key and delivers any result already waiting for that key. On
 * stop it drops the registration, and on destroy it unregisters the key; all other events are
 * ignored.
 */
package unnamed;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SavedStateObserver implements LifecycleWatcher {
    public final String key;
    public final ResultCallback provider;
    public final ResultRegistry registry;
    public final ResultContract factory;

    public SavedStateObserver(ResultRegistry resultRegistry, String key, ResultCallback callback, ResultContract contract) {
        this.registry = resultRegistry;
        this.key = key;
        this.provider = callback;
        this.factory = contract;
    }

    @Override
    public final void onStateChanged(LifecycleHost host, LifecycleEvent event) {
        ResultRegistry registry = this.registry;
        Bundle bundle = registry.pendingResults;
        Map map = registry.callbacks;
        LinkedHashMap linkedHashMap = registry.parsedPendingResults;
        LifecycleEvent startEvent = LifecycleEvent.ON_START;
        String str = this.key;
        if (startEvent == event) {
            ResultContract contract = this.factory;
            ResultCallback callback = this.provider;
            map.put(str, new Registration(contract, callback));
            if (linkedHashMap.containsKey(str)) {
                Object obj = linkedHashMap.get(str);
                // The entry is removed before the callback runs, so each stored result is handed
                // over only once, even if onResult throws.
                linkedHashMap.remove(str);
                callback.onResult(obj);
            }
            // A raw record left in the bundle is parsed through the contract from its result code
            // and data. If both stores hold a result for the key, the callback is called twice.
            ResultRecord record = (ResultRecord) BundleReader.readValue(bundle, str);
            if (record != null) {
                bundle.remove(str);
                callback.onResult(contract.parseResult(record.resultCode, record.data));
                return;
            }
            return;
        }
        if (LifecycleEvent.ON_STOP == event) {
            map.remove(str);
        } else if (LifecycleEvent.ON_DESTROY == event) {
            registry.unregister(str);
        }
    }
}

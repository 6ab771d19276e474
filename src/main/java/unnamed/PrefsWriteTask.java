/*
 * Writes a batch of preference values in two stages and hands a SyncResult to a callback. Stage
 * one (kind 0) runs prepare wherever this task runs and, if that succeeds, posts stage two (kind
 * 1) to the shared handler. If prepare throws, a DeferredAction with code 8 is posted instead and
 * stage two never runs. Stage two checks the provider, the sync setting and the snapshot, commits
 * the values, reads them back, and reverts what it wrote when the check fails.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

public final class PrefsWriteTask implements Runnable {
    public final int kind;
    public final Activity activity;
    public final String providerAuthority;
    public final String providerPackage;
    public final PrefsSnapshot snapshot;
    public final LinkedHashMap values;
    public final Consumer callback;

    /**
     * Builds a stage-one task; the two constructors differ only in argument order and in the kind
     * they set.
     */
    public PrefsWriteTask(Activity activity, PrefsSnapshot prefsSnapshot, LinkedHashMap linkedHashMap, String str, String str2, Consumer consumer) {
        this.kind = 0;
        this.activity = activity;
        this.snapshot = prefsSnapshot;
        this.values = linkedHashMap;
        this.providerAuthority = str;
        this.providerPackage = str2;
        this.callback = consumer;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Activity activity = this.activity;
                PrefsSnapshot prefsSnapshot = this.snapshot;
                LinkedHashMap linkedHashMap = this.values;
                String str = this.providerAuthority;
                String str2 = this.providerPackage;
                Consumer consumer = this.callback;
                Handler handler = PrefsSyncHelper.handler;
                try {
                    PrefsSyncHelper.prepare(activity, prefsSnapshot, linkedHashMap, str, str2);
                } catch (Exception unused) {
                    // Any exception from prepare ends the task here: the callback goes to a
                    // DeferredAction with code 8 and no write happens.
                    handler.post(new DeferredAction(8, consumer));
                    return;
                }
                // continue on the handler's thread with the second stage
                handler.post(new PrefsWriteTask(activity, str, str2, prefsSnapshot, linkedHashMap, consumer));
                return;
            }
            default: {
                Activity activity2 = this.activity;
                String str3 = this.providerAuthority;
                String str4 = this.providerPackage;
                PrefsSnapshot prefsSnapshot2 = this.snapshot;
                LinkedHashMap linkedHashMap2 = this.values;
                Consumer consumer2 = this.callback;
                SyncResult syncResult;
                // Each failed precondition gives a zero count: 7 when the provider check fails, 4
                // when sync is disabled, 5 for an invalid snapshot, and 6 when the stored values
                // no longer match the snapshot on its tracked keys.
                if (PrefsSyncHelper.isProviderAvailable(activity2, str3, str4)) {
                    PrefsSyncHelper.awaitReady();
                    if (!PrefsSyncHelper.isSyncEnabled(activity2)) {
                        syncResult = new SyncResult(4, 0);
                    } else {
                        boolean isSnapshotValid = PrefsSyncHelper.isSnapshotValid(activity2, prefsSnapshot2);
                        Map map = (Map) prefsSnapshot2.originalValues;
                        SharedPreferences sharedPreferences = (SharedPreferences) prefsSnapshot2.preferences;
                        if (!isSnapshotValid) {
                            syncResult = new SyncResult(5, 0);
                        } else if (!PrefsSyncHelper.matchesSnapshot(sharedPreferences.getAll(), map, (Set) prefsSnapshot2.trackedKeys)) {
                            syncResult = new SyncResult(6, 0);
                        } else {
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap2.entrySet()) {
                                PrefsSyncHelper.putValue(edit, (String) entry.getKey(), entry.getValue());
                            }
                            boolean z = false;
                            // A commit that throws counts the same as one that returns false.
                            try {
                                z = edit.commit();
                            } catch (RuntimeException unused2) {
                            }
                            // Success needs the commit to return true, the snapshot to still be
                            // valid, and every written key to read back equal to its new value;
                            // writing {a:1, b:2} then yields code 1 with count 2.
                            Map all = sharedPreferences.getAll();
                            boolean isSnapshotValid2 = PrefsSyncHelper.isSnapshotValid(activity2, prefsSnapshot2);
                            if (z && isSnapshotValid2 && PrefsSyncHelper.matchesSnapshot(all, linkedHashMap2, linkedHashMap2.keySet())) {
                                syncResult = new SyncResult(1, linkedHashMap2.size());
                            } else {
                                // roll back the keys that were written
                                SharedPreferences.Editor edit2 = sharedPreferences.edit();
                                // Only keys whose stored value now equals the new value are
                                // reverted, either to the original value or by removal when the
                                // original lacked the key. Example: values {a:1, b:2}, original
                                // {a:0}, stored {a:1, b:9}; only a is reverted, back to 0.
                                Set linkedHashSet = new LinkedHashSet<>();
                                for (String str5 : (Set<String>) linkedHashMap2.keySet()) {
                                    if (all.containsKey(str5) && Objects.equals(all.get(str5), linkedHashMap2.get(str5))) {
                                        linkedHashSet.add(str5);
                                        if (map.containsKey(str5)) {
                                            PrefsSyncHelper.putValue(edit2, str5, map.get(str5));
                                        } else {
                                            edit2.remove(str5);
                                        }
                                    }
                                }
                                boolean z2 = false;
                                try {
                                    z2 = edit2.commit();
                                } catch (RuntimeException unused3) {
                                }
                                // A verified revert gives 8, or 5 if the snapshot became invalid
                                // after the write; a revert that fails to commit or to read back
                                // as the originals gives 9.
                                syncResult = (z2 && PrefsSyncHelper.matchesSnapshot(sharedPreferences.getAll(), map, linkedHashSet)) ? new SyncResult(!isSnapshotValid2 ? 5 : 8, 0) : new SyncResult(9, 0);
                            }
                        }
                    }
                } else {
                    syncResult = new SyncResult(7, 0);
                }
                // Only a successful result notifies the default dispatcher, with a read-only view
                // of the written keys; if it throws, the result becomes code 2 with the count
                // kept.
                if (syncResult.isSuccessful()) {
                    Dispatcher dispatcher = ServiceLocator.defaultDispatcher;
                    if (dispatcher != null) {
                        try {
                            dispatcher.notifyKeysChanged(Collections.unmodifiableSet(linkedHashMap2.keySet()));
                        } catch (RuntimeException unused4) {
                            syncResult = new SyncResult(2, syncResult.count);
                        }
                    }
                }
                // Every branch of stage two reaches this one callback call.
                consumer2.accept(syncResult);
                return;
            }
        }
    }

    /**
     * Builds a stage-two task; stage one creates it once prepare has succeeded.
     */
    public PrefsWriteTask(Activity activity, String str, String str2, PrefsSnapshot prefsSnapshot, LinkedHashMap linkedHashMap, Consumer consumer) {
        this.kind = 1;
        this.activity = activity;
        this.providerAuthority = str;
        this.providerPackage = str2;
        this.snapshot = prefsSnapshot;
        this.values = linkedHashMap;
        this.callback = consumer;
    }
}

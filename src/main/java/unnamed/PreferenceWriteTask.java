/*
 * Saves a batch of preference updates in two steps that share the same constructor arguments. A
 * mode 0 task records review evidence and then posts a mode 1 copy of itself to
 * AnnouncementEditor.MAIN_HANDLER. The mode 1 task checks the stored profile and preferences
 * against the snapshot, commits the updates, verifies them and rolls them back on a mismatch.
 * Either way the callback receives the resulting SaveResult.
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

public final class PreferenceWriteTask implements Runnable {
    /**
     * Set by the constructor used: 0 for the first and 1 for the second, which differ only in
     * parameter order.
     */
    public final int mode;
    public final Activity activity;
    public final SdkProfileStore snapshot;
    public final LinkedHashMap updates;
    public final String namespace;
    public final String name;
    public final Consumer callback;

    public PreferenceWriteTask(Activity activity, SdkProfileStore snapshot, LinkedHashMap updates, String namespace, String name, Consumer callback) {
        this.mode = 0;
        this.activity = activity;
        this.snapshot = snapshot;
        this.updates = updates;
        this.namespace = namespace;
        this.name = name;
        this.callback = callback;
    }

    public PreferenceWriteTask(Activity activity, String namespace, String name, SdkProfileStore snapshot, LinkedHashMap updates, Consumer callback) {
        this.mode = 1;
        this.activity = activity;
        this.namespace = namespace;
        this.name = name;
        this.snapshot = snapshot;
        this.updates = updates;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // background check, then continue on the handler's thread
                Activity activity = this.activity;
                SdkProfileStore snapshot = this.snapshot;
                LinkedHashMap updates = this.updates;
                String namespace = this.namespace;
                String name = this.name;
                Consumer callback = this.callback;
                Handler handler = AnnouncementEditor.MAIN_HANDLER;
                try {
                    AnnouncementEditor.writeReviewEvidence(activity, snapshot, updates, namespace, name);
                } catch (Exception e) {
                    // If recording evidence fails, the callback gets code 8 on the handler's
                    // thread and the write step never runs.
                    handler.post(() -> callback.accept(new SaveResult(8, 0)));
                    return;
                }
                // Same arguments passed to the other constructor, so the posted copy runs the mode
                // 1 branch.
                handler.post(new PreferenceWriteTask(activity, namespace, name, snapshot, updates, callback));
                return;
            }
            default: {
                Activity activity = this.activity;
                String namespace = this.namespace;
                String name = this.name;
                SdkProfileStore snapshot = this.snapshot;
                LinkedHashMap updates = this.updates;
                Consumer callback = this.callback;
                SaveResult result;
                // Checks run in order and the first failure decides the code. Evidence not current
                // gives 7, device not ready gives 4, a changed profile gives 5, and stored values
                // under snapshot.filter that differ from the snapshot give 6.
                if (AnnouncementEditor.isEvidenceCurrent(activity, namespace, name)) {
                    AnnouncementEditor.requireMainThread();
                    if (!AnnouncementEditor.isDeviceReady(activity)) {
                        result = new SaveResult(4, 0);
                    } else {
                        boolean unchanged = AnnouncementEditor.isProfileCurrent(activity, snapshot);
                        Map previous = (Map) snapshot.appContext;
                        SharedPreferences prefs = (SharedPreferences) snapshot.prefs;
                        if (!unchanged) {
                            result = new SaveResult(5, 0);
                        } else if (!AnnouncementEditor.sameValues(prefs.getAll(), previous, (Set) snapshot.filter)) {
                            result = new SaveResult(6, 0);
                        } else {
                            SharedPreferences.Editor editor = prefs.edit();
                            for (Map.Entry entry : (Set<Map.Entry>) updates.entrySet()) {
                                AnnouncementEditor.writePreference(editor, (String) entry.getKey(), entry.getValue());
                            }
                            boolean committed = false;
                            // A commit that throws is treated the same as one that returns false.
                            try {
                                committed = editor.commit();
                            } catch (RuntimeException e) {
                            }
                            Map stored = prefs.getAll();
                            boolean stillUnchanged = AnnouncementEditor.isProfileCurrent(activity, snapshot);
                            // Success needs three things: a commit that returns true, a profile
                            // still unchanged after writing, and every updated key reading back
                            // with its new value. The count reported is updates.size().
                            if (committed && stillUnchanged && AnnouncementEditor.sameValues(stored, updates, updates.keySet())) {
                                result = new SaveResult(1, updates.size());
                            } else {
                                // restore the previous values of the keys that were written
                                SharedPreferences.Editor rollback = prefs.edit();
                                Set rolledBack = new LinkedHashSet<>();
                                // Only keys that now hold the attempted value are undone; each is
                                // restored from the snapshot, or removed if it had no earlier
                                // value. For example, updates {a:1, b:2} over previous {a:0}, with
                                // only a stored, restore a to 0 and leave b alone.
                                for (String key : (Set<String>) updates.keySet()) {
                                    if (stored.containsKey(key) && Objects.equals(stored.get(key), updates.get(key))) {
                                        rolledBack.add(key);
                                        if (previous.containsKey(key)) {
                                            AnnouncementEditor.writePreference(rollback, key, previous.get(key));
                                            continue;
                                        }
                                        rollback.remove(key);
                                    }
                                }
                                boolean rollbackCommitted = false;
                                try {
                                    rollbackCommitted = rollback.commit();
                                } catch (RuntimeException e) {
                                }
                                // A verified rollback reports 5 if the profile changed during the
                                // write and 8 otherwise. A rollback that fails to commit or to
                                // read back reports 9.
                                if (rollbackCommitted && AnnouncementEditor.sameValues(prefs.getAll(), previous, rolledBack)) {
                                    result = new SaveResult(!stillUnchanged ? 5 : 8, 0);
                                } else {
                                    result = new SaveResult(9, 0);
                                }
                            }
                        }
                    }
                } else {
                    result = new SaveResult(7, 0);
                }

                // Listeners hear of the changed keys only on success, through a read-only view. A
                // listener that throws turns the result into code 2 with the same count.
                if (result.isSuccess()) {
                    KeyChangeListener listener = ListenerRegistry.changeListener;
                    if (listener != null) {
                        try {
                            listener.onKeysChanged(Collections.unmodifiableSet(updates.keySet()));
                        } catch (RuntimeException e) {
                            result = new SaveResult(2, result.count);
                        }
                    }
                }
                callback.accept(result);
                return;
            }
        }
    }
}

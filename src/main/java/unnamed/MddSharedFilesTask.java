/*
 * One asynchronous step of a data store migration, with its behaviour picked by kind. Kind 0 reads
 * every key of the shared-files preferences, turns each into a file key, deletes the keys that
 * fail to parse, then chains follow-up work for the flag input on the owner's executor. Any other
 * kind passes a read of the owner's old store through recoverFromException and chains a migration
 * task for the given result on that same executor.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public final class MddSharedFilesTask implements AsyncStep {
    /**
     * Selects the branch in apply: 0 for the preference cleanup, any other value for the old-store
     * migration.
     */
    public final int kind;
    public final MigratingDataStore owner;

    public MddSharedFilesTask(MigratingDataStore owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final FutureResult apply(Object input) {
        int kind = this.kind;
        MigratingDataStore owner = this.owner;
        switch(kind) {
            case 0: {
                Boolean flag = (Boolean) input;
                ConcreteDataStore delegate = owner.delegate;
                ArrayList keys = new ArrayList();
                Context context = delegate.context;
                SharedPreferences preferences = ProtoPreferenceStore.getSharedPreferences(context, "gms_icing_mdd_shared_files", delegate.instanceId);
                SharedPreferences.Editor editor = null;

                for (String key : preferences.getAll().keySet()) {
                    try {
                        keys.add(SharedFileKeys.fromString(context, key));
                    } catch (KeyFormatException e) {
                        RandomSource.logError("Failed to deserialize newFileKey:".concat(String.valueOf(key)), e);
                        AnnouncementReview.on("|").splitToList(key).size();
                        // The editor is opened only on the first bad key, so preferences holding
                        // only valid keys are never written.
                        if (editor == null) {
                            editor = preferences.edit();
                        }

                        editor.remove(key);
                    }
                }

                // All bad keys are removed in one synchronous commit after the loop, before the
                // parsed keys are collected and chained.
                if (editor != null) {
                    editor.commit();
                }

                CollectedFuture collected = FutureSupport.collect(keys);
                ExecutorTask task = new ExecutorTask(owner, 14, flag);
                int schedulerId = SchedulerUtils.DEFAULT_ID;
                DispatchContext dispatchContext = Dispatchers.current();
                return FutureSupport.chain(collected, new ExecutorTask(dispatchContext, 3, task), owner.executor);
            }
            default: {
                Result result = (Result) input;
                ChainedFuture recovered = owner.recoverFromException(owner.oldStore.read());
                MigrationTask migration = new MigrationTask(owner, result, 1);
                int schedulerId = SchedulerUtils.DEFAULT_ID;
                DispatchContext dispatchContext = Dispatchers.current();
                return FutureSupport.chain(recovered, new ExecutorTask(dispatchContext, 3, migration), owner.executor);
            }
        }
    }
}

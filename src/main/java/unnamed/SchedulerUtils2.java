/*
 * Selects work that is eligible to run and passes it to the given schedulers. Schedulers with
 * limited slots receive the batch capped by schedulerLimit, and those batch items are stamped as
 * scheduled. Every other scheduler receives the full eligible list. An empty or null scheduler
 * list returns before the database is touched.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class SchedulerUtils2 {
    public static final String TAG = StringResources.tag("Schedulers");

    public static void scheduleEligibleWork(SchedulerConfig schedulerConfig, WorkDatabase workDatabase, List list) {
        if (list == null || list.size() == 0) {
            return;
        }
        WorkSpecStore store = workDatabase.n();
        // The queries and the marking run between c() and g(). Because g() is in a finally block,
        // it runs even when a query throws, and j() is reached only if every step succeeded.
        workDatabase.c();
        ArrayList eligible;
        ArrayList allEligible;
        try {
            eligible = store.eligibleForScheduling(schedulerConfig.schedulerLimit);
            allEligible = store.allEligibleForScheduling();
            if (eligible.size() > 0) {
                long currentTimeMillis = System.currentTimeMillis();
                // Every item in the capped batch gets the same timestamp.
                for (ScheduledWork work : (ArrayList<ScheduledWork>) eligible) {
                    store.markScheduled(work.id, currentTimeMillis);
                }
            }
            workDatabase.j();
        } finally {
            workDatabase.g();
        }
        if (eligible.size() > 0) {
            ScheduledWork[] eligibleArray = (ScheduledWork[]) eligible.toArray(new ScheduledWork[eligible.size()]);
            for (WorkScheduler scheduler : (List<WorkScheduler>) list) {
                // A scheduler gets only one of the two arrays, chosen by hasLimitedSlots.
                if (scheduler.hasLimitedSlots()) {
                    scheduler.schedule(eligibleArray);
                }
            }
        }
        if (allEligible.size() > 0) {
            ScheduledWork[] allEligibleArray = (ScheduledWork[]) allEligible.toArray(new ScheduledWork[allEligible.size()]);
            for (WorkScheduler scheduler : (List<WorkScheduler>) list) {
                if (!scheduler.hasLimitedSlots()) {
                    scheduler.schedule(allEligibleArray);
                }
            }
        }
    }
}

/*
 * Groups a WorkScheduler, a DelayedRunner and an initially empty pendingRunnables map. TAG is
 * built once by StringResources.makeTag.
 */
package unnamed;

import java.util.HashMap;

public final class DelayedWorkTracker
{
    public final WorkScheduler scheduler;
    public final DelayedRunner workLauncher;
    public final HashMap pendingRunnables;
    public static final String TAG = StringResources.makeTag("DelayedWorkTracker");

    public DelayedWorkTracker(WorkScheduler scheduler, DelayedRunner runner)
    {
        this.scheduler = scheduler;
        workLauncher = runner;
        pendingRunnables = new HashMap();
    }
}

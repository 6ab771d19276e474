package unnamed;

import com.ixlezo.accessimind.ai.AiCentralManager;

/**
 * Receives the AI reply to a reader planning request and hands it to the controller on its
 * handler: a reply is applied as a plan over the plan's "actions" array, an error aborts. Both
 * are ignored by the controller once its generation has moved on.
 */
public final class PlanCallback implements AiCentralManager.AiQueryCallback {
    public final ReaderCommandController planner;
    public final long generation;
    public final ActionPlan plan;

    public PlanCallback(ReaderCommandController planner, long generation, ActionPlan plan) {
        this.planner = planner;
        this.generation = generation;
        this.plan = plan;
    }

    @Override
    public void onSuccess(final String result) {
        planner.handler.post(() -> planner.applyPlan(generation, result, plan.actions, "actions"));
    }

    @Override
    public void onError(String error) {
        planner.handler.post(() -> {
            if (planner.generation == generation) {
                planner.abortWithError();
            }
        });
    }
}

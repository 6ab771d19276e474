package unnamed;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * The actions a reader plan may use, built by ReaderCommandController.buildActions: the runnable
 * actions by id, and readerActions, the same ids with title and operation as sent to the AI.
 */
public final class ActionPlan {
    public final LinkedHashMap<String, ReaderAction> actions;
    public final JSONObject readerActions;

    public ActionPlan(LinkedHashMap<String, ReaderAction> actions, JSONObject readerActions) {
        this.actions = actions;
        this.readerActions = readerActions;
    }
}

/*
 * Runs a home or dictation entry of the reader's action list. Kind 4 opens the home destination
 * of a ListEntry (target is the HomeDestinationStore) as a new task, since it starts from the
 * accessibility service; kind 5 starts or stops voice dictation (target is the
 * VoiceDictationController, item the DictationOption) on the focused node.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityNodeInfo;

public final class MenuEntryAction implements NodeFilter {
    public final Context context;
    public final Object target;
    public final Object item;
    public final int kind;

    public MenuEntryAction(Context context, Object target, Object item, int kind) {
        this.context = context;
        this.target = target;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public boolean accepts(AccessibilityNodeInfo node) {
        if (kind == 4) {
            HomeDestination destination = HomeDestinationStore.sectionFor(((ListEntry) item).id);
            if (destination == null) return false;
            Intent intent = destination.createIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException | SecurityException e) {
                return false;
            }
        }
        VoiceDictationController dictation = (VoiceDictationController) target;
        if (item == DictationOption.START)
            return dictation.startDictation(node == null ? null : new AccessibilityNodeWrapper(node));
        dictation.stopDictation();
        return true;
    }
}

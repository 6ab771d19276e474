package unnamed;

import android.app.Activity;
import android.content.Context;

import com.ixlezo.accessimind.customgesture.CustomGesture;
import com.ixlezo.accessimind.customgesture.CustomGestureAction;
import com.ixlezo.accessimindsdk.core.accessibility.GestureDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;
import java.util.function.IntFunction;

/**
 * Visits the TalkBack scheme's assignments. Made with the gesture titles it adds one
 * "gesture: action" line per assignment to a description; made with a gesture list it adds one
 * platform custom gesture per assignment, named through the localize function.
 */
public final class TalkBackAppCollector implements Consumer<PresetAssignment> {
    private final HashMap<String, String> gestureTitles;
    private final ArrayList<String> description;
    private final ArrayList<CustomGesture> gestures;
    private final IntFunction<String> localize;
    private final Context context;

    public TalkBackAppCollector(HashMap<String, String> gestureTitles, ArrayList<String> description, Activity activity) {
        this.gestureTitles = gestureTitles;
        this.description = description;
        this.gestures = null;
        this.localize = null;
        this.context = activity;
    }

    public TalkBackAppCollector(ArrayList<CustomGesture> gestures, IntFunction<String> localize, Context context) {
        this.gestureTitles = null;
        this.description = null;
        this.gestures = gestures;
        this.localize = localize;
        this.context = context;
    }

    @Override
    public void accept(PresetAssignment assignment) {
        String actionTitle = context.getString(assignment.action.titleResource);
        String name = GestureDispatcher.gestureNames[assignment.gestureId];
        if (gestures == null) {
            String title = gestureTitles.get(name);
            description.add((title == null ? name : title) + ": " + actionTitle);
            return;
        }
        // Multi-finger names start with the finger count, for example "2_double_tap".
        int fingers = Character.isDigit(name.charAt(0)) ? name.charAt(0) - '0' : 1;
        gestures.add(new CustomGesture("talkback_" + assignment.gestureId, localize.apply(assignment.gestureId),
                CustomGesture.GESTURE_TYPE_PLATFORM, assignment.gestureId, fingers, null, null,
                new CustomGestureAction(CustomGestureAction.ACTION_TYPE_SCREEN_READER, assignment.action.id, actionTitle)));
    }
}

/*
 * A Function whose behavior is chosen by the kind fixed at construction. Kinds 0, 18 and 19 read a
 * File's lowercased name, its name or its absolute path. Kinds 2 and 3 fetch default AI prompts,
 * 20 measures a View, 21 makes a new set, 22 to 27 read a Segment, and 28 reads a Fingerprint's
 * title. Any kind without a case, such as 1, returns null.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.google.common.collect.ImmutableList;
import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.labeling.AutomaticLabelStore;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Function;

public final class SwitchFunction implements Function {
    public final int kind;

    public SwitchFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object argument) {
        int i = this.kind;
        Object result = null;
        switch (i) {
            case 0:
                // Locale.ROOT keeps the lowercasing independent of the device locale.
                return ((File) argument).getName().toLowerCase(Locale.ROOT);
            case 2:
                return AiCentralManager.getDefaultSystemPrompt((String) argument);
            case 3:
                return AiCentralManager.getDefaultUserPrompt((String) argument);
            case 18:
                return ((File) argument).getName();
            case 19:
                return ((File) argument).getAbsolutePath();
            case 20:
                // Bounds in window coordinates: a location of (10, 20) with size 100x50 gives
                // Rect(10, 20, 110, 70).
                View view = (View) argument;
                int[] coordinates = new int[2];
                view.getLocationInWindow(coordinates);
                return new Rect(coordinates[0], coordinates[1], coordinates[0] + view.getWidth(), coordinates[1] + view.getHeight());
            case 21:
                // Ignores the argument and returns a fresh, empty, insertion-ordered set on every
                // call.
                return new LinkedHashSet<>();
            case 22:
                return ((Segment) argument).end;
            case 23:
                return ((Segment) argument).start;
            case 24:
                Segment segment = (Segment) argument;
                // End minus start, so the result is negative when the end lies left of the start.
                // Kind 25 does the same for y.
                return segment.end.x - segment.start.x;
            case 25:
                Segment segment2 = (Segment) argument;
                return segment2.end.y - segment2.start.y;
            case 26:
                // Kinds 22, 26 and 27 all return the segment's end point.
                return ((Segment) argument).end;
            case 27:
                return ((Segment) argument).end;
            case 28:
                return ((Fingerprint) argument).title;
            // Kinds 4, 8, 9 and 13 and the Holder.value reading of every other kind are kept in
            // SwitchFunctionUnplacedRoles.
            default:
                return result;
        }
    }
}

/*
 * Maps view state sets to CornerSize values in an ordered list, built either by addState calls or
 * by reading the item tags under an XML element. Entries live in the parallel arrays states and
 * values, and size counts the slots in use. resolve scans the entries in insertion order, so
 * earlier entries win, and falls back to defaultValue. withDefault seeds the list with a wildcard
 * entry, so its value becomes the default.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;

import com.ixlezo.accessimindreader.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class StateListColorBuilder {
    /**
     * Set by the first entry added and by every later entry with an empty state set, so the last
     * such entry wins.
     */
    public CornerSize defaultValue;

    /**
     * Start with room for 10 entries; addState grows both arrays together.
     */
    public int[][] states = new int[10][];
    public CornerSize[] values = new CornerSize[10];

    
    public int size;

    
    public static StateListColorBuilder withDefault(CornerSize cornerSize) {
        StateListColorBuilder builder = new StateListColorBuilder();
        builder.addState(StateSet.WILD_CARD, cornerSize);
        return builder;
    }

    public final void addState(int[] stateSet, CornerSize color) {
        if (size == 0 || stateSet.length == 0) {
            defaultValue = color;
        }
        // Grows both arrays by 10 when they are full; for example, at size 10 they become length
        // 20 with the first 10 entries copied over.
        if (size >= states.length) {
            int[][] nonNullStates = new int[size + 10][];
            System.arraycopy(states, 0, nonNullStates, 0, size);
            states = nonNullStates;
            CornerSize[] nonNullValues = new CornerSize[size + 10];
            System.arraycopy(values, 0, nonNullValues, 0, size);
            values = nonNullValues;
        }
        states[size] = stateSet;
        values[size] = color;
        size++;
    }

    public final CornerSize resolve(int[] stateSet) {
        int bestMatch = -1;

        // The first matching entry wins.
        for (int i = 0; i < size; i++) {
            if (StateSet.stateSetMatches(states[i], stateSet)) {
                bestMatch = i;
                break;
            }
        }

        // If there wasn't an exact match, check for a wildcard entry.
        if (bestMatch < 0) {
            int[] wildCard = StateSet.WILD_CARD;
            for (int i = 0; i < size; i++) {
                if (StateSet.stateSetMatches(states[i], wildCard)) {
                    bestMatch = i;
                    break;
                }
            }
        }

        // Finally, return the default value for no match.
        if (bestMatch < 0) {
            return defaultValue;
        }

        return values[bestMatch];
    }

    /**
     * Reads the {@code item} children of the current tag, each giving a corner size for a state set.
     */
    public final void inflateFromXml(Context context, XmlResourceParser parser, AttributeSet attrs,
                        Resources.Theme theme)
            throws IOException, XmlPullParserException {
        // Items must sit exactly one level below the tag the parser is on when this is called.
        int innerDepth = parser.getDepth() + 1;

        int depth;
        int type;

        while (true) {
            do {
                // Stops at the end of the document or at the end tag that closes the starting
                // element. Start tags nested deeper than one level, and tags not named item, are
                // skipped.
                if ((type = parser.next()) == XmlPullParser.END_DOCUMENT
                        || (depth = parser.getDepth()) < innerDepth && type == XmlPullParser.END_TAG) {
                    return;
                }
            } while (type != XmlPullParser.START_TAG
                    || depth > innerDepth
                    || !parser.getName().equals("item"));

            Resources res = context.getResources();
            TypedArray a;
            // With a theme, attributes are resolved through it, so theme references take effect;
            // otherwise they are read directly from the resources.
            if (theme == null) {
                a = res.obtainAttributes(attrs, Styleable.STATE_LIST);
            } else {
                a = theme.obtainStyledAttributes(attrs, Styleable.STATE_LIST, 0, 0);
            }

            // Read from index 5 of Styleable.STATE_LIST, with an absolute size of 0 passed as the
            // fallback.
            CornerSize cornerSize = CornerSizes.getCornerSize(a, 5,
                    new AbsoluteCornerSize(0f));

            int[] stateSet = new int[attrs.getAttributeCount()];
            int numStates = 0;
            // Every attribute except cornerSize becomes a state: its resource id when true, the
            // negated id when false. For example, pressed true and enabled false give {pressed,
            // -enabled}.
            for (int i = 0; i < stateSet.length; i++) {
                final int stateResId = attrs.getAttributeNameResource(i);
                if (stateResId != R.attr.cornerSize) {
                    stateSet[numStates++] = attrs.getAttributeBooleanValue(i, false)
                            ? stateResId : -stateResId;
                }
            }
            // Trims away the slot left unused by the skipped cornerSize attribute.
            stateSet = StateSet.trimStateSet(stateSet, numStates);

            addState(stateSet, cornerSize);

            // Recycled only after the corner size has been read from it.
            a.recycle();
        }
    }
}

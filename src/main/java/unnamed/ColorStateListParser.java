/*
 * Reads the item children of the current XML element into parallel arrays. stateSpecs holds each
 * item's state set, and entries holds a DeviceFeedbackHandler carrying the item's optional
 * dimension or fraction value. stateCount counts the used slots. defaultEntry ends up as the last
 * item with an empty state set, or the first item if none has one. stateSpecs and entries must be
 * non-null before parseItems runs, because their lengths are read.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;

import com.ixlezo.accessimindreader.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class ColorStateListParser {
	public int stateCount;

	public DeviceFeedbackHandler defaultEntry;

	public int[][] stateSpecs;

	public DeviceFeedbackHandler[] entries;

	public final void parseItems(Context context, XmlResourceParser parser, AttributeSet attrs, Resources.Theme theme)
			throws XmlPullParserException, IOException {
		// Items are taken only one level below the start element. The loop stops at END_DOCUMENT
		// or at an end tag shallower than that level, which is the parent's closing tag.
		int innerDepth = parser.getDepth() + 1;
		while (true) {
			// 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG
			int event = parser.next();
			if (event == 1) {
				return;
			}
			int depth = parser.getDepth();
			if (depth < innerDepth && event == 3) {
				break;
			}
			if ((event == 2) && (depth <= innerDepth) && (parser.getName().equals("item"))) {
				Resources res = context.getResources();
				// With a theme, the attributes are resolved through it so theme references work.
				// Without one, they are read from plain resources.
				TypedArray a = (theme == null) ? res.obtainAttributes(attrs, Styleables.ITEM_ATTRS)
						: theme.obtainStyledAttributes(attrs, Styleables.ITEM_ATTRS, 0, 0);

				IndexedWeight type = null;

				TypedValue v = a.peekValue(0);
				if (v != null) {
					// A dimension becomes a pixel size with kind 2, and a fraction with base 1
					// becomes kind 1. Any other value type, or a missing value, leaves type null.
					if (v.type == 5) {
						type = new IndexedWeight(2,
								TypedValue.complexToDimensionPixelSize(v.data, a.getResources().getDisplayMetrics()));
					} else if (v.type == 6) {
						type = new IndexedWeight(1, v.getFraction(1.0F, 1.0F));
					}
				}
				a.recycle();

				int numAttrs = attrs.getAttributeCount();
				int[] states = new int[numAttrs];
				int i = 0;

				int localIndex = 0;
				// Every attribute except widthChange adds a state: its resource id when the value
				// is true, or the negated id when false. trimStateSet then cuts the array to the
				// count written. For example, widthChange, pressed=true and enabled=false give
				// [pressed, -enabled].
				for (int index = i; index < numAttrs; index++) {
					int stateResId = attrs.getAttributeNameResource(index);
					if (stateResId != R.attr.widthChange) {
						states[(localIndex++)] = (attrs.getAttributeBooleanValue(index, false) ? stateResId : -stateResId);
					}
				}
				states = StateSet.trimStateSet(states, localIndex);


				DeviceFeedbackHandler successSettings = new DeviceFeedbackHandler(10, false);
				successSettings.delegate = type;

				if ((this.stateCount == 0) || (states.length == 0)) {
					this.defaultEntry = successSettings;
				}

				// When full, both arrays are reallocated to stateCount + 10 and the used slots are
				// copied, so the two arrays always have the same length. For example, empty arrays
				// grow to 10 on the first item.
				if (this.stateCount >= this.stateSpecs.length) {
					i = this.stateCount + 10;

					int[][] nsets = new int[i][];
					System.arraycopy(this.stateSpecs, 0, nsets, 0, this.stateCount);
					this.stateSpecs = nsets;

					DeviceFeedbackHandler[] nentries = new DeviceFeedbackHandler[i];
					System.arraycopy(this.entries, 0, nentries, 0, this.stateCount);
					this.entries = nentries;
				}
				this.stateSpecs[this.stateCount] = states;
				this.entries[this.stateCount] = successSettings;
				this.stateCount += 1;
			}
		}
	}
}

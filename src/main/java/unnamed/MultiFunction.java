/*
 * Packs many small one-argument mappings into one Function, and the kind fixed at construction
 * picks which mapping runs. Apply casts its argument to the type that kind expects, so a kind
 * given the wrong argument type fails with ClassCastException. Most kinds read one field or call
 * one static helper. A few build fresh collections, and kind 16 sorts a builder's ranges and joins
 * them into an ImmutableRanges. An instance holds nothing but kind, so one object can be reused
 * for any number of calls.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.google.android.accessibility.braille.brailledisplay.settings.BrailleDisplaySettingsFragment;
import com.google.common.collect.ImmutableList;
import com.google.mlkit.vision.digitalink.common.RecognitionCandidate;
import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.dialog.AmGlobalMenuDialog;
import com.ixlezo.accessimind.labeling.AutomaticLabelStore;
import com.ixlezo.accessimindreader.gestures.HandwritingAppsActivity;
import com.ixlezo.accessimindreader.gestures.JieshuoGestureImportActivity;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Function;

public final class MultiFunction implements Function {
    /**
     * Chooses the branch in apply. Values 0 to 28 each have their own case, and every other value
     * falls to the default.
     */
    public final int kind;

    public MultiFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                // Locale.ROOT makes the lowercase result the same whatever the device language is,
                // so names compare alike on every device.
                return ((File) obj).getName().toLowerCase(Locale.ROOT);
            case 1:
                // Only the language is kept, so an option whose locale is en-US maps to a Locale
                // for en.
                return Locale.forLanguageTag(((LocaleOption) obj).locale.getLanguage());
            case 2:
                return AiCentralManager.getDefaultSystemPrompt((String) obj);
            case 3:
                return AiCentralManager.getDefaultUserPrompt((String) obj);
            case 4:
                return AmGlobalMenuDialog.isNotReadingCommand((String) obj);
            case 5:
                return AutomaticLabelStore.forKey((String) obj);
            case 6: {
                DisplayEntry entry = (DisplayEntry) obj;
                DisplaySettingsConfig settingsConfig = BrailleDisplaySettingsFragment.L0;
                return entry.order;
            }
            case 7:
                return ContextUtils.primaryFor((Context) obj);
            case 8:
                return ContextUtils.secondaryFor((Context) obj);
            case 9:
                return ((NamedOption) obj).name();
            case 10:
                return ((ValueHolder) obj).value;
            case 11:
                return ((LocaleOption) obj).name();
            case 12: {
                // STUB is preset so that a name valueOf rejects still yields a non-null option. A
                // null argument is not caught here, because enum valueOf throws
                // NullPointerException for null.
                LocaleOption option = LocaleOption.STUB;
                try {
                    option = LocaleOption.valueOf((String) obj);
                } catch (IllegalArgumentException e) {
                    // Unknown names fall back to STUB.
                }
                return option;
            }
            case 13:
                BluetoothDevice bluetoothDevice = (BluetoothDevice) obj;
                if (bluetoothDevice != null) {
                    return new BluetoothDeviceInfo(bluetoothDevice);
                }
                // A null device is reported instead of wrapped, and the case then returns null.
                Preconditions2.reportNullValue("Null bluetoothDevice");
                return null;
            case 14:
                return ((ValueSource) obj).get();
            case 15:
                return ((ItemHolder) obj).item;
            case 16: {
                // The sort below reorders the builder's own list in place.
                ArrayList ranges = ((RangeSetBuilder) obj).ranges;
                int size = ranges.size();
                ArgumentChecks.checkNonNegative(size, "initialCapacity");
                // Sized for the case where no two ranges join. Each output span uses at least one
                // input range, so count never exceeds size.
                Object[] elements = new Object[size];
                ValueRange all = ValueRange.ALL;
                // Sorting by lower bound places every range that can join the current span right
                // after it, and the single forward pass depends on that order.
                Collections.sort(ranges, RangeOrdering.BY_LOWER_BOUND);
                Iterator iterator = ranges.iterator();
                LookaheadIterator peeking;
                // The iterator is reused if it already supports lookahead and is wrapped
                // otherwise.
                if (iterator instanceof LookaheadIterator) {
                    peeking = (LookaheadIterator) iterator;
                } else {
                    peeking = new LookaheadIterator(iterator);
                }
                int count = 0;
                // Merge each run of connected ranges in the sorted list into one span.
                while (peeking.hasNext()) {
                    ValueRange range = (ValueRange) peeking.next();
                    while (peeking.hasNext()) {
                        // Fills the lookahead slot directly, so the next range can be checked
                        // without consuming it.
                        if (!peeking.hasPeeked) {
                            peeking.peeked = peeking.source.next();
                            peeking.hasPeeked = true;
                        }
                        ValueRange next = (ValueRange) peeking.peeked;
                        RangeBound lower = range.lower;
                        RangeBound upper = range.upper;
                        RangeBound nextUpper = next.upper;
                        RangeBound nextLower = next.lower;
                        // A gap between the current span and the next range ends the span. For
                        // example, [1,3] and [5,6] do not touch, so [1,3] is emitted on its own.
                        if (lower.compare(nextUpper) > 0 || nextLower.compare(upper) > 0) {
                            break;
                        }
                        // Finds what the two ranges share. If one lies inside the other, the
                        // shared part is that range; otherwise it runs from the larger lower bound
                        // to the smaller upper bound.
                        int lowerCmp = lower.compare(nextLower);
                        RangeBound intersectionUpper = next.upper;
                        int upperCmp = upper.compare(intersectionUpper);
                        ValueRange intersection;
                        if (lowerCmp >= 0 && upperCmp <= 0) {
                            intersection = range;
                        } else if (lowerCmp <= 0 && upperCmp >= 0) {
                            intersection = next;
                        } else {
                            if (lowerCmp >= 0) {
                                nextLower = lower;
                            }
                            if (upperCmp <= 0) {
                                intersectionUpper = upper;
                            }
                            if (nextLower.compare(intersectionUpper) > 0) {
                                Preconditions2.reportInvalidArgument(MessageFormatter.format("intersection is undefined for disconnected ranges %s and %s", range, next));
                                return null;
                            }
                            intersection = new ValueRange(nextLower, intersectionUpper);
                        }
                        // Ranges may touch only at one bound. [1,3] and [3,5] share just 3 and
                        // pass, while [1,4] and [3,5] share [3,4], which is reported and ends the
                        // case with null.
                        if (!intersection.lower.equals(intersection.upper)) {
                            Preconditions2.reportInvalidArgument(MessageFormatter.format("Overlapping ranges not permitted but found %s overlapping %s", range, next));
                            return null;
                        }
                        // Consumes the peeked range and widens the span to cover both, taking the
                        // smaller lower bound and the larger upper bound, so [1,3] and [3,5]
                        // become [1,5].
                        ValueRange following = (ValueRange) peeking.next();
                        int spanLowerCmp = lower.compare(following.lower);
                        int spanUpperCmp = upper.compare(following.upper);
                        if (spanLowerCmp <= 0 && spanUpperCmp >= 0) {
                            // The span already covers the next range, so it stays unchanged.
                            continue;
                        }
                        if (spanLowerCmp < 0 || spanUpperCmp > 0) {
                            if (spanLowerCmp > 0) {
                                lower = following.lower;
                            }
                            if (spanUpperCmp < 0) {
                                range = following;
                            }
                            following = new ValueRange(lower, range.upper);
                        }
                        range = following;
                    }
                    // The span is complete and is appended, with grownCapacity deciding whether
                    // the array must grow first.
                    Objects.requireNonNull(range);
                    int newCount = count + 1;
                    int capacity = ArrayCollectionBuilder.grownCapacity(elements.length, newCount);
                    if (capacity > elements.length) {
                        elements = Arrays.copyOf(elements, capacity);
                    }
                    elements[count] = range;
                    count = newCount;
                }
                com.google.common.collect.b merged = ImmutableList.o(count, elements);
                // Empty input gives the shared EMPTY instance.
                if (merged.isEmpty()) {
                    return ImmutableRanges.EMPTY;
                }
                // For a single span, the code checks that it is the only element, and a span equal
                // to ValueRange.ALL maps to the shared ALL instance. Any other list is wrapped as
                // it is.
                if (merged.h == 1) {
                    ReadOnlyListIterator listIterator = merged.listIterator(0);
                    Object only = listIterator.next();
                    if (listIterator.hasNext()) {
                        StringBuilder builder = new StringBuilder("expected one element but was: <");
                        builder.append(only);
                        // The error message lists at most five elements and ends with ", ..." when
                        // more remain.
                        for (int i = 0; i < 4 && listIterator.hasNext(); i++) {
                            builder.append(", ");
                            builder.append(listIterator.next());
                        }
                        if (listIterator.hasNext()) {
                            builder.append(", ...");
                        }
                        throw new IllegalArgumentException(builder.append('>').toString());
                    }
                    if (((ValueRange) only).equals(ValueRange.ALL)) {
                        return ImmutableRanges.ALL;
                    }
                }
                return new ImmutableRanges(merged);
            }
            case 17: {
                ArrayCollectionBuilder builder = (ListBuilder) obj;
                builder.forceCopy = true;
                return ImmutableList.o(builder.size, builder.contents);
            }
            case 18: {
                ArrayCollectionBuilder builder = (SetBuilder) obj;
                int count = builder.size;
                AbstractCollection collection;
                // Zero elements give the shared empty set, one element gives a SingleElementSet,
                // and more go through UniqueSets.fromArray.
                if (count != 0) {
                    Object[] contents = builder.contents;
                    if (count != 1) {
                        collection = UniqueSets.fromArray(count, contents);
                        // The builder's size is set to the size of the returned set, so the
                        // builder's count matches what was built.
                        builder.size = collection.size();
                        builder.forceCopy = true;
                    } else {
                        Object only = contents[0];
                        // A null sole element fails here with NullPointerException.
                        Objects.requireNonNull(only);
                        collection = new SingleElementSet(only);
                    }
                } else {
                    collection = com.google.common.collect.c.n;
                }
                return collection;
            }
            case 19:
                return ((File) obj).getName();
            case 20:
                return ((File) obj).getAbsolutePath();
            case 21:
                return ((RecognitionCandidate) obj).getText();
            case 22:
                return HandwritingAppsActivity.normalizeText((String) obj);
            case 23: {
                int pending = JieshuoGestureImportActivity.importCount;
                // Each call returns a new empty set, and the argument is ignored.
                return new HashSet();
            }
            case 24: {
                int pending = JieshuoGestureImportActivity.importCount;
                return new HashSet();
            }
            case 25:
                View view = (View) obj;
                int[] iArr = new int[2];
                view.getLocationInWindow(iArr);
                // Converts window coordinates into a rectangle. A view at (10, 20) that is 100
                // wide and 50 high gives Rect(10, 20, 110, 70).
                return new Rect(iArr[0], iArr[1], iArr[0] + view.getWidth(), iArr[1] + view.getHeight());
            case 26:
                return new LinkedHashSet();
            case 27:
                return ((LineSegment) obj).end;
            case 28:
                return ((LineSegment) obj).start;
            default:
                LineSegment segment = (LineSegment) obj;
                // Gives the horizontal extent: start.x 2 and end.x 7 give 5. Every kind from 29 up
                // lands here.
                return segment.end.x - segment.start.x;
        }
    }
}

package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.google.android.accessibility.braille.brailledisplay.settings.BrailleDisplaySettingsFragment;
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

/**
 * kind selects the behaviour. Each case casts the argument to the type that case expects, so an
 * argument of the wrong type throws ClassCastException.
 */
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
                // Locale.ROOT keeps lowercasing the same on every device locale.
                return ((File) argument).getName().toLowerCase(Locale.ROOT);
            case 1:
                // Keeps only the language, so a locale for "en-US" becomes "en".
                return Locale.forLanguageTag(((LabelProvider) argument).locale.getLanguage());
            case 2:
                return AiCentralManager.getDefaultSystemPrompt((String) argument);
            case 3:
                return AiCentralManager.getDefaultUserPrompt((String) argument);
            case 4:
                return AutomaticLabelStore.newRecordList((String) argument);
            case 5: {
                BluetoothDevicePreference preference = (BluetoothDevicePreference) argument;
                DisplaySettingsState settingsState = BrailleDisplaySettingsFragment.M0;
                return preference.device;
            }
            case 6:
                return NotificationHelper.getDefaultChannel((Context) argument);
            case 7:
                return NotificationHelper.getDefaultGroup((Context) argument);
            case 8:
                return ((SpeechMode) argument).name();
            case 9:
                return ((ValueHolder) argument).value;
            case 10:
                return ((LabelProvider) argument).name();
            case 11: {
                String name = (String) argument;
                // Unknown names fall back to STUB.
                Enum value = LabelProvider.STUB;
                try {
                    // Only IllegalArgumentException is caught, so a null name still throws
                    // NullPointerException.
                    value = Enum.valueOf(value.getDeclaringClass(), name);
                } catch (IllegalArgumentException ignored) {
                }
                return (LabelProvider) value;
            }
            case 12:
                // A null device always goes to throwNullPointer. The return after it runs only if
                // that call returns.
                BluetoothDevice bluetoothDevice = (BluetoothDevice) argument;
                if (bluetoothDevice != null) {
                    return new DeviceWrapper(bluetoothDevice);
                } else {
                    ThrowHelper.throwNullPointer("Null bluetoothDevice");
                    return result;
                }
            case 13:
                return ((MessageChannel) argument).getSink();
            case 14:
                return ((BtRfCommConnector) argument).socket;
            case 15: {
                RangeCollector segmentCollector = (RangeCollector) argument;
                ArrayList segments = segmentCollector.ranges;
                int segmentCount = segments.size();
                // The array starts sized to the number of input ranges.
                Preconditions2.checkNonNegative(segmentCount, "initialCapacity");
                Object[] rangePool = new Object[segmentCount];
                int poolSize = 0;

                Range current = Range.ALL;
                // Sorts the ranges and joins touching ones into single spans.
                Collections.sort(segments, RangeComparators.BY_LOWER_BOUND);
                Iterator segmentIterator = segments.iterator();
                PeekingIterator peeking = segmentIterator instanceof PeekingIterator ? (PeekingIterator) segmentIterator : new PeekingIterator(segmentIterator);
                // poolSize grows by one for each joined span stored below.
                for (; peeking.hasNext(); poolSize = poolSize + 1) {
                    Range add = (Range) peeking.next();
                    while (peeking.hasNext()) {
                        if (!peeking.peeked) {
                            peeking.peekedValue = peeking.delegate.next();
                            peeking.peeked = true;
                        }

                        Range next = (Range) peeking.peekedValue;
                        Cut lower = add.lowerBound;
                        Cut upper = add.upperBound;
                        Cut nextUpper = next.upperBound;
                        Cut nextLower = next.lowerBound;
                        // Stops joining when the next range lies wholly outside the current one.
                        if (lower.compareTo(nextUpper) > 0 || nextLower.compareTo(upper) > 0) {
                            break;
                        }

                        int lowerOrder = lower.compareTo(nextLower);
                        int upperOrder = upper.compareTo(next.upperBound);
                        Range intersection;
                        if (lowerOrder >= 0 && upperOrder <= 0) {
                            intersection = add;
                        } else if (lowerOrder <= 0 && upperOrder >= 0) {
                            intersection = next;
                        } else {
                            Cut intersectionLower = lowerOrder >= 0 ? lower : nextLower;
                            Cut intersectionUpper = upperOrder <= 0 ? upper : next.upperBound;
                            if (intersectionLower.compareTo(intersectionUpper) > 0) {
                                Preconditions3.checkArgument(Messages.format("intersection is undefined for disconnected ranges %s and %s", add, next));
                                return result;
                            }

                            intersection = new Range(intersectionLower, intersectionUpper);
                        }

                        // Two ranges may be joined only if their intersection has equal bounds,
                        // meaning they meet without overlapping. A real overlap fails here.
                        if (!intersection.lowerBound.equals(intersection.upperBound)) {
                            Preconditions3.checkArgument(Messages.format("Overlapping ranges not permitted but found %s overlapping %s", add, next));
                            return result;
                        }

                        // Consumes the range that was peeked and widens add to cover it.
                        Range third = (Range) peeking.next();
                        int lowerToThird = lower.compareTo(third.lowerBound);
                        int upperToThird = upper.compareTo(third.upperBound);
                        // If add already encloses the next range, add is kept unchanged.
                        if (lowerToThird <= 0 && upperToThird >= 0) {
                            continue;
                        }

                        if (lowerToThird < 0 || upperToThird > 0) {
                            Cut spanLower = lowerToThird > 0 ? third.lowerBound : lower;
                            Cut spanUpper = upperToThird < 0 ? third.upperBound : upper;
                            third = new Range(spanLower, spanUpper);
                        }

                        add = third;
                    }

                    add.getClass();
                    int newMinCapacity = poolSize + 1;
                    int newCapacity = ArrayBasedBuilder.newCapacity(rangePool.length, newMinCapacity);
                    if (newCapacity > rangePool.length) {
                        rangePool = Arrays.copyOf(rangePool, newCapacity);
                    }

                    rangePool[poolSize] = add;
                }

                // Only the first poolSize slots belong to the list. Any extra capacity is ignored.
                com.google.common.collect.b rangeList = ImmutableList.n(poolSize, rangePool);
                if (rangeList.isEmpty()) {
                    result = RangeSet.EMPTY;
                } else if (rangeList.i == 1) {
                    ImmutableListIterator singleIterator = rangeList.listIterator(0);
                    current = (Range) singleIterator.next();
                    if (!singleIterator.hasNext()) {
                        result = current.equals(Range.ALL) ? RangeSet.ALL : new RangeSet(rangeList);
                    } else {
                        // Reached only if the list yields more than one element. The message shows
                        // at most five, then "...".
                        StringBuilder err = new StringBuilder("expected one element but was: <");
                        err.append(current);

                        for(int i1 = 0; i1 < 4 && singleIterator.hasNext(); ++i1) {
                            err.append(", ");
                            err.append(singleIterator.next());
                        }

                        if (singleIterator.hasNext()) {
                            err.append(", ...");
                        }

                        err.append('>');
                        String s = err.toString();

                        throw new IllegalArgumentException(s);
                    }
                } else {
                    result = new RangeSet(rangeList);
                }

                return result;
            }
            case 16: {
                SharedArrayBuilder builder = (SharedArrayBuilder) argument;
                // The list is built over the builder's own array, so shared is set before that
                // array is handed out.
                builder.shared = true;
                Object[] array = builder.elements;
                return ImmutableList.n(builder.size, array);
            }
            case 17:
                EmptyTemplate emptyTemplate = (EmptyTemplate) argument;
                int count = emptyTemplate.size;
                // Size 0 gives the shared empty value. Size 1 gives a singleton and rejects a null
                // element. Larger sizes build a collection and copy its size back into the
                // template.
                if (count == 0) {
                    result = com.google.common.collect.c.o;
                } else {
                    Object[] objArray = emptyTemplate.elements;
                    if (count == 1) {
                        Object element = objArray[0];
                        Objects.requireNonNull(element);
                        result = new SingletonCollection(element);
                    } else {
                        AbstractCollection collection = ImmutableCollectionFactory.construct(count, objArray);
                        emptyTemplate.size = collection.size();
                        emptyTemplate.shared = true;
                        result = collection;
                    }
                }

                return result;
            case 18:
                return ((File) argument).getName();
            case 19:
                return ((File) argument).getAbsolutePath();
            case 20:
                View view = (View) argument;
                int[] coordinates = new int[2];
                view.getLocationInWindow(coordinates);
                // Window coordinates. For example, location (10,20) with size 100×50 gives
                // Rect(10,20,110,70).
                return new Rect(coordinates[0], coordinates[1], coordinates[0] + view.getWidth(), coordinates[1] + view.getHeight());
            case 21:
                return new LinkedHashSet<>();
            case 22:
                return ((Segment) argument).end;
            case 23:
                return ((Segment) argument).start;
            case 24:
                Segment segment = (Segment) argument;
                // Signed difference. For example, start.x 5 and end.x 2 give -3.
                return segment.end.x - segment.start.x;
            case 25:
                Segment segment2 = (Segment) argument;
                return segment2.end.y - segment2.start.y;
            case 26:
                return ((Segment) argument).end;
            case 27:
                return ((Segment) argument).end;
            case 28:
                return ((Fingerprint) argument).title;
            default:
                // Every kind not listed above, including negative values, reads Holder.value.
                return ((Holder) argument).value;
        }
    }
}

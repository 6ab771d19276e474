/*
 * The roles of SwitchFunction that belong to library copies with no place in the running program:
 * the translator code and device lookups, settings state and RFCOMM socket of TalkBack's braille
 * display, its notification channel defaults, and the Guava-like range set and immutable list
 * builders. Their types are absent from the tree, so these branches were taken out of
 * SwitchFunction as they were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.google.android.accessibility.braille.brailledisplay.settings.BrailleDisplaySettingsFragment;
import com.google.common.collect.ImmutableList;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Function;

public final class SwitchFunctionLibraryRoles implements Function {
    public final int kind;

    public SwitchFunctionLibraryRoles(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object argument) {
        int i = this.kind;
        Object result = null;
        switch (i) {
            case 1:
                // Keeps only the language, so a locale for "en-US" becomes "en".
                return Locale.forLanguageTag(((LabelProvider) argument).locale.getLanguage());
            case 5: {
                BluetoothDevicePreference preference = (BluetoothDevicePreference) argument;
                DisplaySettingsState settingsState = BrailleDisplaySettingsFragment.M0;
                return preference.device;
            }
            case 6:
                return NotificationHelper.getDefaultChannel((Context) argument);
            case 7:
                return NotificationHelper.getDefaultGroup((Context) argument);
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
        }
        return result;
    }
}

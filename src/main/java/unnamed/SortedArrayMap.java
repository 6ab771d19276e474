/*
 * Stores a map from String keys to sorted value sets in one flat array: the first offsets[0] slots
 * hold the entries, each pointing back to this map through a SlotKeySet, and the values follow,
 * with the values of slot i running from offsets[i] to offsets[i+1]. The merging constructor
 * combines two such maps in key order, uniting the value sets of keys found in both, then squeezes
 * out unused slots. Hash code and string form are computed once by AbstractMap and cached.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SortedArrayMap extends AbstractMap {
    public static final KeyComparator keyComparator = new KeyComparator(19);
    /**
     * The single view returned by entrySet; its slot of -1 differs from every per-entry
     * SlotKeySet, which always gets a slot of 0 or more.
     */
    public final SlotKeySet entrySetView = new SlotKeySet(this, -1);
    public final Object[] elements;
    /**
     * offsets[0] is the entry count and also where the first value begins; offsets[i + 1] is where
     * the values of entry i end, so offsets[size] is the used length of elements.
     */
    public final int[] offsets;
    public Integer cachedHashCode = null;
    public String cachedString = null;

    /**
     * Builds the empty map: no elements and offsets {0}, so entryAt finds no entry. The iterator
     * checks never fire on the empty list.
     */
    public SortedArrayMap() {
        List empty = Collections.emptyList();
        Iterator iterator = empty.iterator();
        if (iterator.hasNext()) {
            throw Strings.rejectElement(iterator);
        }
        int size = empty.size();
        Object[] objArr = new Object[size];
        Iterator it2 = empty.iterator();
        if (it2.hasNext()) {
            throw Strings.rejectElement(it2);
        }
        int[] iArr = {0};
        this.elements = shouldCompact(size, 0) ? Arrays.copyOf(objArr, 0) : objArr;
        this.offsets = iArr;
    }

    /**
     * True when an array of totalSize has more than 16 slots and under nine tenths of them are
     * used, so a trimmed copy is worth making. For example 20 slots with 17 used gives 180 > 170,
     * so compact; with 18 used, 180 > 180 fails and the array is kept.
     */
    public static boolean shouldCompact(int totalSize, int usedSize) {
        return totalSize > 16 && totalSize * 9 > usedSize * 10;
    }

    /**
     * Copies one source entry into a slot of the target arrays: its values, found through the
     * source SlotKeySet's start and end in its owner's elements, go from writePos onward, a new
     * entry re-pointing the key at this map fills the slot, and the end lands in
     * targetOffsets[slot + 1]. Returns the next free position, which callers carry forward as
     * valuePos.
     */
    public final int copyEntry(Map.Entry entry, int slot, int writePos, Object[] targetElements, int[] targetOffsets) {
        SlotKeySet slotSet = (SlotKeySet) entry.getValue();
        int count = slotSet.end() - slotSet.start();
        System.arraycopy(slotSet.owner.elements, slotSet.start(), targetElements, writePos, count);
        String key = (String) entry.getKey();
        targetElements[slot] = new AbstractMap.SimpleImmutableEntry(key, new SlotKeySet(this, slot));
        int end = writePos + count;
        targetOffsets[slot + 1] = end;
        return end;
    }

    /**
     * Gives null once index reaches the entry count in offsets[0]; the merge loop uses that null
     * to tell that a side is used up.
     */
    public final Map.Entry entryAt(int index) {
        if (index < this.offsets[0]) {
            return (Map.Entry) this.elements[index];
        }
        return null;
    }

    @Override
    public final Set entrySet() {
        return this.entrySetView;
    }

    /**
     * Computed by AbstractMap on the first call and reused afterwards, so it reflects the contents
     * at that moment.
     */
    @Override
    public final int hashCode() {
        if (this.cachedHashCode == null) {
            this.cachedHashCode = super.hashCode();
        }
        return this.cachedHashCode;
    }

    @Override
    public final String toString() {
        if (this.cachedString == null) {
            this.cachedString = super.toString();
        }
        return this.cachedString;
    }

    /**
     * Merges two maps whose keys are in ascending String order. Space is sized for every entry and
     * value of both inputs as if no key were shared; shared keys leave slots unused, which the end
     * of the constructor removes. For example left {a:[x,z], c:[w]} and right {a:[y,z], b:[v]},
     * with x<y<z under the comparator, give 4 entry slots and totalUsed 10; the result holds a, b,
     * c with values x, y, z, v, w, so writeIdx ends at 3 and the gap is one slot.
     */
    public SortedArrayMap(SortedArrayMap left, SortedArrayMap right) {
        int leftSize = left.size();
        int rightSize = right.size();
        // entry slots come first; values are written after them
        int valuePos = rightSize + leftSize;
        int totalUsed = left.offsets[left.size()] + right.offsets[right.size()];
        int offsetCount = valuePos + 1;
        Object[] mergedElements = new Object[totalUsed];
        int[] mergedOffsets = new int[offsetCount];
        // Values start right after the worst-case number of entry slots, and this count stands as
        // offsets[0] until the gap is closed.
        mergedOffsets[0] = valuePos;
        Map.Entry leftEntry = left.entryAt(0);
        Map.Entry rightEntry = right.entryAt(0);
        int rightIdx = 0;
        int leftIdx = 0;
        int writeIdx = 0;

        merge:
        while (leftEntry != null || rightEntry != null) {
            int nextIdx = writeIdx + 1;

            if (leftEntry != null) {
                if (rightEntry != null) {
                    String leftKey = (String) leftEntry.getKey();
                    String rightKey = (String) rightEntry.getKey();
                    int cmp = leftKey.compareTo(rightKey);

                    // Same key on both sides: the two value ranges are merged in comparator order
                    // into one new entry, and this branch always leaves through continue merge,
                    // never reaching the code below it.
                    if (cmp == 0) {
                        rightIdx++;
                        leftIdx++;
                        String mergedKey = (String) leftEntry.getKey();
                        mergedElements[writeIdx] = new AbstractMap.SimpleImmutableEntry(mergedKey, new SlotKeySet(this, writeIdx));
                        SlotKeySet leftSet = (SlotKeySet) leftEntry.getValue();
                        SlotKeySet rightSet = (SlotKeySet) rightEntry.getValue();
                        int leftSetIdx = 0;
                        int rightSetIdx = 0;

                        while (true) {
                            int leftSize1 = leftSet.end();
                            SortedArrayMap leftMap = leftSet.owner;
                            int leftSetSize = leftSize1 - leftSet.start();
                            int rightSetSize = rightSet.end() - rightSet.start();

                            // Both ranges are used up: record where this entry's values end and
                            // step each side to its next key.
                            if (leftSetIdx >= leftSetSize && rightSetIdx >= rightSetSize) {
                                mergedOffsets[nextIdx] = valuePos;
                                leftEntry = left.entryAt(leftIdx);
                                rightEntry = right.entryAt(rightIdx);
                                writeIdx = nextIdx;
                                continue merge;
                            }

                            int valueCmp;
                            // An exhausted side counts as larger, so the other side's remaining
                            // values are taken without comparing.
                            if (leftSetIdx == leftSet.end() - leftSet.start()) {
                                valueCmp = 1;
                            } else if (rightSetIdx == rightSet.end() - rightSet.start()) {
                                valueCmp = -1;
                            } else {
                                valueCmp = 0;
                            }

                            if (valueCmp == 0) {
                                Object leftVal = leftMap.elements[leftSet.start() + leftSetIdx];
                                Object rightVal = rightSet.owner.elements[rightSet.start() + rightSetIdx];
                                valueCmp = Comparators.keyComparator.compare(leftVal, rightVal);
                            }

                            Object addValue;
                            if (valueCmp < 0) {
                                addValue = leftMap.elements[leftSet.start() + leftSetIdx];
                                leftSetIdx++;
                            } else {
                                addValue = rightSet.owner.elements[rightSet.start() + rightSetIdx];
                                rightSetIdx++;
                                // Equal values are kept once: the right copy is written and the
                                // left index skips its twin, so z in the example appears a single
                                // time.
                                if (valueCmp == 0) {
                                    leftSetIdx++;
                                }
                            }

                            mergedElements[valuePos++] = addValue;
                        }
                    }

                    // Distinct keys: the smaller one is copied whole, and cmp is never 0 here.
                    if (cmp >= 0) {
                        rightIdx++;
                        valuePos = copyEntry(rightEntry, writeIdx, valuePos, mergedElements, mergedOffsets);
                        rightEntry = right.entryAt(rightIdx);
                    } else {
                        leftIdx++;
                        valuePos = copyEntry(leftEntry, writeIdx, valuePos, mergedElements, mergedOffsets);
                        leftEntry = left.entryAt(leftIdx);
                    }
                } else {
                    leftIdx++;
                    valuePos = copyEntry(leftEntry, writeIdx, valuePos, mergedElements, mergedOffsets);
                    leftEntry = left.entryAt(leftIdx);
                }
            } else {
                rightIdx++;
                valuePos = copyEntry(rightEntry, writeIdx, valuePos, mergedElements, mergedOffsets);
                rightEntry = right.entryAt(rightIdx);
            }

            writeIdx = nextIdx;
        }

        // close the gap left by merged duplicate keys between entry slots and values
        int allocatedEntries = mergedOffsets[0];
        // delta is the number of entry slots left unused by shared keys; every offset moves down
        // by it, and the values are shifted to begin right after the last real entry.
        int delta = allocatedEntries - writeIdx;
        if (delta != 0) {
            for (int i = 0; i <= writeIdx; ++i) {
                mergedOffsets[i] = mergedOffsets[i] - delta;
            }

            int newTotal = mergedOffsets[writeIdx];
            int newSize = newTotal - writeIdx;
            Object[] tempElements;
            // A fresh, shorter array is made only when shouldCompact judges the waste large;
            // otherwise the values move down inside the same array, which System.arraycopy allows
            // for overlapping ranges. In the example totalUsed of 10 is not above 16, so the move
            // is in place.
            if (shouldCompact(totalUsed, newTotal)) {
                tempElements = new Object[newTotal];
                System.arraycopy(mergedElements, 0, tempElements, 0, writeIdx);
            } else {
                tempElements = mergedElements;
            }
            System.arraycopy(mergedElements, allocatedEntries, tempElements, writeIdx, newSize);
            mergedElements = tempElements;
        }

        this.elements = mergedElements;
        // Only offsets[0] + 1 offsets are needed, and the array is trimmed to that length when
        // shouldCompact judges it worthwhile.
        int finalSize = mergedOffsets[0] + 1;
        this.offsets = shouldCompact(mergedOffsets.length, finalSize) ? Arrays.copyOf(mergedOffsets, finalSize) : mergedOffsets;
    }
}

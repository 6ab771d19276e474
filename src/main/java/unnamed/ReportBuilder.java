/*
 * Collects named rows and one table entry, each a Pair2 of a name and an optional ValueMap built
 * from RowValue arguments. addRow appends to rows in call order, while setHeader and setTable each
 * replace table, so the last call wins. The value maps are LinkedHashMaps, which keep entries in
 * the order they are produced.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class ReportBuilder {

    public final String name;

    public final ArrayList rows;

    public Pair2 table;

    public ReportBuilder(VariantHolder def, String name, String displayName) {
        this.name = name;
        this.rows = new ArrayList();
        this.table = new Pair2("", null);
    }

    public final void addRow(String name, RowValue... valueArray) {
        ValueMap chainedVals;

        // Throws NullPointerException for a null name before anything is added.
        name.getClass();
        if (valueArray.length == 0) {
            // No values gives a null map, whereas setTable with no values stores an empty one.
            chainedVals = null;
        } else {
            IndexRange entries = new IndexRange(1, new ArrayIndexSequence(0, valueArray));
            // The map is presized from the entry count but never below 16.
            int initialCapacity = MapUtils.capacityFor(CollectionSizes.sizeOf(entries));
            if (initialCapacity < 16) {
                initialCapacity = 16;
            }
            LinkedHashMap map = new LinkedHashMap(initialCapacity);
            Iterator iter = entries.iterator();
            while (true) {
                IteratorWrapper wrapper = (IteratorWrapper) iter;
                // The loop ends on the wrapped iterator's hasNext. A repeated key keeps its first
                // position but takes the later value.
                if (!wrapper.delegate.hasNext()) break;
                EntryPair entr = (EntryPair) wrapper.next();
                RowValue value = (RowValue) entr.second;
                map.put(entr.first, value);
            }
            chainedVals = new ValueMap(map);
        }
        Pair2 row = new Pair2(name, chainedVals);
        this.rows.add(row);
    }

    public final void setHeader(HeaderInfo header) {
        header.getClass();
        // Drops any values set by setTable and keeps only the title.
        this.table = new Pair2(header.title, null);
    }

    public final void setTable(String str, RowValue... values) {
        str.getClass();
        IndexRange entries = new IndexRange(1, new ArrayIndexSequence(0, values));
        int initialCapacity = MapUtils.capacityFor(CollectionSizes.sizeOf(entries));
        if (initialCapacity < 16) {
            initialCapacity = 16;
        }
        LinkedHashMap map = new LinkedHashMap(initialCapacity);
        Iterator iter = entries.iterator();
        while (true) {
            IteratorWrapper wrapper = (IteratorWrapper) iter;
            if (!wrapper.delegate.hasNext()) break;
            EntryPair entr = (EntryPair) wrapper.next();
            RowValue val = (RowValue) entr.second;
            map.put(entr.first, val);
        }
        ValueMap valueMap = new ValueMap(map);
        this.table = new Pair2(str, valueMap);
    }
}

/*
 * Two-way mapping between Priority values and small integers. A HashMap holds each Priority's
 * number, and a SparseArray holds the reverse lookup; both are filled in the static initializer.
 * The reverse table is built from the forward map's entries, so the two always agree. Lookups that
 * miss in either direction are reported as errors rather than given a fallback.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;

public abstract class PriorityMapping {
    public static final SparseArray priorityByValue;
    public static final HashMap valueByPriority;

    static {
        SparseArray sparseArray = new SparseArray();
        priorityByValue = sparseArray;
        HashMap map = new HashMap();
        valueByPriority = map;
        // DEFAULT maps to 0, VERY_LOW to 1 and HIGHEST to 2.
        map.put(Priority.DEFAULT, 0);
        map.put(Priority.VERY_LOW, 1);
        map.put(Priority.HIGHEST, 2);
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            Priority priority = (Priority) it.next();
            // HashMap iteration order is unspecified, but SparseArray.append still places keys
            // correctly when they arrive out of order.
            sparseArray.append(((Integer) valueByPriority.get(priority)).intValue(), priority);
        }
    }

    public static int toPriorityValue(Priority priority) {
        Integer num = (Integer) valueByPriority.get(priority);
        if (num != null) {
            return num.intValue();
        }
        // A Priority absent from the map is reported as a state error; 0 is returned only if that
        // call returns.
        ErrorThrower.throwStateError(priority, "PriorityMapping is missing known Priority value ");
        return 0;
    }

    public static Priority toPriority(int priorityValue) {
        Priority priority = (Priority) priorityByValue.get(priorityValue);
        if (priority != null) {
            return priority;
        }
        // An unknown integer such as 3 is reported through checkArgument, with a message that
        // names the value.
        Preconditions3.checkArgument(TypeRegistry3.appendValue(priorityValue, "Unknown Priority for value "));
        return null;
    }
}

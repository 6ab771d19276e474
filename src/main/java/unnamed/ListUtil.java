/*
 * List helpers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ListUtil {
    /** The list in its smallest form: an empty or one-element list, or the list trimmed to size. */
    public static List compact(ArrayList list) {
        switch (list.size()) {
            case 0:
                return Collections.emptyList();
            case 1:
                return Collections.singletonList(list.get(0));
            default:
                list.trimToSize();
                return list;
        }
    }
}

/*
 * Gives Closeable subclasses one static HashMap, shared by every subclass and every instance.
 */
package unnamed;

import java.io.Closeable;
import java.util.HashMap;

public abstract class AbstractCloseableCache implements Closeable {
    public static final HashMap cache = new HashMap();
}

/*
 * Builds at class load a fixed map from class and package names to OkHttp logger names, plus a
 * shared listener set. Keys keep insertion order; an empty map falls back to bi0.f, a single entry
 * to a singleton map, and otherwise the entries are copied into a new LinkedHashMap.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class OkHttpLoggerRegistry {
    public static final Map loggerNames;
    /**
     * A CopyOnWriteArraySet lets listeners be iterated while others are added or removed.
     */
    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

    static {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Package pkg = lr1.class.getPackage();
        // getPackage can return null, in which case the package entry is left out rather than
        // mapping a null key.
        String name = pkg != null ? pkg.getName() : null;
        if (name != null) {
            linkedHashMap.put(name, "OkHttp");
        }
        linkedHashMap.put(lr1.class.getName(), "");
        linkedHashMap.put(nu0.class.getName(), "");
        linkedHashMap.put(qo2.class.getName(), "okhttp.TaskRunner");
        linkedHashMap.put("okhttp3.mockwebserver.MockWebServer", "okhttp.MockWebServer");
        int size = linkedHashMap.size();
        Map map = bi0.f;
        if (size != 0) {
            if (size != 1) {
                map = new LinkedHashMap(linkedHashMap);
            } else {
                Map.Entry entry = (Map.Entry) linkedHashMap.entrySet().iterator().next();
                Map singletonMap = Collections.singletonMap(entry.getKey(), entry.getValue());
                singletonMap.getClass();
                map = singletonMap;
            }
        }
        loggerNames = map;
    }
}

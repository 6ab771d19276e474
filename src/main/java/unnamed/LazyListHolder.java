/*
 * Keeps a shared LazyValue, built with LazyInitializer.SYS_NANOTIME at class load; getList returns
 * its value cast to List.
 */
package unnamed;

import java.util.List;

public final class LazyListHolder {
    public static final LazyListHolder INSTANCE;
    public static final LazyValue lazyList;

    static {
        INSTANCE = new LazyListHolder();
        lazyList = new LazyValue(LazyInitializer.SYS_NANOTIME);
    }

    public static List getList() {
        return (List) LazyListHolder.lazyList.getValue();
    }
}

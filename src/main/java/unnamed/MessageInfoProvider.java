/*
 * Lookup that reports whether it handles a message class and returns that class's schema info.
 */
package unnamed;

public interface MessageInfoProvider {
    boolean isSupported(Class clazz);

    RawMessageInfo2 messageInfoFor(Class clazz);
}

/*
 * Keeps the one preference Dispatcher of the process; PhoneApplication creates it once under the
 * class lock.
 */
package unnamed;

public abstract class DispatcherHolder {
    public static Dispatcher dispatcher;
}

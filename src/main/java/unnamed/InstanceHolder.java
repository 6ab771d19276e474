package unnamed;

/**
 * Holds one shared FocusToolsController in a volatile static field, so threads see updates.
 */
public abstract class InstanceHolder {
    public static volatile FocusToolsController instance;
}

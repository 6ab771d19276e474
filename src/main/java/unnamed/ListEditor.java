package unnamed;

/**
 * Minimal mutation contract: empty a list or replace one indexed element.
 */
public interface ListEditor {
    void clear();

    void setAt(int i, Object obj);
}

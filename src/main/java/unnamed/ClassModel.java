/*
 * A loaded class as annotation loading sees it.
 */
package unnamed;

public final class ClassModel {
    public final Class<?> type;

    public ClassModel(Class<?> type) {
        this.type = type;
    }
}

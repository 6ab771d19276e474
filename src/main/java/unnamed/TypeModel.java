/*
 * The type of an annotation parameter.
 */
package unnamed;

public final class TypeModel {
    public final Class<?> type;

    public TypeModel(Class<?> type) {
        this.type = type;
    }
}

/*
 * Creates empty EnumSet or EnumMap instances for a declared generic type, with the kind fixed at
 * construction selecting which. The first type argument must be a concrete Class, since both
 * collections need the enum class up front.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.EnumSet;

/**
 * Instantiates EnumSet, which doesn't have a default constructor, as well as EnumMap, from a parameterized type.
 */
public final class EnumCollectionFactory implements ObjectConstructor {

    /**
     * 0 builds an EnumSet; any other value builds an EnumMap.
     */
    public final int kind;

    /**
     * The whole parameterized collection type, such as EnumSet<Color>, whose first argument is
     * read in construct.
     */
    public final Type collectionType;

    public EnumCollectionFactory(Type elementType, int i) {
        this.kind = i;
        this.collectionType = elementType;
    }

    @Override
    public final Object construct() {
        int i = this.kind;
        Type type = this.collectionType;
        switch (i) {
            case 0:
                // A raw EnumSet carries no element class, so it is rejected.
                if (!(type instanceof ParameterizedType)) {
                    throw new JsonFailure("Invalid EnumSet type: " + type, 3);
                }
                Type t = ((ParameterizedType) type).getActualTypeArguments()[0];
                // Rejects wildcards, type variables and nested generics, e.g. EnumSet<? extends
                // Color> or EnumSet<T>.
                if (!(t instanceof Class)) {
                    throw new JsonFailure("Invalid EnumSet type: " + type, 3);
                }
                return EnumSet.noneOf((Class) t);
            default:
                if (!(type instanceof ParameterizedType)) {
                    throw new JsonFailure("Invalid EnumMap type: " + type, 3);
                }
                // For EnumMap<K, V> the key type is argument 0; the value type plays no part.
                Type k = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (!(k instanceof Class)) {
                    throw new JsonFailure("Invalid EnumMap type: " + type, 3);
                }
                return new EnumMap((Class) k);
        }
    }
}

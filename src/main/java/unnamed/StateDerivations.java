/*
 * Derives new Options from existing ones, keeping the mapping and building the lazy part from a
 * LazyComputation over the source options; withTransform$default can also replace the resolver.
 */
package unnamed;

public abstract class StateDerivations {
    public static Options withTransform$default(Options options, Lookup map, Extras extras, int mask) {
        // Bit 2 of mask marks extras as defaulted, so it is forced to null and the original
        // resolver is kept. When extras is given, a TransformedResolver over options, map and
        // extras replaces it.
        if ((mask & 2) != 0) {
            extras = null;
        }
        options.getClass();
        LazyValue lazy = LazyFactory.create(LazyMode.NONE, new LazyComputation(2, options, map, false));
        TypeMapping typeMapping = (TypeMapping) options.mapping;
        TypeResolver typeResolver = extras != null
                ? new TransformedResolver(options, map, extras, 0)
                : (TypeResolver) options.resolver;
        return new Options(typeMapping, typeResolver, lazy);
    }

    public static final Options withFilter(Options options, Annotations annotations) {
        options.getClass();
        annotations.getClass();
        // Empty annotations return the very same Options instance.
        if (annotations.isEmpty()) {
            return options;
        }
        TypeMapping typeMapping = (TypeMapping) options.mapping;
        TypeResolver typeResolver = (TypeResolver) options.resolver;
        return new Options(typeMapping, typeResolver, LazyFactory.create(LazyMode.NONE, new LazyComputation(3, options, annotations, false)));
    }
}

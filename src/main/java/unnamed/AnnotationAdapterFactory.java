/*
 * Builds type adapters for classes carrying a JsonAdapter annotation. create reads the annotation
 * from the requested raw type and hands it to bindAdapter. bindAdapter instantiates the annotated
 * value class through the DatabaseConfig constructor lookup and turns that instance into a
 * TypeAdapter. Factories bound for class-level annotations are kept in a concurrent map shared
 * across all calls, so one factory instance serves each annotated class.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates type adapters for types annotated with {@link JsonAdapter}.
 */
public final class AnnotationAdapterFactory implements TypeAdapterFactory {
    public static final PlaceholderFactory defaultSentinel =
            new PlaceholderFactory(0);

    static {
        new PlaceholderFactory(0);
    }

    public final DatabaseConfig constructorConstructor;
    /** Factories created for class-level annotations, keyed by raw type. */
    public final ConcurrentHashMap adapterCache;

    public AnnotationAdapterFactory(DatabaseConfig constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
        this.adapterCache = new ConcurrentHashMap<>();
    }

    @Override
    public final TypeAdapter create(JsonContext gson, TypeKey type) {
        JsonAdapter annotation = (JsonAdapter) type.rawType.getAnnotation(JsonAdapter.class);
        // Types without the annotation yield null, meaning this factory supplies no adapter for
        // them.
        if (annotation == null) {
            return null;
        }

        return bindAdapter(constructorConstructor, gson, type, annotation, true);
    }

    public final TypeAdapter bindAdapter(
            DatabaseConfig constructorConstructor, JsonContext gson, TypeKey type,
            JsonAdapter annotation, boolean isClassJsonAdapterFactory) {
        Class adapterClass = annotation.value();
        // The annotated value class is constructed anew on every call, even when a cached factory
        // for the same type later replaces the new instance.
        Object instance = constructorConstructor.getConstructor(new TypeKey<>(adapterClass), true).construct();

        boolean nullSafe = annotation.nullSafe();

        TypeAdapter adapter;
        if (instance instanceof TypeAdapter) {
            adapter = (TypeAdapter) instance;
        } else if (instance instanceof TypeAdapterFactory) {
            TypeAdapterFactory factory = (TypeAdapterFactory) instance;
            // Reuse one factory instance per annotated class
            if (isClassJsonAdapterFactory) {
                // putIfAbsent keeps the first factory stored for the raw type; when two threads
                // race, the loser drops its own instance and uses the one already in the map.
                TypeAdapterFactory existing = (TypeAdapterFactory) adapterCache.putIfAbsent(type.rawType, factory);
                if (existing != null) {
                    factory = existing;
                }
            }
            adapter = factory.create(gson, type);
        } else {
            throw new IllegalArgumentException("Invalid attempt to bind an instance of "
                    + instance.getClass().getName() + " as a @JsonAdapter for " + TypeUtils.typeToString(type.type)
                    + ". @JsonAdapter value must be a TypeAdapter, TypeAdapterFactory,"
                    + " JsonSerializer or JsonDeserializer.");
        }

        // A null adapter from the factory is returned as is, without the nullSafe wrapping.
        if (adapter != null && nullSafe) {
            return adapter.a();
        }

        return adapter;
    }
}

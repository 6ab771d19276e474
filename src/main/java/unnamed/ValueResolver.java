/*
 * Extends RecordReader with two lookups, resolve and resolveAsync, that both take a reader scope,
 * a property and its Kotlin type.
 */
package unnamed;

public interface ValueResolver extends RecordReader {
    Object resolve(ReaderScope readerScope, ProtoProperty protoProperty, KotlinType kotlinType);

    Object resolveAsync(ReaderScope readerScope, ProtoProperty protoProperty, KotlinType kotlinType);
}

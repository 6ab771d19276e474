/*
 * Factory contract that builds a TypeAdapter for a given type token using a Gson instance.
 */
package unnamed;

public interface TypeAdapterFactory {
    TypeAdapter create(Gson gson, TypeToken type);
}

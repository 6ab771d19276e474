/*
 * Declares one call that registers a Converter for a class and returns a SchemaRegistry.
 */
package unnamed;

public interface SchemaRegistry {
    SchemaRegistry registerSchema(Class cls, Converter converter);
}

/*
 * Lists four parameter kinds: instance, context, extension receiver and value.
 */
package unnamed;

public enum ParameterKind {
    INSTANCE,
    CONTEXT,
    EXTENSION_RECEIVER,
    VALUE
}

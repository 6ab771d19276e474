/*
 * Lists three retention levels: at runtime, in binary output, or source only.
 */
package unnamed;

public enum AnnotationRetentionKind {
    RUNTIME,
    BINARY,
    SOURCE
}

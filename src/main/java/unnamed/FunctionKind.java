/*
 * Lists five function kinds, UNKNOWN included, plus a shared static lookup table.
 */
package unnamed;

public enum FunctionKind {
    Function,
    SuspendFunction,
    KFunction,
    KSuspendFunction,
    UNKNOWN;
    
    public static final LookupTable lookup = new LookupTable(10);
}

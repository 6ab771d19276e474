/*
 * An operation of the register-based intermediate code: its opcode and the exceptions it may
 * throw.
 */
package unnamed;

public final class RopOperation {
    public final int opcode;
    public final TypeList exceptions;

    public RopOperation(int opcode, TypeList exceptions) {
        this.opcode = opcode;
        this.exceptions = exceptions;
    }
}

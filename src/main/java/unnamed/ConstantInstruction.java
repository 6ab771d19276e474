/*
 * Instruction that carries a Constant. The constant is required at construction, and the
 * instruction's description is the constant's own value text.
 */
package unnamed;

public abstract class ConstantInstruction extends Instruction {
    public final Constant constant;

    public ConstantInstruction(Opcode opcode, Label label, Register register, RegisterList registerList, Constant constant) {
        super(opcode, label, register, registerList);
        // Runs after the superclass constructor, so a null constant fails construction only once
        // the base fields are already set.
        if (constant == null) {
            Failures.nullPointer("cst == null");
            throw null;
        }
        this.constant = constant;
    }

    @Override
    public String describe() {
        return constant.describeValue();
    }
}

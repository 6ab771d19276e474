/*
 * Instruction that carries one constant, which is never null. Its readable text is the constant's
 * readable form.
 */
package unnamed;

public abstract class ConstantOpInsn extends InsnBase {
   public final Constant constant;

   public ConstantOpInsn(SourcePosition position, Opcode opcode, ShardRecord record, RegisterList registers, Constant constant) {
      super(position, opcode, record, registers);
      // A null constant is reported as an error and then throws, so the object is never created
      // without one.
      if (constant != null) {
         this.constant = constant;
      } else {
         Preconditions2.error("cst == null");
         throw null;
      }
   }

   @Override
   public String toHumanString() {
      return this.constant.toHuman();
   }
}

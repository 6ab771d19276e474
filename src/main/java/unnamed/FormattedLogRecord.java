/*
 * An instruction whose encoding, size and listing text all come from its opcode's format;
 * withOperandOffset returns a copy built from the operand list shifted by the given offset.
 */
package unnamed;

public abstract class FormattedLogRecord extends Instruction {

  public FormattedLogRecord(Opcode opcode, PositionInfo position, OperandList operands) {
    super(opcode, position, operands);
  }

  @Override
  public final Instruction withOperandOffset(int offset) {
    return this.withOperands(operands.shifted(offset));
  }

  @Override
  public final void writeTo(CodeOutput output) {
    this.opcode.format.write(output, this);
  }

  @Override
  public final int size() {
    return this.opcode.format.size();
  }

  @Override
  public final String toListing() {
    Opcode opcode = this.opcode;
    InstructionFormat format = opcode.format;

    String name = opcode.getName();
    String arguments = format.argumentText(this);
    String comment = format.commentText(this);
    // The listing is the opcode name, then a space and the arguments only if the format gives
    // argument text, then " // " and the comment only if it gives comment text; for example, name
    // add, arguments v0, v1 and no comment give "add v0, v1".
    StringBuilder builder = new StringBuilder(100);

    builder.append(name);

    if (arguments.length() != 0) {
      builder.append(' ');

      builder.append(arguments);
    }

    if (comment.length() != 0) {
      builder.append(" // ");

      builder.append(comment);
    }

    return builder.toString();
  }
}

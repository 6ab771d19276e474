/*
 * Returns a buffer's p output, optionally preceded by a prefix line.
 */
package unnamed;

public final class TextResultBuilder extends nz2 {
  public final e70 owner;

  public TextResultBuilder(e70 owner) {
    this.owner = owner;
  }

  @Override
  public final p55 B0(p55 args) {
    ii1 inputTable = args.a(1);
    ei1 buf;
    // If argument 1 is an ei1, it is the buffer and the optional prefix and count move to 2 and 3;
    // otherwise owner.I.O is used, and count defaults to 1.
    int startIdx = 1;
    if(inputTable instanceof ei1) {
      buf = args.g();
      startIdx = 2;
    } else {
      buf = owner.I.O;
    }

    String prefix = args.p(startIdx++, null);
    int numSuffixHyphens = args.o(startIdx++, 1);
    String body = e70.U1(buf).p(numSuffixHyphens);

    String shapeId = null;
    if (prefix != null) {
      shapeId = prefix + "\n" + body;
    } else {
      shapeId = body;
    }
    return vh1.Y1(shapeId);
  }

}

/*
 * Non-empty cell of a linked list of expressions; positions are 1-based and every lookup recurses
 * down the tail.
 */
package unnamed;

/** A list cell holding a head element followed by the rest of the list. */
public final class ConsCellExpr extends ConsSlot {

  public final Expr head;
  public final ConsSlot tail;

  public ConsCellExpr(Expr head, ConsSlot tail) {
    this.head = head;
    this.tail = tail;
  }

  @Override
  public Expr getItem(int i) {
    if (i == 1) {
      return head;
    } else {
      // getItem(3) asks the tail for item 2, which asks its own tail for item 1.
      return tail.getItem(i - 1);
    } // This is O(n)
  }

  @Override
  public Expr first() {
    return head;
  }

  @Override
  public int length() {
    // Walks the whole list, adding one per cell to the tail's length.
    return 1 + tail.length();
  }

  @Override
  public ConsSlot subList(int start) {
    if (start == 1) {
      return this;
    }
    if (start == 2) {
      return tail;
    }
    // Reached only when start is below 1, since 1 and 2 have already returned.
    if (start <= 2) {
      Expr.argumentError(1, "start must be > 0");
      throw null;
    }
    return tail.subList(start - 1);
  }
}

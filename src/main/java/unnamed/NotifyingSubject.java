package unnamed;

import java.util.ArrayList;

/**
 * A layout node whose kind depends on the anchor it is created for.
 */
public class NotifyingSubject extends LayoutNode {
  public int counter;

  public NotifyingSubject(LayoutAnchor node) {
    super(node);

    if (node instanceof PrimaryLayoutAnchor) {
      kind = 2;
    } else {
      kind = 3;
    }
  }

  /**
   * Resolves to the given value once, then lets every dependent update itself.
   */
  @Override
  public final void resolve(int axis) {
    if (resolved) {
      return;
    }

    resolved = true;
    resolvedValue = axis;

    for (LayoutItem p : (ArrayList<LayoutItem>) dependents) {
      p.update(p);
    }
  }
}

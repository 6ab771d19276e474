/*
 * Rates two contexts with matchLevel. It returns 1 when both are ScopedItems with equal names and
 * both are scoped, 2 when the names match and exactly one is scoped, and 3 otherwise. The state
 * argument is ignored, and the priority is always 3.
 */
package unnamed;

public final class NameMatchComparator implements MatchStrategy {

  @Override
  public final int getPriority() {
    return 3;
  }

  @Override
  public final int matchLevel(RequestContext first, RequestContext second, ContextState state) {
    if (second instanceof ScopedItems && first instanceof ScopedItems) {
      if (ArrayUtils.objectsEqual(((ScopedItems)second).getName(), ((ScopedItems)first).getName())) {
        if (ScopeUtils.isScoped((ScopedItems)second) && ScopeUtils.isScoped((ScopedItems)first)) {
          return 1;
        } else if (ScopeUtils.isScoped((ScopedItems)second) || ScopeUtils.isScoped((ScopedItems)first)) {
          return 2;
        }
      }
    }
    return 3;
  }
}

/*
 * Decides recursively whether an accessibility node matches: its name must be in NodeRules.NAMES,
 * and then either its role is listed in NodeRules.ROLES with no flags set, or it is eligible and
 * at least one child matches by the same test.
 */
package unnamed;

import java.util.Collection;

public abstract class TreeMatcher {
  /** True if the node qualifies by itself or, when eligible, through a matching child. */
  public static boolean matchesTree(AccessibilityNode node) {
    // Throws NullPointerException on a null node before any lookup; the same check guards the
    // children collection and each child.
    node.getClass();
    if (!NodeRules.NAMES.contains(node.getName()))
      return false;
    // An unlisted role or any flag sends the node to the eligibility and child search; otherwise
    // it matches at once.
    if (!CollectionUtils.contains(NodeRules.ROLES, ClassifierUtils.getRole(node))
        || !node.getFlags().isEmpty()) {
      if (!NodeChecks.isEligible(node))
        return false;

      Collection<AccessibilityNode> children = node.getChildren();
      children.getClass();
      if (children.isEmpty())
        return false;

      for (AccessibilityNode child : children) {
        child.getClass();
        if (matchesTree(child))
          return true;
      }
      return false;
    }
    return true;
  }
}

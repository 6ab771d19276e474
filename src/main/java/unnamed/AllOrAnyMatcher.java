/*
 * Combines child predicates into one: mode 0 passes only when every child passes, and any other
 * mode passes when at least one child passes, stopping at the first child that decides the result.
 */
package unnamed;

import java.util.LinkedList;

public final class AllOrAnyMatcher extends Predicate0 {
	public final LinkedList<Predicate0> children;

	public final int mode;

	@Override
	public final boolean test(Object v) {
		switch (mode) {
			case 0: {
				for (Predicate0 p : this.children) {
					if (!p.test(v)) {
						return false;
					}
				}
				return true;
			}
			default: {
				for (Predicate0 p : this.children) {
					if (p.test(v)) {
						return true;
					}
				}
				return false;
			}
		}
	}

	@Override
	public Predicate0 and(Predicate0 other) {

		switch (mode) {
			case 0: {
				// A mode-0 matcher takes further and() operands into its own list, so a chain of
				// conjunctions stays one flat matcher; a null operand is ignored and the same
				// matcher is returned.
				if (other != null) {
					children.add(other);
				}
				return this;
			}
		}

		// Other modes do not absorb the operand and fall back to the inherited combination.
		return super.and(other);
	}

	public AllOrAnyMatcher(Predicate0 a, Predicate0 b, int modeIndex) {
		mode = modeIndex;
		// Both branches build the same two-element list of a and b, so the mode only changes how
		// test and and behave.
		switch (mode) {
			case 1:
				LinkedList<Predicate0> children1 = new LinkedList<>();
				children = children1;
				children1.add(a);
				children1.add(b);
				break;

			default:
				LinkedList<Predicate0> children0 = new LinkedList<>();
				children = children0;
				children0.add(a);
				children0.add(b);
				break;
		}

	}
}

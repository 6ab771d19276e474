/*
 * Wraps one final double as a value node, with equality and hashing that agree with each other.
 */
package unnamed;

public final class DoubleValue2 extends AbstractValueNode {

	public final double value;

	public DoubleValue2(double value) {
		this.value = value;
	}

	@Override
	public final Object getValue() {
		return value;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof DoubleValue2))
			return false;
		DoubleValue2 other = (DoubleValue2) obj;
		// Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which keeps equals
		// consistent with Double.hashCode.
		return Double.compare(value, other.value) == 0;
	}

	@Override
	public final int hashCode() {
		return Double.hashCode(value);
	}

}

/*
 * Tracks, besides the values, whether they are in non-decreasing order. Mutators call
 * ensureMutable first, so the shared EMPTY_LIST, frozen in the static block, rejects changes.
 * equals compares the sorted flag as well as the values.
 */
package unnamed;

/**
 * A growable list of ints on top of a primitive array.
 */
public final class IntArrayList extends MutableListBase {

	public static final IntArrayList EMPTY_LIST;
	public int[] array;
	public int size;
	/**
	 * True while each appended value is at least the one before; any set call makes it false, even
	 * when the order survives.
	 */
	public boolean sorted;

	static {
		IntArrayList emptyList = new IntArrayList(0);
		EMPTY_LIST = emptyList;
		emptyList.isMutable = false;
	}

	/**
	 * A negative capacity is reported as an illegal argument instead of the array exception.
	 */
	public IntArrayList(int i) {
		super(true);
		this.size = 0;
		this.sorted = true;
		try {
			this.array = new int[i];
		} catch (NegativeArraySizeException e) {
			Preconditions2.failIllegalArgument("size < 0");
			throw null;
		}
	}

	public void add(int i) {
		ensureMutable();
		int i2 = this.size;
		int[] iArr = this.array;
		if (i2 == iArr.length) {
			// Grows to 1.5 times plus 10, e.g. a full array of 4 becomes 16 slots and an empty one
			// 10.
			int i3 = ((i2 * 3) / 2) + 10;
			int[] iArr2 = new int[i3];
			System.arraycopy(iArr, 0, iArr2, 0, i2);
			this.array = iArr2;
		}
		int[] iArr3 = this.array;
		int i4 = this.size;
		this.size = i4 + 1;
		iArr3[i4] = i;
		int i5 = this.size;
		if (!this.sorted || i5 <= 1) {
			return;
		}
		// Only the newest pair is compared, since earlier pairs were checked on their own adds;
		// once false, sorted stays false.
		this.sorted = i >= iArr3[i4 + (-1)];
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof IntArrayList)) {
			return false;
		}
		IntArrayList intList = (IntArrayList) obj;
		// Lists holding the same values can be unequal if one was changed by set and the other was
		// not.
		if (this.sorted != intList.sorted) {
			return false;
		}
		if (this.size != intList.size) {
			return false;
		}
		for (int i = 0; i < this.size; i++) {
			int[] iArr = this.array;
			int val = iArr[i];
			int[] iArr2 = intList.array;
			if (val != iArr2[i]) {
				return false;
			}
		}
		return true;
	}

	public int get(int i) {
		if (i < this.size) {
			try {
				return this.array[i];
			} catch (ArrayIndexOutOfBoundsException e) {
				Preconditions2.failIndex("");
				return 0;
			}
		}
		Preconditions2.failIndex("n >= size()");
		return 0;
	}

	@Override
	public int hashCode() {
		int i = 0;
		for (int i2 = 0; i2 < this.size; i2++) {
			// Same 31-multiplier scheme as List.hashCode but starting from 0, e.g. {1, 2} hashes
			// to 33.
			i = (i * 31) + this.array[i2];
		}
		return i;
	}

	public void set(int i, int i2) {
		ensureMutable();
		if (i < this.size) {
			try {
				this.array[i] = i2;
				this.sorted = false;
				return;
			} catch (ArrayIndexOutOfBoundsException e) {
				if (i >= 0) {
					return;
				}
				Preconditions2.failIllegalArgument("");
				return;
			}
		}
		Preconditions2.failIndex("n >= size()");
	}

	@Override
	public String toString() {
		// Capacity guess of five chars per value plus ten.
		StringBuilder sb = new StringBuilder((this.size * 5) + 10);
		sb.append('{');
		for (int i = 0; i < this.size; i++) {
			if (i != 0) {
				sb.append(", ");
			}
			sb.append(this.array[i]);
		}
		sb.append('}');
		return sb.toString();
	}
}

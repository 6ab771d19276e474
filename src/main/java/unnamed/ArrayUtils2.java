/*
 * Static helpers over arrays: copying ranges with System.arraycopy, searching, taking the first,
 * last or sole element, joining to text, concatenating, zipping and converting to lists, sets and
 * sequences. The methods are independent of one another, except that joinToString$default builds
 * its text through appendElements. asList and toSet return INSTANCE objects for empty arrays and
 * single-element helpers for length 1, and build fresh collections only for longer arrays. Only
 * the copy and fill helpers write into an array passed in; the rest read it and return new
 * results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public abstract class ArrayUtils2 extends ArrayBoundsBase {
	/**
	 * Empty arrays share the EmptyElementSequence instance; any other array is wrapped with a
	 * start index of 0.
	 */
	public static final ElementSequence asSequence(Object[] objArr) {
		if (objArr.length == 0) {
			return EmptyElementSequence.INSTANCE;
		}
		return new ArrayElementSequence(0, objArr);
	}

	/**
	 * The count is endIndex - startIndex, so start 2 and end 5 copy three ints into
	 * destination[destinationOffset..destinationOffset+2]; arraycopy throws
	 * IndexOutOfBoundsException when endIndex < startIndex or a range leaves either array.
	 */
	public static final void copyInts(int destinationOffset, int startIndex, int endIndex, int[] source, int[] destination) {
		System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
	}

	public static final void copyObjects(int destinationOffset, int startIndex, int endIndex, Object[] source, Object[] destination) {
		System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
	}

	public static final void copyBytes(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex) {
		System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
	}

	// Bit 4 of the mask means the start index was omitted and defaults to 0.
	public static void copyObjectsFrom(int startIndex, int endIndex, int mask, Object[] source, Object[] destination) {
		// The copy always lands at destination index 0; with mask bit 4 set, the range copied is
		// 0..endIndex whatever startIndex holds.
		copyObjects(0, (mask & 4) != 0 ? 0 : startIndex, endIndex, source, destination);
	}

	public static final Object[] copyOfRangeChecked(Object[] objArr, int fromIndex, int toIndex) {
		// Only toIndex is checked against the array length here; fromIndex goes straight to
		// Arrays.copyOfRange.
		ArrayBoundsBase.checkToIndex(toIndex, objArr.length);
		Object[] copyOfRange = Arrays.copyOfRange(objArr, fromIndex, toIndex);
		return copyOfRange;
	}

	public static final void fillNull(Object[] objArr, int fromIndex, int toIndex) {
		Arrays.fill(objArr, fromIndex, toIndex, (Object) null);
	}

	/**
	 * Non-null elements keep their array order in a new list; an empty or all-null array gives an
	 * empty list.
	 */
	public static final <T> ArrayList filterNotNull(T[] tArr) {
		ArrayList arrayList = new ArrayList();
		for (T t : tArr) {
			if (t != null) {
				arrayList.add(t);
			}
		}
		return arrayList;
	}

	public static final <T> T first(T[] tArr) {
		if (tArr.length != 0) {
			return tArr[0];
		}
		throw new NoSuchElementException("Array is empty.");
	}

	/**
	 * Any index outside 0..length-1, negatives included, gives null instead of throwing; a value
	 * that is found is boxed.
	 */
	public static final Integer getOrNull(int[] iArr, int index) {
		if (index < 0 || index >= iArr.length) {
			return null;
		}
		return Integer.valueOf(iArr[index]);
	}

	/**
	 * A null element is matched by ==, any other through element.equals, so the element's own
	 * equals decides. The result is the first matching index, or -1 when nothing matches.
	 */
	public static final <T> int indexOf(T element, T[] tArr) {
		int i = 0;
		if (element == null) {
			int length = tArr.length;
			while (i < length) {
				if (tArr[i] == null) {
					return i;
				}
				i++;
			}
		} else {
			int length = tArr.length;
			while (i < length) {
				if (element.equals(tArr[i])) {
					return i;
				}
				i++;
			}
		}
		return -1;
	}

	public static final <T> void appendElements(T[] tArr, StringBuilder sb, CharSequence separator, CharSequence prefix, CharSequence postfix, CharSequence truncated, Function2 transform) {
		sb.append(prefix);
		int i = 0;
		for (T t : tArr) {
			// The counter puts the separator before every element but the first, so [a, b] with ",
			// " gives prefix + "a, b" + postfix; each element is written by
			// AppendableHelpers.appendElement using transform.
			i++;
			if (i > 1) {
				sb.append(separator);
			}
			AppendableHelpers.appendElement(sb, t, transform);
		}
		sb.append(postfix);
	}

	// Bit 2 of the mask selects the default prefix, bit 4 the default postfix.
	public static String joinToString$default(Object[] objArr, String separator, String prefix, String postfix, Function2 transform, int mask) {
		// Mask bits 2 and 4 each swap in an empty string; the separator is always used as passed.
		String actualPrefix = (mask & 2) != 0 ? "" : prefix;
		String actualPostfix = (mask & 4) != 0 ? "" : postfix;
		StringBuilder sb = new StringBuilder();
		appendElements(objArr, sb, separator, actualPrefix, actualPostfix, "...", transform);
		String result = sb.toString();
		return result;
	}

	public static final <T> T last(T[] tArr) {
		if (tArr.length != 0) {
			return tArr[tArr.length - 1];
		}
		throw new NoSuchElementException("Array is empty.");
	}

	public static final <T> T[] plus(T[] tArr, T[] elements) {
		int length = tArr.length;
		int elementsLength = elements.length;
		// Arrays.copyOf keeps tArr's runtime element type; lengths 2 and 3 give a 5-slot array
		// with elements written from index 2.
		T[] copyOf = Arrays.copyOf(tArr, length + elementsLength);
		System.arraycopy(elements, 0, copyOf, length, elementsLength);
		return copyOf;
	}

	public static final <T> T single(T[] tArr) {
		int length = tArr.length;
		// Length 1 returns the element and an empty array throws NoSuchElementException; longer
		// arrays go to Preconditions3.checkArgument.
		if (length != 0) {
			if (length == 1) {
				return tArr[0];
			}
			Preconditions3.checkArgument("Array has more than one element.");
			return null;
		}
		throw new NoSuchElementException("Array is empty.");
	}

	public static final <T> List asList(T[] tArr) {
		int length = tArr.length;
		if (length != 0) {
			if (length != 1) {
				// The list is backed by a fresh copy, so later writes to tArr do not show through
				// it.
				List<T> asList = Arrays.asList(Arrays.copyOf(tArr, tArr.length));
				return asList;
			}
			return ListFactory.listOf(tArr[0]);
		}
		return SessionDefaults.INSTANCE;
	}

	public static final <T> Set toSet(T[] tArr) {
		int length = tArr.length;
		if (length != 0) {
			if (length != 1) {
				// LinkedHashSet keeps first-occurrence order and drops later equal elements, so
				// [a, b, a] gives {a, b}; its initial capacity comes from MapUtils.mapCapacity of
				// the array length.
				LinkedHashSet linkedHashSet = new LinkedHashSet(MapUtils.mapCapacity(tArr.length));
				int count = tArr.length;
				for (int i = 0; i < count; i++) {
					linkedHashSet.add(tArr[i]);
				}
				return linkedHashSet;
			}
			return CollectionUtils.setOf(tArr[0]);
		}
		return Collections2.INSTANCE;
	}

	public static final <T, R> ArrayList<Pair2> zip(T[] tArr, R[] other) {
		// Pairing stops at the shorter array: lengths 3 and 5 give three pairs, and the extra
		// elements are ignored.
		int min = Math.min(tArr.length, other.length);
		ArrayList<Pair2> arrayList = new ArrayList<>(min);
		for (int i = 0; i < min; i++) {
			arrayList.add(new Pair2(tArr[i], other[i]));
		}
		return arrayList;
	}
}

/*
 * Lua table storage with an array part for integer keys 1..arrayPart.length and a chained hash
 * part for all other keys. Reads go through rawGet or rawGetInt and fall back to metaGet when a
 * metatable exists and the raw value is nil. Writes go through rawSet and trySetArray, then
 * setHashed, which calls rehash once count reaches the bucket count. rehash sorts integer keys
 * into power-of-two buckets to choose a new array length, then moves entries between the two
 * parts. A metatable whose MODE string contains 'k' or 'v' is wrapped, and its hooks then shape
 * how entries are created, read and stored.
 */
package unnamed;

public class LuaTable2 extends ArgumentChecker  implements ValueOps {
	public static final LuaString EMPTY_STRING = LuaString.valueOf("");
	/**
	 * Shared zero-length bucket array used whenever a table has no hash part.
	 */
	public static final TokenStream[] EMPTY_ARRAY = new TokenStream[0];

	/**
	 * Number of entries in the hash part only; array slots are never counted. presize resets it,
	 * and rehash adjusts it when keys move between the parts.
	 */
	public int count;

	/**
	 * Null, the table passed to setMetatable, or a wrapper around it. Its combine, getIndexed and
	 * negate hooks are applied to entries whenever it is set.
	 */
	public ValueOps metatable;

	/**
	 * Bucket heads; once allocated, the length is zero or a power of two.
	 */
	public TokenStream[] hashPart;
	/**
	 * Slot i holds the value for key i + 1. A null slot means nil.
	 */
	public ArgumentChecker[] arrayPart;

	public LuaTable2() {
		this.arrayPart = ArgumentChecker.EMPTY_VALUES;
		this.hashPart = EMPTY_ARRAY;
	}

	/**
	 * Both capacities are rounded up to powers of two by presize.
	 */
	public LuaTable2(int arrayCapacity, int hashCapacity) {
		presize(arrayCapacity, hashCapacity);
	}

	// Leaves both parts unallocated.
	public LuaTable2(int capacity) {}

	/**
	 * LuaInteger keys get an int-keyed entry. Otherwise a value whose type() is 3 is stored in its
	 * double form, and any other pair gets a generic entry.
	 */
	public static AbstractLuaValue createEntry(ArgumentChecker key, ArgumentChecker value) {
		if (key instanceof LuaInteger) return new IntEntry(((LuaInteger) key).value, value);
		else if (value.type() == 3) return new DoubleKeyEntry(key, value.toDouble());
		else return new GenericEntry(key, value);
	}

	// Types 2, 3, 5, 7 and 8 hash by modulo, all others by mask.
	public static int indexFor(int mask, ArgumentChecker id) {
		switch (id.type()) {
		// Clearing the sign bit keeps the modulo non-negative. With mask 7, a hash of -1 becomes
		// 2147483647 % 7 = 1.
		case 2, 3, 5, 7, 8 -> { return (id.hashCode() & 0x7FFFFFFF) % mask; }
		}
		// The AND keeps the result within 0..mask.
		return mask & id.hashCode();
	}

	// ceil(log2(i)); Integer.MIN_VALUE for i <= 0.
	public static int ceilLog2(int i) {
		// Subtracting one first makes exact powers map to themselves. For i = 8, x is 7, whose 3
		// bits give 3; for i = 9, x is 8, which gives 4.
		i -= 1;
		if (i < 0) return Integer.MIN_VALUE;
		int x = i;
		int n = 0;
		// Each step removes a non-zero high block and adds its width, so x ends below 16 for the
		// lookup.
		if ((x & 0xFFFF0000) != 0) { x = (x >>> 16); n += 16; }
		if ((x & 0xFF00) != 0) { x >>>= 8; n += 8; }
		if ((x & 0xF0) != 0) { x >>>= 4; n += 4; }
		// Adds the bit length of the remaining x, so 0 adds nothing and 8..15 add 4.
		return switch (x) {
			case 0 -> n;
			case 1 -> n + 1;
			case 2 -> n + 2;
			case 3 -> n + 2;
			case 4 -> n + 3;
			case 5 -> n + 3;
			case 6 -> n + 3;
			case 7 -> n + 3;
			case 8 -> n + 4;
			case 9 -> n + 4;
			case 10 -> n + 4;
			case 11 -> n + 4;
			case 12 -> n + 4;
			case 13 -> n + 4;
			case 14 -> n + 4;
			case 15 -> n + 4; 
			default -> n;
		};
	}

	@Override
	public final ArgumentChecker getZero() { return this; }
	@Override
	public final boolean isNegative() { return false; }
	@Override
	public final boolean isTable() { return true; }
	/**
	 * Type 5 is one of the codes that indexFor hashes by modulo.
	 */
	@Override
	public final int type() { return 5; }
	@Override
	public final String typeName() { return "table"; }
	/**
	 * Calls the LEN metamethod when metatag returns a truthy value; otherwise it wraps rawLength
	 * in a LuaInteger.
	 */
	@Override
	public final ArgumentChecker len() { ArgumentChecker m = metatag(ArgumentChecker.LEN); return m.toBoolean()? m.call(this): LuaInteger.valueOf(rawLength()); }
	/**
	 * Without a metatable the metamethod lookup is skipped entirely.
	 */
	@Override
	public final int length() { return metatable != null? len().toInt(): rawLength(); }

	@Override
	public final LuaTable2 checkTable() { return this; }

	/**
	 * When a plain table serves as a metatable, this hook, combine and negate all leave entries
	 * unchanged.
	 */
	@Override
	public final ArgumentChecker getIndexed(ArgumentChecker[] array, int index) { return array[index]; }

	/**
	 * Raw read first. metaGet runs only when the slot is nil and a metatable is set.
	 */
	public final ArgumentChecker getAt(int index) {
		ArgumentChecker v = rawGetInt(index);
		return v.isNil() && metatable != null? metaGet(this, LuaInteger.valueOf(index)): v;
	}

	/**
	 * Walks the key's bucket chain, moving on with copy(), and returns the first entry that find
	 * matches. The count > 0 guard also keeps an empty bucket array from being indexed.
	 */
	public final ArgumentChecker getHashed(ArgumentChecker key) {
		if (count > 0)
			for (TokenStream n = hashPart[indexFor(hashPart.length - 1, key)]; n != null; n = n.copy()) {
				HashEntry entry = n.find(key);
				if (entry != null) return entry.value();
			}
		return NilConstant.NIL;
	}

	@Override
	public final TokenStream combine(ArgumentChecker key, ArgumentChecker value) { return createEntry(key, value); }

	/**
	 * A nil value deletes the matching entry and decrements count. An existing key is updated in
	 * place. Any other key is chained into its bucket as a new entry.
	 */
	public final void setHashed(ArgumentChecker key, ArgumentChecker value) {
		int idx;
		if (value.isNil()) {
			if (hashPart.length > 0) {
				idx = indexFor(hashPart.length - 1, key);
				for (TokenStream n = hashPart[idx]; n != null; n = n.copy()) {
					HashEntry entry = n.find(key);
					if (entry != null) {
						// The bucket head is replaced by the result of remove2, because the
						// removal can change which node starts the chain.
						hashPart[idx] = hashPart[idx].remove2(entry);
						--count;
						return;
					}
				}
			} return;
		}

		if (hashPart.length > 0) {
			idx = indexFor(hashPart.length - 1, key);
			for (TokenStream n = hashPart[idx]; n != null; n = n.copy()) {
				HashEntry entry = n.find(key);
				if (entry != null) {
					hashPart[idx] = hashPart[idx].insert(entry, value);
					return;
				}
			}
		} else idx = 0;

		// The table is full. A positive integer key is counted into the rehash so it can land in
		// the array part, and trySetArray then stores it there. Otherwise the bucket index is
		// recomputed for the new size.
		if (count >= hashPart.length) {
			int index;
			if (key instanceof LuaInteger && (index = ((LuaInteger) key).value) > 0) {
				rehash(index);
				if (trySetArray(index, value)) return;
			} else rehash(-1);
			idx = indexFor(hashPart.length - 1, key);
		}

		// union links the new entry onto an occupied bucket.
		TokenStream entry = metatable != null? metatable.combine(key, value): createEntry(key, value);
		if (hashPart[idx] != null) entry = hashPart[idx].union(entry);
		hashPart[idx] = entry;
		++count;
	}

	/**
	 * Inserts v at index and shifts the following values up one slot until it reaches a nil; index
	 * 0 appends after rawLength. For {a,b} at index 1, x goes to 1, a to 2 and b to 3.
	 */
	public final void setAllFrom(int index, ArgumentChecker v) {
		if (index == 0) index = rawLength() + 1;
		while (!v.isNil()) {
			ArgumentChecker v1 = rawGetInt(index);
			if (!trySetArray(index, v)) setHashed(LuaInteger.valueOf(index), v);
			v = v1;
			++index;
		}
	}

	@Override
	public final ArgumentChecker negate(ArgumentChecker v) { return v; }

	/**
	 * Discards any existing contents. A hash request of 1 becomes 2, and capacity 5 gives an array
	 * of 8.
	 */
	public final void presize(int capacity, int lastFreeCapacity) {
		arrayPart = capacity > 0? new ArgumentChecker[1 << ceilLog2(capacity)]: ArgumentChecker.EMPTY_VALUES;
		hashPart = lastFreeCapacity > 0? new TokenStream[1 << ceilLog2(lastFreeCapacity < 2? 2: lastFreeCapacity)]: EMPTY_ARRAY;
		count = 0;
	}

	@Override
	public final LuaTable2 asTable() { return this; }

	/**
	 * Indices 1..arrayPart.length read the array slot, through the metatable hook if one is set,
	 * and null becomes NIL. Any other index is looked up in the hash part.
	 */
	public final ArgumentChecker rawGetInt(int index) {
		if (index > 0 && (index <= arrayPart.length)) {
			ArgumentChecker val = metatable == null?
				arrayPart[index - 1]: metatable.getIndexed(arrayPart, index - 1);
			return val != null? val: NilConstant.NIL;
		}
		return getHashed(LuaInteger.valueOf(index));
	}

	/**
	 * Picks the largest power of two 2^i such that at least half of keys 1..2^i would be filled.
	 * For keys 1, 2, 3 and 5 that gives 8, because four of the eight slots would be used.
	 */
	public final void rehash(int extraCapacity) {
		int deletedTerms = 0;
		if (metatable != null && (metatable.isNegative() || metatable.isPositive())) { // Recount the live hash entries
			for (int i = 0; i < hashPart.length; ++i)
				for (TokenStream n = hashPart[i]; n != null; n = n.copy())
					if (n.first() != null) ++deletedTerms;
			count = deletedTerms;
			deletedTerms = 0;
			if (metatable.isPositive())
				for (int i = 0; i < arrayPart.length; ++i)
					metatable.getIndexed(arrayPart, i);
		}

		// nums[b] counts keys k with ceilLog2(k) == b, that is keys in (2^(b-1), 2^b].
		// totalIntegers is their sum.
		int[] nums = new int[32];
		int totalIntegers = 0;

		// count array part
		for (int lg = 0, le = 1; lg < 31 && le <= arrayPart.length; ++lg) {
			int ttlg = Math.min(arrayPart.length, 1 << lg);
			int nti = 0;
			while (le <= ttlg) if (arrayPart[le++ - 1] != null) ++nti;
			nums[lg] = nti;
			totalIntegers += nti;
		}

		// count hash part
		for (int i = 0; i < hashPart.length; ++i) {
			for (TokenStream n = hashPart[i]; n != null; n = n.copy()) {
				int k = n.index(Integer.MAX_VALUE);
				if (k > 0) {
					++nums[ceilLog2(k)];
					++totalIntegers;
				}
			}
		}

		// The key being inserted is counted too, so it can fall inside the new array part.
		if (extraCapacity > 0) {
			++totalIntegers;
			++nums[ceilLog2(extraCapacity)];
		}

		int total = nums[0];
		int newArrayLength = 0;
		for (int i = 1, twotoi = 2; i < 32; ++i, twotoi *= 2) {
			total += nums[i];
			// Stops once 2^i exceeds twice the number of integer keys, since no larger size could
			// then be half full.
			if (totalIntegers * 2 < twotoi) break;
			if (total >= 1 << (i - 1)) newArrayLength = twotoi;
		}

		// Prepare to resize
		ArgumentChecker[] oldArrayPart = arrayPart;
		TokenStream[] oldHashPart = hashPart;
		ArgumentChecker[] tmp;
		// The pending key is already in nums but not yet in the hash, so it is taken back out of
		// the tally of moved keys.
		deletedTerms += (extraCapacity > 0 && extraCapacity <= newArrayLength)? -1: 0;

		// Adjust the count for integer keys moving between the array and the hash part
		if (newArrayLength != arrayPart.length) {
			tmp = new ArgumentChecker[newArrayLength];
			if (newArrayLength > arrayPart.length)
				for (int i = ceilLog2(arrayPart.length + 1), lim = ceilLog2(newArrayLength) + 1; i < lim; ++i)
					deletedTerms += nums[i];
			else if (arrayPart.length > newArrayLength)
				for (int i = ceilLog2(newArrayLength + 1), lim = ceilLog2(arrayPart.length) + 1; i < lim; ++i)
					deletedTerms -= nums[i];
			// Slots that exist in both sizes are copied. Values beyond a shrunk length are
			// reinserted into the hash further down.
			System.arraycopy(arrayPart, 0, tmp, 0, Math.min(arrayPart.length, newArrayLength));
		} else tmp = arrayPart;

		// Allocate new hash and reinsert hash elements
		int newSize = count - deletedTerms + (extraCapacity >= 0 && extraCapacity <= newArrayLength? 0: 1);
		int oldLength = oldHashPart.length;
		TokenStream[] newHash;
		int mask;
		if (newSize > 0) {
			// The size is rounded up to a power of two with a minimum of 2. Zero entries give the
			// empty array.
			if (newSize < 2) newSize = 2;
			else newSize = 1 << ceilLog2(newSize);
			mask = newSize - 1;
			newHash = new TokenStream[newSize];
		} else {
			mask = 0;
			newHash = EMPTY_ARRAY;
		}

		for (int i = 0; i < oldLength; ++i) {
			for (TokenStream n = oldHashPart[i]; n != null; n = n.copy()) {
				// A node with a positive index(newArrayLength) moves into the new array and only
				// its value is copied. Every other node is relinked into its new bucket.
				int k = n.index(newArrayLength);
				if (k > 0) {
					HashEntry entry = n.first();
					if (entry != null) {
						tmp[k - 1] = entry.value();
					}
					continue;
				}
				int j = n.size2(mask);
				newHash[j] = n.append2(newHash[j]);
			}
		}

		// Reinsert array elements into hash
		for (int i = newArrayLength; i < oldArrayPart.length; ++i) {
			ArgumentChecker k1 = oldArrayPart[i];
			if (k1 != null) {
				int slot = ((i + 1) & 0x7FFFFFFF) % mask;
				TokenStream entry;
				if (metatable != null) {
					entry = metatable.combine(LuaInteger.valueOf(i + 1), k1);
					// A null result from the metatable's combine drops the value.
					if (entry == null) continue;
				} else entry = createEntry(LuaInteger.valueOf(i + 1), k1);
				if (newHash[slot] != null) entry = newHash[slot].union(entry);
				newHash[slot] = entry;
			}
		}

		// The fields are replaced only after the rebuild, so every loop above reads the old parts.
		hashPart = newHash;
		arrayPart = tmp;
		count -= deletedTerms;
	}

	@Override
	public final ArgumentChecker rawGet(ArgumentChecker key) {
		if (key instanceof LuaInteger) {
			int index = ((LuaInteger) key).value;
			if (index > 0 && (index <= arrayPart.length)) {
				ArgumentChecker v = metatable == null?
					arrayPart[index - 1]: metatable.getIndexed(arrayPart, index - 1);
				return v != null? v: NilConstant.NIL;
			}
		}
		return getHashed(key);
	}

	// Grows an upper bound until a nil slot is hit, then binary searches for a border.
	@Override
	public final int rawLength() {
		int j = arrayPart.length + 1;
		int i;
		// Probes upward by total capacity plus one until it finds a nil, then bisects with i
		// non-nil (or 0) and j nil. For array {a,b,c,nil}, index 5 is nil at once and the
		// bisection settles on 3.
		for (i = 0; !rawGetInt(j).isNil(); i = j, j += hashPart.length + arrayPart.length + 1) {}
		while (j > i + 1) {
			int m = (i + j) / 2;
			if (!rawGetInt(m).isNil()) i = m;
			else j = m;
		}
		return i;
	}

	@Override
	public final void rawSet(ArgumentChecker key, ArgumentChecker val) {
		// An integer key outside 1..arrayPart.length falls through to setHashed.
		if ((key instanceof LuaInteger) && trySetArray(key.toInt(), val)) { return; }
		setHashed(key, val);
	}

	/**
	 * Nil is stored as null so that rehash and rawLength see an empty slot; with a metatable, the
	 * value first passes through its negate hook. Returns false when the index is out of range.
	 */
	public final boolean trySetArray(int index, ArgumentChecker val) {
		if (index > 0 && (index <= arrayPart.length)) {
			if (val.isNil()) val = null;
			else if (metatable != null) val = metatable.negate(val);
			arrayPart[index - 1] = val;
			return true;
		}
		return false;
	}

	@Override
	public final void setAt(int key, ArgumentChecker value) {
		// Stores raw when there is no metatable or the slot already holds a value. Otherwise
		// metaSet takes the store.
		if (metatable == null || !rawGetInt(key).isNil()) {
			if (!trySetArray(key, value)) setHashed(LuaInteger.valueOf(key), value);
		} else metaSet(this, LuaInteger.valueOf(key), value);
	}

	@Override
	public final void set(ArgumentChecker key, ArgumentChecker value) {
		// An invalid key is rejected unless metatag finds a NEWINDEX function.
		if (!key.isValidKey() && !metatag(ArgumentChecker.NEWINDEX).isFunction()) {
			typeError("table index");
			throw null;
		}
		if (metatable == null || !rawGet(key).isNil()) rawSet(key, value);
		else metaSet(this, key, value);
	}

	@Override
	public final boolean luaEquals(ArgumentChecker rhs) {
		// Two distinct tables are equal only if both have metatables sharing the same non-nil EQ
		// entry and calling it on the pair returns true.
		if (this == rhs) return true;
		if (metatable == null || !rhs.isTable()) return false;
		ArgumentChecker op = rhs.getMetatable();
		if (op == null) return false;
		ArgumentChecker m;
		return (!(m = metatable.getZero().rawGet(ArgumentChecker.EQ)).isNil() && m == op.rawGet(ArgumentChecker.EQ))
				&& m.call(this, rhs).toBoolean();
	}

	@Override
	public final ArgumentChecker setMetatable(LuaTable2 metatable) {
		// The old hook flags are recorded first, so that a rehash runs only when they change.
		boolean neg0 = this.metatable != null && this.metatable.isNegative(), pos0 = this.metatable != null && this.metatable.isPositive();
		ValueOps newMetatable = metatable;
		if (metatable != null) {
			ArgumentChecker protection = metatable.rawGet(ArgumentChecker.MODE);
			if (protection.isString()) {
				String strProtection = protection.toJavaString();
				// 'k' sets nullSafe and 'v' sets lenient on an ExprRewriter that wraps the
				// metatable.
				boolean requireSafe = strProtection.indexOf('k') >= 0, lenient = strProtection.indexOf('v') >= 0;
				if (requireSafe || lenient) {
					ExprRewriter m = new ExprRewriter();
					m.nullSafe = requireSafe;
					m.lenient = lenient;
					m.delegate = metatable;
					newMetatable = m;
				}
			}
		} else newMetatable = metatable == null? null: new ServiceAdapter(27, metatable);
		this.metatable = newMetatable;
		// rehash(0) counts no pending key and reserves no extra hash slot.
		if (neg0 != (this.metatable != null && this.metatable.isNegative()) || pos0 != (this.metatable != null && this.metatable.isPositive()))
			rehash(0);
		return this;
	}

	@Override
	public final ArgumentChecker get(ArgumentChecker key) {
		ArgumentChecker v = rawGet(key);
		return v.isNil() && metatable != null? metaGet(this, key): v;
	}

	@Override
	public final boolean isPositive() { return false; }

	/**
	 * getZero unwraps whatever setMetatable stored; for a plain table it returns the table itself.
	 */
	@Override
	public final ArgumentChecker getMetatable() { return metatable != null? metatable.getZero(): null; }

	@Override
	public final void ensureArraySize(int size) {
		ArgumentChecker[] old = arrayPart;
		if (size > old.length) {
			ArgumentChecker[] grown = new ArgumentChecker[1 << ceilLog2(size)];
			System.arraycopy(old, 0, grown, 0, old.length);
			arrayPart = grown;
		}
	}

	/**
	 * Returns the values start..end inclusive through getAt, so metatable lookups apply. A
	 * reversed range gives NONE, and 2..4 builds three values.
	 */
	public final ArgumentList valuesRange(int start, int end) {
		return switch (end + 1 - start) {
		case 0 -> NilValue.NONE;
		case 1 -> getAt(start);
		case 2 -> ArgumentChecker.pairOf(getAt(start), getAt(start + 1));
		default -> {
			if (end + 1 - start < 0) yield NilValue.NONE;
			ArgumentChecker[] result = new ArgumentChecker[end + 1 - start];
			for (int i = result.length; --i >= 0;) result[i] = getAt(start + i);
			yield ArgumentChecker.varargsOf(result);
		}
		};
	}

	/**
	 * Every value must pass checkLuaString. The separator goes only between elements, so an empty
	 * range appends nothing.
	 */
	public final LuaString concatRange(LuaString sep, int start, int end) {
		LuaBuffer append = new LuaBuffer();
		for (; start <= end; ++start) {
			append.append(getAt(start).checkLuaString());
			if ((start + 1) <= end) append.append(sep);
		}
		return append.toLuaString();
	}

	/**
	 * i and j are zero-based slots. A null on either side counts as not less, and a non-nil math
	 * is called as the comparator.
	 */
	public final boolean isLessThan(int i, int j, ArgumentChecker math) {
		ArgumentChecker ii, jj;
		if (metatable == null) {
			ii = arrayPart[i];
			jj = arrayPart[j];
		} else {
			ii = metatable.getIndexed(arrayPart, i);
			jj = metatable.getIndexed(arrayPart, j);
		}
		return ii != null && jj != null && (math.isNil()? ii.lessThan(jj): math.call(ii, jj).toBoolean());
	}

	// Heap sift-down used by sort
	public final void siftDown(int i, int max, ArgumentChecker math) {
		for (;;) {
			// The children of i are 2i+1 and 2i+2. max is the last valid index, so j < max means a
			// right child exists.
			int j = i * 2 + 1;
			if (j > max) return;
			if (j < max && isLessThan(j, j + 1, math)) ++j;
			// Stops once the parent is not less than its larger child.
			if (!isLessThan(i, j, math)) return;
			// swap(a[i], a[j])
			ArgumentChecker tmp = arrayPart[i];
			arrayPart[i] = arrayPart[j];
			arrayPart[j] = tmp;
			i = j;
		}
	}
}

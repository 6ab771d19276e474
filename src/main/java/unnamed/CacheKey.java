/*
 * Value key built from a KeyParameters object whose type and number are cast to KeyVariant and
 * Integer, throwing ClassCastException if they hold other types. equals and hashCode both cover
 * those two fields; the two trailing null slots are the same for every instance, so only type and
 * number tell keys apart.
 */
package unnamed;

import java.util.Arrays;

public final class CacheKey {
	public final KeyVariant type;
	public final Integer number;

	public CacheKey(KeyParameters parameters) {
		this.type = (KeyVariant) parameters.type;
		this.number = (Integer) parameters.number;
	}

	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof CacheKey)) {
			return false;
		}
		CacheKey cacheKey = (CacheKey) obj;
		return EqualityUtils.equal(this.type, cacheKey.type) && EqualityUtils.equal(this.number, cacheKey.number) && EqualityUtils.equal((Object) null, (Object) null) && EqualityUtils.equal((Object) null, (Object) null);
	}

	public final int hashCode() {
		return Arrays.hashCode(new Object[]{this.type, this.number, null, null});
	}
}

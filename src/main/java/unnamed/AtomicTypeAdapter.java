/*
 * Reads a value through an element adapter, and atomicType decides the result. Type 0 returns the
 * value as read, type 1 packs an array of numbers into an AtomicLongArray, and any other value
 * wraps one number in an AtomicLong.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

public final class AtomicTypeAdapter extends ValueAdapter {
  public final int atomicType;
  public final ValueAdapter elementAdapter;

  public AtomicTypeAdapter(ValueAdapter elementAdapter, int atomicType) {
    this.atomicType = atomicType;
    this.elementAdapter = elementAdapter;
  }

  @Override
  public final Object read(TokenReader tokenReader)
      throws MalformedURLException, UnknownHostException, MalformedDataException {
    switch (this.atomicType) {
      case 0:
        return this.elementAdapter.read(tokenReader);
      case 1:
        // The array length is unknown until endArray, so values are gathered in a list before the
        // fixed-size AtomicLongArray is made. Each value is cut to a long, so 2.9 becomes 2, and a
        // non-Number element fails with ClassCastException.
        ArrayList arrayList = new ArrayList();
        tokenReader.beginArray();
        while (tokenReader.hasNext()) {
          arrayList.add(Long.valueOf(((Number) this.elementAdapter.read(tokenReader)).longValue()));
        }
        tokenReader.endArray();
        int size = arrayList.size();
        AtomicLongArray atomicLongArray = new AtomicLongArray(size);
        for (int i = 0; i < size; i++) {
          atomicLongArray.set(i, ((Long) arrayList.get(i)).longValue());
        }
        return atomicLongArray;
      default:
        return new AtomicLong(((Number) this.elementAdapter.read(tokenReader)).longValue());
    }
  }
}

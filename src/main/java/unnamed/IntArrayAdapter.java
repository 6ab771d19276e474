/*
 * Reads a JSON array of integers into an `AtomicIntegerArray`, buffering the values in a list
 * first because the final length is unknown until the array closes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicIntegerArray;

public class IntArrayAdapter extends JsonTypeAdapter {
    @Override // unnamed.JsonTypeAdapter
    public final Object readIntArray(JsonInput jsonInput) throws EncodingException {
        ArrayList arrayList = new ArrayList();
        jsonInput.beginArray();
        while (jsonInput.hasNext()) {
            try {
                // A malformed number surfaces as `WrapperException` rather than
                // `NumberFormatException`.
                arrayList.add(Integer.valueOf(jsonInput.nextInt()));
            } catch (NumberFormatException e) {
                throw new WrapperException(e);
            }
        }
        jsonInput.endArray();
        int size = arrayList.size();
        // The array is sized exactly to the values read; `[]` gives a length-0 array.
        AtomicIntegerArray atomicIntegerArray = new AtomicIntegerArray(size);
        for (int i = 0; i < size; i++) {
            atomicIntegerArray.set(i, ((Integer) arrayList.get(i)).intValue());
        }
        return atomicIntegerArray;
    }
}

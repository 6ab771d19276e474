/*
 * Serializes a message into an exactly sized byte array: the size comes from j(), h writes into an
 * hm3 over that array, and the writer's d must then equal the size. A shortfall throws
 * IllegalStateException; an IOException goes to ThrowHelper with a message naming the class.
 */
package unnamed;

import java.io.IOException;

public abstract class SerializableMessage {
    protected int memoizedSize;

    public abstract int computeSize(vn3 schema);

    public final byte[] toByteArray() {
        try {
            // Keeps the IOException handler reachable for the compiler.
            if (false) {
                throw (IOException) null;
            }
            // Only subclasses of wm3 can be serialized here; any other subclass fails with
            // ClassCastException.
            wm3 generatedMessage = (wm3) this;
            int j = generatedMessage.j();
            byte[] bArr = new byte[j];
            hm3 codedOutput = new hm3(bArr, j);
            generatedMessage.h(codedOutput);
            if (j - codedOutput.d == 0) {
                return bArr;
            }
            throw new IllegalStateException("Did not write as much data as expected.");
        } catch (IOException e) {
            ThrowHelper.throwRuntimeWithThrowable(TextFieldHelper.concat("Serializing ", getClass().getName(), " to a byte array threw an IOException (should never happen)."), e);
            return null;
        }
    }
}

/*
 * Returns the d1 strings of a Kotlin Metadata annotation, throwing MissingMetadataException when
 * the array is empty, so callers never receive an empty array.
 */
package unnamed;

import kotlin.Metadata;

public abstract class KotlinMetadataReader {
    public static final String[] readData1(Metadata metadata) {
        String[] data1 = metadata.d1();
        if (data1.length == 0) {
            data1 = null;
        }

        if (data1 != null) {
            return data1;
        } else {
            throw new MissingMetadataException("Metadata is missing: kotlin.Metadata.data1 must not be an empty array", (Throwable)null);
        }
    }
}

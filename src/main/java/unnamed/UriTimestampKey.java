/*
 * Value key pairing a Uri with a timestamp. Two keys are equal when both fields match, and the
 * hash and string form are built from the same two fields, so keys work in hashed collections.
 */
package unnamed;

import android.net.Uri;

import java.util.Objects;

public final class UriTimestampKey extends StringJoiner2 {

    public final Uri uri;
    public final long timestamp;

    public UriTimestampKey(final Uri uri, final long timestamp) {
        this.uri = uri;
        this.timestamp = timestamp;
    }

    @Override
    public final boolean equals(final Object o) {
        // A null uri equals only another null uri, because Objects.equals handles null on either
        // side.
        return o instanceof final UriTimestampKey other && timestamp == other.timestamp && Objects.equals(uri, other.uri);
    }

    @Override
    public final int hashCode() {
        // Example: timestamp 5 with a null uri gives 5 times 31 plus 0, which is 155, since
        // Objects.hashCode maps null to 0.
        final int hash = Long.hashCode(timestamp) * 31;
        return hash + Objects.hashCode(uri);
    }

    @Override
    public final String toString() {
        final Long timestampValue = timestamp;
        final Object[] values = new Object[2];
        values[0] = uri;
        values[1] = timestampValue;
        final String fieldNames;
        // Names come from a semicolon-separated list and pair with values by index.
        final String[] names = (fieldNames = "").length() == 0 ? new String[0] : fieldNames.split(";");
        final Class<UriTimestampKey> recordClass = UriTimestampKey.class;
        final StringBuilder builder = new StringBuilder();
        // NodeBounds.appendClassName receives the class and the opening bracket before any
        // name=value pairs are added.
        NodeBounds.appendClassName(recordClass, builder, "[");

        for (int index = 0; index < names.length; ++index) {
            builder.append(names[index]);
            builder.append("=");
            builder.append(values[index]);
            if (index != names.length - 1) {
                builder.append(", ");
            }
        }

        builder.append("]");
        return builder.toString();
    }
}

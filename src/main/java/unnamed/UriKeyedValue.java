/*
 * Value holding a URI, a MIME type and a label, with field-wise equality, a matching hash and a
 * bracketed toString.
 */
package unnamed;

import android.net.Uri;

import java.util.Objects;

public final class UriKeyedValue extends StringJoiner2 {
    public final Uri uri;
    public final String mimeType;
    public final String label;

    public UriKeyedValue(Uri uri, String mimeType, String label) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.label = label;
    }

    /**
     * uri and mimeType may be null and are compared null-tolerantly, but label must be non-null
     * because equals and hashCode call its methods directly.
     */
    @Override
    public final boolean equals(Object o) {
        if (o instanceof UriKeyedValue) {
            UriKeyedValue value = (UriKeyedValue) o;
            if (Objects.equals(this.uri, value.uri)
                    && Objects.equals(this.mimeType, value.mimeType)
                    && this.label.equals(value.label)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier combination: with a null uri and mimeType the result is just
        // label.hashCode(), since Objects.hashCode(null) is 0.
        return (((Objects.hashCode(uri) * 31) + Objects.hashCode(mimeType)) * 31) + label.hashCode();
    }

    @Override
    public final String toString() {
        // Values are paired by index with names split from the semicolon-separated component
        // string, each written as name=value with a comma and space between pairs.
        Object objArr[] = new Object[]{uri, mimeType, label};
        String[] splitImplComponents;
        String string = "";
        // An empty component string maps to an empty array, because String.split would otherwise
        // return one empty name.
        if (string.length() == (splitImplComponents = new String[]{}).length) {
            splitImplComponents = new String[]{};
        } else {
            splitImplComponents = string.split(";");
        }
        Class<UriKeyedValue> clazz = UriKeyedValue.class;
        StringBuilder stringBuilder = new StringBuilder();
        NodeBounds.appendClassName(clazz, stringBuilder, "[");
        for (int i = 0; i < splitImplComponents.length; i++) {
            stringBuilder.append(splitImplComponents[i]);
            stringBuilder.append("=");
            stringBuilder.append(objArr[i]);
            if (i != splitImplComponents.length - 1) {
                stringBuilder.append(", ");
            }
        }
        return stringBuilder.append("]").toString();
    }
}

/*
 * Immutable pair of strings with value equality, a hash built from both fields, and a record-style
 * toString.
 */
package unnamed;

import java.util.Objects;

public final class StringPair extends StringJoiner2 {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
      this.first = first;

      this.second = second;

    }

    @Override
    public final boolean equals(Object object) {
      // Only another StringPair can be equal; null fields compare equal to null fields.
      if (object instanceof StringPair) {
        StringPair that = (StringPair) object;
        return Objects.equals(first, that.first)
            && Objects.equals(second, that.second);
      }
      return false;
    }

    @Override
    public final int hashCode() {
      // Computes 31 * hash(first) + hash(second), with a null field hashing to 0.
      int h$ = Objects.hashCode(first) * 31;
      return Objects.hashCode(second) + h$;
    }

    @Override
    public final String toString() {
      // Lists each field as name=value after the class name
      Object[] values = {first, second};
      // The field names come from a fixed semicolon-separated list and are paired by index with
      // values; a name list longer than values would overrun the array.
      String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
      StringBuilder builder = new StringBuilder();
      NodeBounds.appendClassName(StringPair.class, builder, "[");
      for (int i = 0; i < names.length; i++) {
        builder.append(names[i]);
        builder.append("=");
        builder.append(values[i]);
        if (i != names.length - 1) {
          builder.append(", ");
        }
      }
      return builder.append("]").toString();
    }
  }

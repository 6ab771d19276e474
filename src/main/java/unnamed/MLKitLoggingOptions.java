/*
 * Holds an immutable pair of library name and Firelog event type and compares instances by both
 * fields. createBuilder presets the event type to 1 and ORs bits 1 and 2 into the builder's
 * setFields to mark both values as set.
 */
package unnamed;

/**
 * Logging options for ML Kit Firelog.
 */
public final class MLKitLoggingOptions {
  public final String libraryName;
  public final int firelogEventType;

  /**
   * libraryName must not be null, because equals and hashCode call methods on it without a check.
   */
  public MLKitLoggingOptions(String libraryName, int firelogEventType) {
    this.libraryName = libraryName;
    this.firelogEventType = firelogEventType;
  }

  public static Builder createBuilder(String libraryName) {
    Builder builder = new Builder();
    builder.libraryName = libraryName;
    // Flag bits record which builder values have been set.
    byte setFields = (byte) (builder.setFields | 1);
    builder.firelogEventType = 1;
    builder.setFields = (byte) (setFields | 2);
    return builder;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof MLKitLoggingOptions) {
      MLKitLoggingOptions mLKitLoggingOptions = (MLKitLoggingOptions) obj;
      if (this.libraryName.equals(mLKitLoggingOptions.libraryName) && this.firelogEventType == mLKitLoggingOptions.firelogEventType) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Mixes each part with the multiplier 1000003; 1231 is Boolean.hashCode(true), matching the
    // enableFirelog=true that toString always prints.
    return ((((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ 1231) * 1000003) ^ this.firelogEventType;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder("MLKitLoggingOptions{libraryName=");
    builder.append(this.libraryName);
    builder.append(", enableFirelog=true, firelogEventType=");
    builder.append(this.firelogEventType);
    builder.append("}");
    return builder.toString();
  }
}

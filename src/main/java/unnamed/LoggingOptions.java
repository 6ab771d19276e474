/*
 * Immutable options holding only a library name; the other two fields shown in toString are fixed
 * constants.
 */
package unnamed;

public final class LoggingOptions {
  public final String libraryName;
  public LoggingOptions(String libraryName) {
    super();
    this.libraryName = libraryName;
  }
  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LoggingOptions) {
      LoggingOptions that = (LoggingOptions) o;
      // Equality compares libraryName alone, and a null name makes equals and hashCode throw
      // NullPointerException.
      return (this.libraryName.equals(that.libraryName));
    }
    return false;
  }
  @Override public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.libraryName.hashCode();
    h$ *= 1000003;
    // The constant terms are folded in so the hash keeps the same shape as if the fixed flag and
    // event type were real fields.
    h$ ^= (true ? 1231 : 1237);
    h$ *= 1000003;
    h$ ^= 1;
    return h$;
  }
  @Override public String toString() {
    return "MLKitLoggingOptions{"
         + "libraryName=" + libraryName + ", "
         + "enableFirelog=" + true + ", "
         + "firelogEventType=" + 1
        + "}";
  }
}

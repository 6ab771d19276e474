/*
 * Describes a future's completer for diagnostics, reading it through the held reference on each
 * call to c().
 */
package unnamed;

public final class FutureCompleterDescription extends ou4 {
  public final CompleterReference completer;

  public FutureCompleterDescription(CompleterReference completer) {
    this.completer = completer;
  }

  @Override
  public final String c() {
    FutureCompleter completer = (FutureCompleter) this.completer.completerRef.get();
    // A null from get() yields the fixed notice; otherwise a tag of 7 gives tag=[7].
    if (completer == null) {
      return "Completer object has been garbage collected, future will fail soon";
    }
    return StringUtils.concat("tag=[", String.valueOf(completer.tag), "]");
  }
}

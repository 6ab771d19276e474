package unnamed;

/** Entry with a checked state and an associated value. */
public interface Checkable2 {

  /** Returns the associated value. */
  SequenceHead getValue();

  /** Returns whether this entry is checked. */
  boolean isChecked();

}

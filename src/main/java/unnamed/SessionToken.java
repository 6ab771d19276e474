package unnamed;

/** Marks a braille display session in progress. */
public interface SessionToken {
}

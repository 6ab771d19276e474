package unnamed;

/** Supplies a numeric identifier. */
public interface IdProvider {
  int getId();
}

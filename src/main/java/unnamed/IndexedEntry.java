package unnamed;

public final class IndexedEntry {
  public final int index;
  public final Payload entry;
  public IndexedEntry(int index, Payload entry) {
    this.index = index;
    this.entry = entry;
  }
}

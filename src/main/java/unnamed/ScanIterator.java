package unnamed;

public final class ScanIterator extends nz2 {
  public final nt matcher;
  public final int srclen;
  public int posinit;

  public ScanIterator(vh1 src, vh1 pattern) {
    this.srclen = src.H;
    this.matcher = new nt(src, pattern);
    this.posinit = 0;
  }

  @Override
  public final p55 B0(p55 args) {
    while (posinit < srclen) {
      int posLocal = posinit;
      nt m = this.matcher;
      m.g = 0;
      int end = m.F(posLocal, 0);
      if (end >= 0) {
        // An empty match moves on one position, so the next call does not find it again.
        posinit = end == posLocal ? end + 1 : end;
        return this.matcher.J(posLocal, end, true);
      }
      posinit = posLocal + 1;
    }
    return ph1.F;
  }
}

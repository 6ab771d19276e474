/*
 * directory has two halves. Entry k is the cumulative logical end of segment k, and entry
 * segments.length + k is where that segment's bytes start inside its array. Each method maps
 * logical positions through these halves, mostly starting at SegmentSearch.segmentIndex. utf8,
 * toString and toAsciiLowercase first flatten the bytes with toByteArrayInternal and then defer to
 * a plain BinaryFrame.
 */
package unnamed;

/**
 * An immutable byte sequence stored in segments.
 */
public final class SegmentedByteString extends BinaryFrame {
  /**
   * An array in segments may be longer than the range its segment uses; only the range described
   * by directory counts. directory must hold at least twice as many entries as segments.
   */
  public final transient byte[][] segments;
  /** The segment boundaries. */
  public final transient int[] directory;
  
  public SegmentedByteString(byte[][] segments, int[] directory) {
    // The inherited data is the empty frame's; this object's bytes live only in segments.
    super(BinaryFrame.EMPTY.data);
    this.segments = segments;
    this.directory = directory;
  }
  
  @Override public final BinaryFrame digest(String algorithm)
    {
      try {
// An unknown algorithm makes getInstance throw NoSuchAlgorithmException, which rethrow passes on
// unchecked.
java.security.MessageDigest digestObj = java.security.MessageDigest.getInstance(algorithm);
byte[][] segs = segments;
for(
int k = 0, pos = 0, end = segs.length;
k < end; 
k++) {
// For segments of 3 and 5 bytes with directory {3, 8, 0, 2}, the digest is fed bytes 0 to 2 of the
// first array, then 5 bytes from offset 2 of the second.
int offset = directory[end + k], next = directory[k];
digestObj.update(segs[k], offset, next - pos);
pos = next;
}
return new BinaryFrame((byte[])java.util.Objects.requireNonNull(digestObj.digest()));
}
catch (Throwable e) {
throw rethrow(e);
}
}
  
  @Override public final int size() {
    // The last cumulative end equals the total length.
    return directory[segments.length - 1];
  }
  
  @Override public final String utf8() {
    return new BinaryFrame(toByteArrayInternal()).utf8();
  }
  
  @Override public final byte[] toByteArrayInternal() {
    byte[] result = new byte[size()];
    int resultPos = 0;
    for (int s = 0, pos = 0, end = segments.length; s < end; s++) {
      // Each segment contributes next - pos bytes read from its start offset, placed after the
      // bytes already copied.
      int offset = directory[end + s];
      int next = directory[s];
      int length = next - pos;
      ArrayUtils2.copyBytes(segments[s], result, resultPos, offset, offset + length);
      pos = next;
      resultPos += length;
    }
    return result;
  }
  
  @Override public final String toString() {
    return new BinaryFrame(toByteArrayInternal()).toString();
  }
  
  @Override public final byte[] toByteArray() {
    return toByteArrayInternal();
  }
  
  @Override public final boolean equals(Object o) {
    if (o == this) return true;
    // Equal when the other frame has the same size and its first size() bytes match.
    return o instanceof BinaryFrame
        && ((BinaryFrame) o).size() == size()
        && startsWith(size(), (BinaryFrame) o);
  }

  @Override public final byte getByte(int pos) {
    // Throws unless pos is within the total size.
    ByteChecks.checkOffsetAndCount(directory[segments.length - 1], pos, 1L);
    int s = SegmentSearch.segmentIndex(this, pos);
    // For directory {3, 8, 0, 2} and pos 4, which falls in segment 1, segmentOffset is 3 and
    // segmentPos is 2, so the byte read is segments[1][3].
    int segmentOffset = (s == 0) ? 0 : directory[s - 1];
    int segmentPos = directory[segments.length + s];
    return segments[s][pos - segmentOffset + segmentPos];
  }

  @Override public final boolean rangeEquals(
      int segmentPos, int segmentOffset, int byteCount, byte[] other) {
    // Returns false instead of throwing when either side lacks byteCount bytes from its start.
    if (segmentPos < 0 || segmentPos > size() - byteCount 
        || segmentOffset < 0 || segmentOffset > other.length - byteCount) {
      return false;
    }
    // Each pass compares the part of the range inside segment s, then advances both positions by
    // count.
    for (int limit = segmentPos + byteCount, s = SegmentSearch.segmentIndex(this, segmentPos); segmentPos < limit; s++) {
      int segmentStart = (s == 0) ? 0 : directory[s - 1];
      int segmentSize = directory[s] - segmentStart;
      int segmentOffset2 = directory[segments.length + s];
      // count stops at the segment's end or at limit, whichever comes first.
      int count = Math.min(limit, segmentStart + segmentSize) - segmentPos;
      int segmentPos2 = segmentOffset2 + (segmentPos - segmentStart);
      byte[] segmentData = segments[s];
      for(
int k = 0;
k < count; 
k++) {
if (segmentData[k + segmentPos2] != other[k + segmentOffset]) return false; 
}
segmentOffset += count;
      segmentPos += count;
    }

    return true;
  }

  @Override public final boolean startsWith(int offset, BinaryFrame prefix) {
    // offset is a byte count here: returns false if this is shorter, and true at once for 0.
    if (size() - offset < 0) return false;
    for (int s = SegmentSearch.segmentIndex(this, 0), prefixOffset = 0, len = 0; len < offset; s++) {
      int startPos = (s == 0) ? 0 : directory[s - 1];
      int endPos = directory[s] - startPos;
      int dirPos = directory[segments.length + s];
      int count = Math.min(offset, startPos + endPos) - len;
      // len - startPos + dirPos is the array index of logical position len inside segment s;
      // prefix is asked to match that slice at prefixOffset.
      if (!prefix.rangeEquals(prefixOffset, len - startPos + dirPos, count, segments[s])) {
        return false;
      }
      prefixOffset += count;
      len += count;
    }

    return true;
  }

  @Override public final int hashCode() {
    // Zero means not yet computed, so a sequence whose hash really is 0 is recomputed on every
    // call.
    int result = cachedHashCode;
    if (result != 0) return result;
    result = 1;
    for (int j = 0, off = 0, q = segments.length; j < q; j++) {
      int start = directory[q + j];
      int rawOffset = directory[j];
      byte[] data = segments[j];
      // Hashes every byte in order with result * 31 + byte from a start of 1, the value
      // Arrays.hashCode gives for the flattened bytes.
      for (int r = start, limit = rawOffset - off + start; r < limit; r++) {
        result = result * 31 + data[r];
      }
      off = rawOffset;
    }
    return cachedHashCode = result;
  }

  @Override public final String base64() {
    throw null;
  }

  @Override public final BinaryFrame toAsciiLowercase() {
    return new BinaryFrame(toByteArrayInternal()).toAsciiLowercase();
  }

  @Override public final void write(Buffer2 buffer, int offset) {
    // Appends the first offset bytes to buffer as one BufferSegment per segment slice, each
    // wrapping segments[s] between start and end indexes.
    for (int s = SegmentSearch.segmentIndex(this, 0), segmentOffset = 0; segmentOffset < offset; s++) {
      int segmentStart = (s == 0) ? 0 : directory[s - 1];
      int segmentSize = directory[s] - segmentStart;
      int segmentOffset2 = directory[segments.length + s];
      int count = Math.min(offset, segmentStart + segmentSize) - segmentOffset;
      int segmentPos = segmentOffset2 + (segmentOffset - segmentStart);
      BufferSegment seg = new BufferSegment(segments[s], segmentPos, segmentPos + count, true, false);
      BufferSegment head = buffer.head;
      // An empty buffer gets the new segment as a circular list of one. Otherwise the segment is
      // pushed after the tail, head.prev.
      if (head == null) {
        seg.prev = seg;
        seg.next = seg;
        buffer.head = seg;
    } else {
        BufferSegment tail = head.prev;
        tail.push(seg);
    }
      segmentOffset += count;
    }
    // The buffer's size grows by offset once, after all segments are linked.
    buffer.size += (long) offset;
  }

  // Rethrows a checked exception unchanged, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

/*
 * Byte buffer whose no-argument form caps its content at 16777216 bytes (16 MiB) and throws
 * IllegalStateException beyond that. The sized form behaves as a plain ByteArrayOutputStream.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class ImageOutputBuffer extends ByteArrayOutputStream {
  public final int mode;

  public ImageOutputBuffer(int i) {
    super(i);
    this.mode = 0;
  }

  public ImageOutputBuffer() {
    super();
    this.mode = 1;
  }
  
  
  
  @Override 
    public void write(int i) {
      switch (this.mode) {
        case 1:
          synchronized (this) {
            if (this.count >= 16777216) {
	      throw new IllegalStateException("Image exceeds request limit");
	    }
	    super.write(i);
          }
          return;

        default:
          super.write(i);
          return;
      }
    }

    @Override 
    public void write(byte[] buffer, int offset, int length) {
      switch (this.mode) {
        case 1:
          synchronized (this) {
            // Comparing length against the remaining space keeps count + length from overflowing.
            // With count 16777200, a 20-byte write exceeds the 16 bytes left and throws.
            if (length > 16777216 - this.count) {
	      throw new IllegalStateException("Image exceeds request limit");
	    }
	    super.write(buffer, offset, length);
          }
          return;

        default:
          super.write(buffer, offset, length);
          return;
      }
    }

    /**
     * Returns the internal array itself, not a copy; only its first count bytes are written data.
     */
    public byte[] getBuffer() {
      byte[] buffer = this.buf;
      buffer.getClass();
      return buffer;
    }
}

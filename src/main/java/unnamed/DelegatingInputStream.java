/*
 * Base filter stream that forwards whole-buffer reads directly to the wrapped stream.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream whose read(byte[]) goes straight to the wrapped input stream.
 */
public abstract class DelegatingInputStream extends FilterInputStream
{
  /**
   * Creates a new instance based on a supplied input stream.
   *
   * @param inputStream The input stream to wrap.
   */
  public DelegatingInputStream(InputStream inputStream)
  {
    super(inputStream);
  }

  @Override
  public int read(byte[] b) throws IOException
  {
    // Calls the wrapped stream's own read(byte[]) instead of FilterInputStream's default, which
    // would route through read(byte[], int, int) and any subclass override of it.
    return this.in.read(b);
  }
}

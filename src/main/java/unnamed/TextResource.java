/*
 * An abstract text body that reads its whole ByteSource into a String. It picks a charset from the
 * content type, falling back to DefaultCharsets.DEFAULT, and closes the source once reading ends
 * or fails.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;

public abstract class TextResource implements Closeable {
    public abstract ByteSource source();

    public abstract long contentLength();

    public abstract MediaTypeInfo contentCharset();

    @Override
    public final void close() {
        IoUtils.closeQuietly(source());
    }

    public final String readString() throws IOException {
        String str;
        ByteSource source = source();
        try {
                MediaTypeInfo contentCharset = contentCharset();
                Charset charset;
                // The fallback applies both when there is no content type and when it yields no
                // charset; the chosen value then goes with the source to IoUtils.detectCharset.
                if (contentCharset == null || (charset = contentCharset.charset(DefaultCharsets.DEFAULT)) == null) {
                    charset = DefaultCharsets.DEFAULT;
                }
                str = source.readString(IoUtils.detectCharset(source, charset));
            } catch (Throwable th2) {
                // On any failure the source is closed through CloseUtils.closeFinally with the
                // error, and the same throwable then propagates.
                try {
                    throw th2;
                } finally {
                    CloseUtils.closeFinally(source, th2);
                }
            }
        source.close();
        return str;
        }
}

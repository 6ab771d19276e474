/*
 * Reads a whole file into a byte array and writes a byte array to a file, closing the stream
 * whether the work succeeds or fails. Reading uses File.length() only as a starting size: it
 * shrinks the array if the file ends early and appends any bytes found past that length.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public abstract class FileUtils2 {
    public static byte[] readBytes(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        byte[] bytes;
        try {
            long fileLength = file.length();
            // A length above Integer.MAX_VALUE cannot index a Java array, so it is rejected before
            // allocation.
            if (fileLength > 2147483647L) {
                throw new OutOfMemoryError("File " + file + " is too big (" + fileLength + " bytes) to fit in memory.");
            }
            int length = (int) fileLength;
            bytes = new byte[length];
            int remaining = length;
            int offset = 0;
            while (remaining > 0) {
                int bytesRead = fis.read(bytes, offset, remaining);
                // The read call returns -1 at end of stream, which stops the loop while remaining
                // is still positive.
                if (bytesRead < 0) {
                    break;
                }
                remaining -= bytesRead;
                offset += bytesRead;
            }
            if (remaining > 0) {
                // The file ended early. For example, a reported length of 10 with only 6 bytes
                // readable leaves offset at 6, so the array is cut to 6 bytes.
                bytes = Arrays.copyOf(bytes, offset);
            } else {
                // All length bytes were read, so one extra read tells whether the file has grown
                // since length() was taken.
                int nextByte = fis.read();
                if (nextByte != -1) {
                    ImageLimitedOutputStream imageLimitedOutputStream = new ImageLimitedOutputStream(8193);
                    imageLimitedOutputStream.write(nextByte);
                    StreamCopy.copy(fis, imageLimitedOutputStream);
                    int newLength = imageLimitedOutputStream.size() + length;
                    // The sum wraps negative when the total passes Integer.MAX_VALUE.
                    if (newLength < 0) {
                        throw new OutOfMemoryError("File " + file + " is too big to fit in memory.");
                    }
                    byte[] bufferBytes = imageLimitedOutputStream.getBuffer();
                    byte[] newBytes = Arrays.copyOf(bytes, newLength);
                    ArrayUtils2.copyBytes(bufferBytes, newBytes, length, 0, imageLimitedOutputStream.size());
                    bytes = newBytes;
                }
            }
        } catch (Throwable th) {
            // On any failure the original throwable is rethrown, while CloseHelper.closeFinally
            // closes the stream alongside it.
            try {
                throw th;
            } finally {
                CloseHelper.closeFinally(fis, th);
            }
        }
        fis.close();
        return bytes;
    }

    public static void writeBytes(File file, byte[] bytes) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(bytes);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseHelper.closeFinally(fos, th);
            }
        }
        fos.close();
    }
}

/*
 * Loads a whole file into memory: read opens the path as a stream, inputStreamToByteArray copies
 * it chunk by chunk into a growing byte buffer, and read then closes the stream.
 */
package com.ixlezo.accessimindsdk.ai;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
    private static byte[] inputStreamToByteArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            // Only bytesRead bytes are copied on each pass, because a read can return fewer bytes
            // than the 4096-byte buffer holds, most often on the last chunk.
            byteArrayOutputStream.write(buffer, 0, bytesRead);
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static byte[] read(String imagePath) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(imagePath);
        byte[] imageBytes = inputStreamToByteArray(fileInputStream);
        fileInputStream.close();
        return imageBytes;
    }
}

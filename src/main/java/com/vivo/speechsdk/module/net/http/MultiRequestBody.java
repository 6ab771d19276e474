/*
 * An upload body for one block of a file, starting at a byte offset. Its size is the smaller of
 * the block size and the bytes left after offset, or 0 when offset is past the end of the file.
 * writeTo reads from the file and writes to the sink in pieces of at most 5120 bytes, flushing
 * after each piece.
 */
package com.vivo.speechsdk.module.net.http;

import com.vivo.speechsdk.common.utils.FileUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.net.ReqMultiBody;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class MultiRequestBody extends RequestBody {

    private final String TAG = "MultiRequestBody";

    /**
     * 5 * 1024 = 5120 bytes for each write to the sink.
     */
    private final int MAX_CHUNK_SIZE = 5 * 1024;

    private final MediaType contentType;

    private final String filePath;

    private final int offset;

    private byte[] buffer;

    public MultiRequestBody(ReqMultiBody reqMultiBody, String contentType) {
        this.filePath = reqMultiBody.getUrl();
        this.offset = reqMultiBody.getOffest();
        long totalSize = reqMultiBody.getFileLength();
        long restSize = totalSize - offset;
        LogUtil.d(TAG, "rest " + restSize + " offest " + offset + " blockSize " + reqMultiBody.getBlockSize());
        int size;
        // Example: a 12000-byte file with offset 10000 and block size 4096 leaves 2000 bytes, so
        // size is 2000; with offset 13000 the rest is -1000 and size is 0.
        if (restSize > (long) reqMultiBody.getBlockSize()) {
            size = reqMultiBody.getBlockSize();
        } else if (restSize < 0) {
            size = 0;
        } else {
            size = (int) restSize;
        }
        // The buffer is made once here, so contentLength is known before any file reads.
        buffer = new byte[size];

        // contentType is not a valid media type
        MediaType mediaType = null;
        try {
            // MediaType.get throws IllegalArgumentException on a malformed string; that case
            // leaves the content type null.
            mediaType = MediaType.get(contentType);
        } catch (IllegalArgumentException e) {
            mediaType = null;
        }

        this.contentType = mediaType;
    }

    @Override
    public long contentLength() {
        return buffer.length;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        int allReadSize = 0;
        File file = new File(filePath);
        int readTimes = 0;
        // 最多读取5次
        while (allReadSize < buffer.length) {
            // Asks for the bytes still missing, starting at file position offset + allReadSize;
            // the first readSize bytes of buffer are then written.
            int readSize = FileUtils.readFile(file, buffer, buffer.length - allReadSize, allReadSize + offset);
            readTimes++;

            int realWriteSize = 0;
            int tmpSize = 0;
            while (realWriteSize < readSize) {
                // Example: readSize 12000 is written as 5120, 5120 and 1760 bytes.
                tmpSize = Math.min(readSize - realWriteSize, MAX_CHUNK_SIZE);
                sink.write(buffer, realWriteSize, tmpSize);
                sink.flush();
                realWriteSize += tmpSize;
            }

            allReadSize += readSize;
            LogUtil.d(TAG, "readSize " + readSize + " allReadSize " + allReadSize);
            // At most five reads happen; the loop ends after the fifth however many bytes have
            // been written.
            if (readTimes > 4) {
                break;
            }
        }
    }
}

package com.vivo.speechsdk.filestore;

/**
 * A file written in the background from queued chunks (AbsFileStore and its kinds).
 */
public interface BufferSink {

    void writeBytes(byte[] data, int offset, int count);

    void writeString(String data, String charset);

    void writeUtf8(String data);

    void enqueue(StoreChunk chunk);

    /**
     * Ends the file once the queued chunks are written.
     */
    void finishWriting(boolean isError);

    void setListener(FileStoreListener listener);

    FileStoreListener getListener();

    String getPath();

    String getParentPath();

    int getSize();
}

package com.vivo.speechsdk.filestore;

/**
 * Progress of a file store's writing.
 */
public interface FileStoreListener {

    /**
     * @param progress percent written, or the result code of a chunk without a total size
     */
    void onProgress(int progress);

    void onFinish(boolean success);

    void onError(int code, String msg);
}

/*
 * A concrete AbsFileStore whose onStart and onStop do nothing, leaving file creation, writing and
 * cleanup to the base class; appendMode is passed through unchanged.
 */
package com.vivo.speechsdk.filestore;

/**
 * <p>类名称：com.vivo.speechsdk.filestore.BasicFileStore</p>
 * <p>类描述：基础文件存储</p>
 */
public class BasicFileStore extends AbsFileStore {

    public BasicFileStore(String path, boolean appendMode) {
        super(path, appendMode);
    }

    public BasicFileStore(String path, boolean appendMode,
        FileStoreListener listener) {
        super(path, appendMode, listener);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}

/*
 * A concrete AbsFileStore with empty onStart and onStop hooks, so it writes exactly what is
 * queued; appending depends only on the appendMode flag passed to the base constructor.
 */
package com.vivo.speechsdk.filestore;

/**
 * <p>类名称：com.vivo.speechsdk.filestore.AppendFileStore</p>
 */
public class AppendFileStore extends AbsFileStore {

    public AppendFileStore(String path, boolean appendMode) {
        super(path, appendMode);
    }

    public AppendFileStore(String path, boolean appendMode,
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

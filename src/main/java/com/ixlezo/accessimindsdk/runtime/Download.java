package com.ixlezo.accessimindsdk.runtime;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import java.io.File;

/**
 * Downloads one file into the app's download folder (or a given folder) and tells the listener
 * the saved path when the server answered 200. The message is shown as a toast when the
 * download starts; a failed download shows the server's answer instead.
 */
public class Download {

    public interface OnDownloadCompleteListener {
        void onDownloadComplete(String path, String fileName);
    }

    private final Context context;
    private OnDownloadCompleteListener listener;

    public Download(Context context) {
        this.context = context;
    }

    public void setOnDownloadCompleteListener(OnDownloadCompleteListener listener) {
        this.listener = listener;
    }

    public void start(String url, String dir, final String fileName, String message) {
        final String path = TextUtils.isEmpty(dir)
                ? AccessiMindSdkApplication.getInstance().getDownloadPath(fileName)
                : new File(dir, fileName).getAbsolutePath();
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        HttpUtil.download(url, path, new HttpUtil.HttpCallback() {
            @Override
            public void onDone(HttpUtil.HttpResponse response) {
                if (response.code != 200) {
                    Toast.makeText(context, response.code + " " + response.message, Toast.LENGTH_LONG).show();
                    return;
                }
                if (listener != null) {
                    listener.onDownloadComplete(path, fileName);
                }
            }
        });
    }
}

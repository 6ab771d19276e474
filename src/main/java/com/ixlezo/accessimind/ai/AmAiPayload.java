/*
 * Uploads image bytes as the multipart field "file" to the /img_process_normal path of a server
 * whose base URL comes from preferences, falling back to a built-in default. The reply's "msg"
 * string is passed to the listener as an OcrResult. The HTTP call runs through HttpUtil and always
 * returns null, so callers must rely on the listener.
 */
package com.ixlezo.accessimind.ai;

import android.util.Log;

import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Image-processing endpoint adapter.
 */
public class AmAiPayload {

    public static HttpUtil.HttpTask postImage(int mode, byte[] data, final OcrResult.OCRListener postImageListener) {
        // data must be non-null; its length is logged before any request is made.
        Log.i("aiqq", "data: " + data.length);
        HashMap<String, Object> args = new HashMap<>();
        args.put("file", data);
        String server = PreferenceStore.getStringResource(AccessiMindSdkApplication.getInstance(), R.string.ai_payload_url, "http://203.0.113.10:6751");
        HttpUtil.postMultipart(server + "/img_process_normal", args, new PayloadCallback(postImageListener));
        return null;
    }

    public static HttpUtil.HttpTask postImageDefault(byte[] data, final OcrResult.OCRListener postImageListener) {
        return postImage(0, data, postImageListener);
    }




    /**
     * A body that is not JSON or lacks "msg" goes to onError. The same happens if the listener's
     * own onDone throws.
     */
    public static class PayloadCallback implements HttpUtil.HttpCallback {

         final OcrResult.OCRListener listener;

        public PayloadCallback(OcrResult.OCRListener  listener) {
            this.listener = listener;
        }

        @Override
        public void onDone(final HttpUtil.HttpResponse response) {
            try {
                final JSONObject jsonObject = new JSONObject(response.body);
                this.listener.onDone(new OcrResult(jsonObject.getString("msg")));
            } catch (Exception exc) {
                exc.printStackTrace();
                this.listener.onError(exc.toString());
            }
        }
    }

}

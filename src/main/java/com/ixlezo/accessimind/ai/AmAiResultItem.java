/*
 * Describes an image by first trying the local short OCR path on a background task. If that
 * returns nothing or fails, it falls back to a cloud image-description service. The fallback first
 * gets a credential through AmCloudSyncClient, then posts the image rescaled by
 * LuaBitmap.decodeScale and Base64-encoded without line breaks (flag 2), and reads
 * result.description from the reply. Results and errors reach the caller only through the
 * OCRListener.
 */
package com.ixlezo.accessimind.ai;

import android.util.Base64;

import com.ixlezo.accessimind.util.AmCloudSyncClient;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindsdk.runtime.LuaBitmap;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AmAiResultItem {


    /**
     * If the task cannot be created or started, the cloud path runs at once and null is returned.
     */
    public static AsyncTaskX describeImage(final byte[] bytes, final OcrResult.OCRListener listener) {
        try {
            return new OcrTask(bytes, listener).execute(new String[0]);
        } catch (Exception exc) {
            exc.printStackTrace();
            return runCloudOcr(bytes, listener);
        }
    }

    public static HttpUtil.HttpTask runCloudOcr(final byte[] bytes, OcrResult.OCRListener listener) {
        AmCloudSyncClient.signCredentials(new CloudCallback(bytes, listener));
        return null;
    }

    public static class OcrTask extends AsyncTaskX<String, String, String> {
        final byte[] bytes;
        final OcrResult.OCRListener listener;

        public OcrTask(final byte[] bytes, OcrResult.OCRListener listener) {
            this.bytes = bytes;
            this.listener = listener;
        }

        @Override
        public String doInBackground(String[] params) {
            try {
                // Any exception here, cancellation included, becomes null, and onPostExecute
                // treats null as the signal to use the cloud.
                return AmAiGatewayHeader.ocrImageShort(this.bytes);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }


        @Override
        public void onPostExecute(String result)  {
            super.onPostExecute(result);
            if (result == null) {
                runCloudOcr(this.bytes, this.listener);
            } else {
                try {
                    this.listener.onDone(new OcrResult(result));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A listener whose onDone throws is called again later with the cloud result.
                    runCloudOcr(this.bytes, this.listener);
                }
            }
        }
    }


    public static class CloudCallback implements HttpUtil.HttpCallback {


        final byte[] bytes;
        final OcrResult.OCRListener listener;

        public CloudCallback(byte[] bytes, OcrResult.OCRListener cloudOcrListener) {
            this.bytes = bytes;
            this.listener = cloudOcrListener;
        }

        @Override
        public void onDone(HttpUtil.HttpResponse response) {
            HashMap<String, Object> h = new HashMap<>();
            // Flag 2 is Base64.NO_WRAP, so the JSON string holds one unbroken Base64 line.
            h.put("image", Base64.encodeToString(LuaBitmap.decodeScale(960, this.bytes), 2));
            String json = new JSONObject(h).toString();
            HashMap<String, String> hs = new HashMap<>();
            hs.put("Content-Type", "application/json");
            // The whole body of the credential response is sent as the auth token header.
            hs.put("X-Auth-Token", response.body);
            HttpUtil.postJson("https://image.cn-north-4.myhuaweicloud.com/v2/YOUR_PROJECT_ID/image/description", json, hs, new DescribeCallback());
        }



        public class DescribeCallback implements HttpUtil.HttpCallback {

            @Override
            public void onDone(HttpUtil.HttpResponse response) {
                try {
                    // Only JSONException is caught, so a reply without result.description reaches
                    // onError.
                    CloudCallback.this.listener.onDone(new OcrResult(new JSONObject(response.body).getJSONObject("result").getString("description")));
                } catch (JSONException e) {
                    e.printStackTrace();
                    CloudCallback.this.listener.onError(e.toString());

                }


                }

        }


    }




}

/*
 * Signs requests for an AI gateway and routes image, OCR and text prompts to AiCentralManager
 * through static wrappers. createHeaders builds a newline-joined string from the method, the path,
 * a sorted and encoded query, the app key, a seconds timestamp and a scope block. It signs that
 * string with HMAC-SHA256 and returns it in the gateway headers. Two inner OkHttp callbacks turn
 * replies into OcrResult values for an OCRListener: one maps an OCR JSON body to positioned items,
 * the other gathers streamed "data" lines into a buffer and reports through runnables posted to a
 * Handler. Both callbacks are non-static, so creating them needs an enclosing instance.
 */
package com.ixlezo.accessimind.ai;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import app.report.Reporter;
import app.report.ReporterFactory;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindsdk.ai.local.LocalLlmCancelledException;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AmAiGatewayHeader {
    private final static Reporter LOG = ReporterFactory.create(AmAiGatewayHeader.class);
    private final static Charset UTF8 = StandardCharsets.UTF_8;
    private static int counter = 0;

    /**
     * appKey must be non-null, because it is read once for the scope and once through toString for
     * the header. The string to sign for method "GET", path "/v1/chat" and query "b=2&a=1" starts
     * "GET\n/v1/chat\na=1&b=2\n", then has the key, the timestamp and the three scope lines.
     */
    public static HashMap<String, String> createHeaders(String appKey, String secretKey, String httpMethod, String path, String query) {
        String uuid = randomNonce(8);
        // The timestamp is whole seconds, e.g. 12345678 ms gives "12345". The same value goes into
        // the scope, the signed fields and the header, so all three agree.
        String timeStamp1 = String.valueOf(System.currentTimeMillis() / 1000);

        String timeStamp = timeStamp1 ;
        String appKey1 = appKey ;
        // The scope lists the three gateway values as lowercase name:value lines, in the same
        // order as the names in X-AI-GATEWAY-SIGNED-HEADERS.
        String scope =
                new StringBuilder().append("x-ai-gateway-app-id:").append(appKey1)
                        .append("\nx-ai-gateway-timestamp:").append(timeStamp)
                        .append("\nx-ai-gateway-nonce:").append(uuid).toString();

        // The order of these six fields fixes the signed string, so reordering or adding a field
        // changes every signature.
        String[] strArray = new String[]{
                httpMethod,
                path,
                canonicalQuery(query),
                appKey1,
                timeStamp,
                scope
        };
        StringBuilder s = new StringBuilder(16 * 6);
        // Separators are added before each field even when the field is null, so each field keeps
        // its position; a null method makes the string start with "\n".
        for (int i = 0, s1 = strArray.length; i < s1; i++) {
            if (i > 0) s.append("\n");
            String str = strArray[i];
            if (str != null)   s.append(str);
        }
        HashMap<String, String> h = new HashMap<>();
        h.put("X-AI-GATEWAY-APP-ID", appKey.toString());
        h.put("X-AI-GATEWAY-TIMESTAMP", timeStamp.toString());
        h.put("X-AI-GATEWAY-NONCE", uuid.toString());
        h.put("X-AI-GATEWAY-SIGNED-HEADERS", "x-ai-gateway-app-id;x-ai-gateway-timestamp;x-ai-gateway-nonce");
        // If signing fails the signature header holds an empty string and the other headers are
        // still returned.
        h.put("X-AI-GATEWAY-SIGNATURE", hmacSha256(secretKey, s.toString()));
        return h;
    }


    /**
     * Splits on "&" and then at the first "=", so a pair without "=" gets an empty value and
     * "a=b=c" keeps "b=c" as the value. A duplicate key keeps its last value. Keys are sorted in
     * natural String order and both key and value are URL-encoded: "b=2&a=x y&b=3" becomes
     * "a=x+y&b=3". An empty piece from "&&" becomes an empty key that sorts first, giving
     * "=&a=1&b=2" for "a=1&&b=2".
     */
    private static String canonicalQuery(String queryTemp) {
        String k = "";
        String v = "";
        String query = queryTemp;
        // Null or empty input yields "", which leaves an empty third field in the signed string.
        if (query == null || query.length() <= 0) {
            return "";
        }
        HashMap<String, String> params = new HashMap<>();

        for (String queryStr : query.split("&")) {
            String[] kv = queryStr.split("=", 2);
            if (kv.length == 2) {
                k = kv[0];
                v = kv[1];
            } else {
                k = kv[0];
                v = "";
            }
            params.put(k, v);
        }


        TreeSet<String> sortedKey = new TreeSet<String>(params.keySet());
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = sortedKey.iterator();
        boolean isFirst = true;
        while (iterator.hasNext()) {
            k = iterator.next();
            if (!isFirst) {
                sb.append("&");
            }
            sb.append(URLEncoder.encode(k) + "=" + URLEncoder.encode(params.get(k)));
            isFirst = false;
        }
        return sb.toString();
    }

    /**
     * Builds len characters, each chosen by java.util.Random from the 62 digits and letters. With
     * len 8 there are 62^8 possible nonces.
     */
    private static String randomNonce(int len) {
        String randomStr = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        int max = randomStr.length();
        Random random = new Random();
        StringBuilder ret = new StringBuilder(len);
        for (int p = 0; p < len; p++) {
            int idx = random.nextInt(max);
            ret.append(randomStr.charAt(idx));
        }
        return ret.toString();
    }

    /**
     * The key is encoded as UTF-8 and the content in the platform default charset, which is UTF-8
     * on Android. The 32-byte MAC is Base64-encoded without line breaks. Any exception, including
     * a null key, is logged and yields "".
     */
    private static String hmacSha256(String key1, String content) {
        Mac mac;
        try {
            mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key1.getBytes(UTF8), mac.getAlgorithm()));
            byte[] hash = mac.doFinal(content.getBytes());
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            LOG.report("create sign exception", e);
        }
        return "";
    }


    /**
     * Expects data.content to be a string that itself holds a JSON array, and returns the "text"
     * of its first element. An empty array or a missing field throws JSONException.
     */
    private static String parseFirstText(String body) throws JSONException {
        JSONObject object = new JSONObject(body);
        String content = object.getJSONObject("data").getString("content");
        JSONArray array = new JSONArray(content);
        JSONObject item = array.getJSONObject(0);
        return item.getString("text");
    }

    /**
     * Joins the pairs in the map's iteration order with no URL encoding; a null value is written
     * as "null". An empty map yields "".
     */
    public static String joinQuery(Map<String, Object> params) {
        if (params.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> it : params.entrySet()) {
            if (sb.length() > 0) sb.append("&");
            sb.append(it.getKey());
            sb.append("=");
            sb.append(it.getValue());
        }
        return sb.toString();
    }

    /**
     * Compresses to JPEG at quality 100 and then recycles the bitmap, so the caller must not draw
     * or read it afterwards. Any failure goes to listener.onError. The method returns null, and
     * the result arrives only through the listener.
     */
    public static AsyncTaskX imgTo(Bitmap bitmap, String question, OcrResult.OCRListener listener) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();
            bitmap.recycle();
            imgLan(stream.toByteArray(), question, listener);
        } catch (Exception e) {
            listener.onError(e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hands the bytes and question to AiCentralManager's async image path and returns null; the
     * listener gets the outcome.
     */
    public static AsyncTaskX imgLan(byte[] data, String question, OcrResult.OCRListener listener) {
        AiCentralManager.bridgeAsyncImagePrompt(data, question, listener);
        return null;
    }

    /**
     * The sync wrappers below block until AiCentralManager answers and pass on
     * LocalLlmCancelledException when the request is cancelled.
     */
    public static String imgOdd(byte[] data, String question) throws LocalLlmCancelledException {
        return AiCentralManager.bridgeSyncImagePrompt(data, question);
    }

    public static String ocrImageFull(byte[] data) throws LocalLlmCancelledException {
        return AiCentralManager.bridgeSyncImageFull(data);
    }

    public static String ocrImageShort(byte[] data) throws LocalLlmCancelledException {
        return AiCentralManager.bridgeSyncImageShort(data);
    }

    public static HttpUtil.HttpTask ocrAsync(byte[] data, OcrResult.OCRListener listener) {
        AiCentralManager.bridgeAsyncOcr(data, listener);
        return null;
    }

    public static String textSync(String question) throws LocalLlmCancelledException {
        return AiCentralManager.bridgeSyncText(question);
    }

    /**
     * Same call as textSync, so both give identical results for the same question.
     */
    public static String m_legacy(String question) throws LocalLlmCancelledException {
        return AiCentralManager.bridgeSyncText(question);
    }

    /**
     * Parse results are posted to the accessibility service's handler, but failures call onError
     * directly on OkHttp's callback thread.
     */
    public class OcrResponseCallback implements Callback {
        final OcrResult.OCRListener listener;

        public OcrResponseCallback(OcrResult.OCRListener resultCallback) {
            this.listener = resultCallback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            this.listener.onError(e.toString());
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                // Expects the body to hold result.OCR, an array of entries with "words" and
                // location.top_left / location.down_right points.
                final JSONArray jSONArray = new JSONObject(response.body().string()).getJSONObject("result").getJSONArray("OCR");
                final OcrResult.OcrItem[] items = new OcrResult.OcrItem[jSONArray.length()];
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject word = jSONArray.getJSONObject(i);
                    OcrResult.OcrItem item = new OcrResult.OcrItem(word.getString("words"));
                    JSONObject location = word.getJSONObject("location");
                    JSONObject topLeft = location.getJSONObject("top_left");
                    // Coordinates are truncated toward zero, and the width uses the truncated x: a
                    // top_left x of 10.7 and a down_right x of 50.2 give x 10 and width (int)40.2
                    // = 40.
                    item.x = (int) topLeft.getDouble("x");
                    item.y = (int) topLeft.getDouble("y");
                    JSONObject downRight = location.getJSONObject("down_right");
                    item.width = (int) (downRight.getDouble("x") - ((double) item.x));
                    item.height = (int) (downRight.getDouble("y") - ((double) item.y));
                    items[i] = item;
                }
                // If no service instance is available this throws, and the catch below reports it
                // through onError.
                AccessiMindAccessibilityService.getInstance().getHandler().post(new DeliverResultRunnable(new OcrResult(2, items)));
            } catch (Exception exc) {
                exc.printStackTrace();
                this.listener.onError(exc.toString());
            }
        }

        public class DeliverResultRunnable implements Runnable {
            final OcrResult result;

            public DeliverResultRunnable(OcrResult result) {
                this.result = result;
            }

            @Override
            public  void run() {
                OcrResponseCallback.this.listener.onDone(this.result);
            }
        }
    }




  /**
   * buffer grows across every line of one response and is never cleared, so each instance serves a
   * single call. The runnables read it on the handler thread after reading has stopped.
   */
  public class  StreamResponseCallback implements Callback {
  final Handler handler;
   final OcrResult.OCRListener listener;
  private StringBuilder buffer = new StringBuilder();



        public StreamResponseCallback(Handler handler,  OcrResult.OCRListener listener) {
            this.handler = handler;
            this.listener = listener;
        }
        @Override
        public void onFailure(Call call, IOException e) {
            // Transport failures are posted, so onError runs on the handler's thread.
            this.handler.post(new ErrorRunnable(e));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(response.body().source().inputStream()));
                String read;
                while ((read = br.readLine()) != null) {
                    try {

                        if (!TextUtils.isEmpty(read)) {
                            // Blank lines are skipped. A "data" line is parsed from index 5, so
                            // `data:{"message":"Hi"}` yields {"message":"Hi"}. Any other non-blank
                            // line ends the stream as finished.
                            if (read.startsWith("data")) {
                                JSONObject chunk = new JSONObject(read.substring(5));
                                this.buffer.append(chunk.getString("message"));
                            } else {
                                this.handler.post(new FinishRunnable());
                                return;
                            }
                        }

                    } catch (Exception e) {
                        // A malformed chunk stops reading. Text gathered so far is still delivered
                        // by ExceptionRunnable.
                        this.handler.post(new ExceptionRunnable(e));
                        return;
                    }
                }
                // Reached only when the stream ends without a terminating line or an error.
                this.handler.post(new CompleteRunnable());
            } finally {
                // Closes the response on every path, including the early returns above.
                response.close();
            }
        }

      /**
       * An empty buffer becomes onError("null"). Otherwise each "**" is replaced by a space, so
       * "**Hi** there" becomes " Hi  there".
       */
      public class CompleteRunnable implements Runnable {
          @Override
          public  void run() {
                if (buffer.length() <= 0) {
                    StreamResponseCallback.this.listener.onError("null");
                } else {
                    StreamResponseCallback.this.listener.onDone(new OcrResult(buffer.toString().replace("**", " ")));
                }
            }
        }

        /**
         * Carries the transport failure's text to onError; no partial text exists on this path.
         */
        public  class ErrorRunnable implements Runnable {

          final IOException error;

            public ErrorRunnable(IOException error) {
                this.error = error;
            }

            @Override
            public void run() {
                StreamResponseCallback.this.listener.onError(this.error.toString());
            }
        }


        /**
         * Same outcome as CompleteRunnable, but used when a non-"data" line ends the stream early.
         */
        public class FinishRunnable implements Runnable {

          @Override
          public void run() {
                if (buffer.length() <= 0) {
                    StreamResponseCallback.this.listener.onError("null");
                } else {
                    StreamResponseCallback.this.listener.onDone(new OcrResult(buffer.toString().replace("**", " ")));
                }
            }
        }

      /**
       * Partial text wins over the error: the exception reaches onError only when nothing was
       * buffered.
       */
      public class ExceptionRunnable implements Runnable {

            final Exception exception;

            public ExceptionRunnable(Exception exception) {
                this.exception = exception;
            }

            @Override
            public void run() {
                if (buffer.length() <= 0) {
                    StreamResponseCallback.this.listener.onError(this.exception.toString());
                } else {
                    StreamResponseCallback.this.listener.onDone(new OcrResult(buffer.toString().replace("**", " ")));
                }
            }
        }
    }

}

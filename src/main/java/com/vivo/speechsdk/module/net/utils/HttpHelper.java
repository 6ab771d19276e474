/*
 * Converts between the SDK's own request and response types and OkHttp's, and builds short
 * log-friendly labels for URLs. buildRequest turns a Req into an OkHttp Request, while toResponse
 * wraps an OkHttp Response back into a Resp through toRespBody, which either reads the body whole
 * or hands over its stream. describeUrl labels a URL by its path and a short hash from shortHash,
 * which asks the module manager for the "Security" service.
 */
package com.vivo.speechsdk.module.net.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.ReqBody;
import com.vivo.speechsdk.module.api.net.ReqMultiBody;
import com.vivo.speechsdk.module.api.net.Resp;
import com.vivo.speechsdk.module.api.net.RespBody;
import com.vivo.speechsdk.module.api.security.ISignTool;
import com.vivo.speechsdk.module.net.http.MultiRequestBody;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpHelper {
    private static final String TAG = "HttpHelper";

    public static Request buildRequest(Req req) {
        RequestBody bb = null;
        ReqBody tb = req.body();
        if (tb != null) {
            if (tb instanceof ReqMultiBody) {
                ReqMultiBody multiBody = (ReqMultiBody) tb;
                // A fresh random boundary is made for each request, so no two multipart bodies
                // share one.
                String boundary = UUID.randomUUID().toString();
                // urlEncode gives "" for a null or empty name, so the part still gets a filename
                // attribute.
                String fileName = urlEncode(multiBody.getFileName());
                MultiRequestBody fileBody = new MultiRequestBody(multiBody, multiBody.mContentType);
                // One form part: form-data; name="file"; filename="<encoded name>". Its content
                // type and length come from its body.
                bb = new MultipartBody.Builder(boundary)
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", fileName, fileBody)
                        .build();

            } else {
                String contentType = req.body().mContentType;
                bb = RequestBody.create(MediaType.parse(contentType), req.body().mContent);
            }
        }
        Request.Builder okB = new Request.Builder();
        okB.url(req.url());
        // Without a body, the method is still set, with a null body.
        if (bb != null) {
            okB.method(req.method(), bb);
        } else {
            okB.method(req.method(), null);
        }

        // Headers come from a map, so each name carries one value here; addHeader appends rather
        // than replaces.
        for (Map.Entry<String, String> entry : req.headers().entrySet()) {
            okB.addHeader(entry.getKey(), entry.getValue());
        }
        return okB.build();
    }

    /**
     * Uses the Security service's hash when it is registered, otherwise the absolute
     * String.hashCode, then keeps at most the first 8 characters; for example, "abc" falls back to
     * 96354, whose 5 digits are kept whole.
     */
    private static String shortHash(String str) {
        ISignTool hasher = (ISignTool) ModuleManager.getInstance().getService("Security", null);
        String result = hasher != null ? hasher.hash(str) : String.valueOf(Math.abs(str.hashCode()));
        return result.length() > 8 ? result.substring(0, 8) : result;
    }

    /**
     * Returns "" while the speech context is inactive and "null" for an empty URL. A URL with no
     * path gives only its hash. The asr test runs before the tts test, so a path containing both
     * is labelled asr. Flags are appended in the fixed order asr, nlu, tts, and only for the value
     * "1", so "/v1/asr?tts=1&asr=1" yields "asr@<hash>|asr|tts". Any other path yields just the
     * host.
     */
    public static String describeUrl(String urlStr) {
        String unknown = "";
        if (!ModuleManager.getInstance().getSpeechContext().isActive()) {
            return unknown;
        }
        if (TextUtils.isEmpty(urlStr)) {
            return "null";
        }
        Uri url = Uri.parse(urlStr);
        String urlHash = shortHash(urlStr);
        StringBuilder result = new StringBuilder();
        String path = url.getPath();
        if (TextUtils.isEmpty(path)) {
            return urlHash;
        } else if (path.contains("asr")) {
            result.append("asr@").append(urlHash);
            String useAsr = url.getQueryParameter("asr");
            String useTts = url.getQueryParameter("tts");
            String useNlu = url.getQueryParameter("nlu");
            if ("1".equals(useAsr)) {
                result.append("|asr");
            }
            if ("1".equals(useNlu)) {
                result.append("|nlu");
            }
            if ("1".equals(useTts)) {
                result.append("|tts");
            }
            return result.toString();
        } else if (path.contains("tts")) {
            result.append("tts@").append(urlHash);
            return result.toString();
        } else {
            return url.getHost();
        }
    }

    /**
     * Any respType other than 1004 passes the live source stream on and leaves the body open, so
     * whoever reads the stream must close it. If reading the string fails, the string stays unset,
     * but finally still closes the body.
     */
    public static RespBody toRespBody(ResponseBody body, int respType) {
        RespBody.Builder builder = new RespBody.Builder()
                .contentLength(body.contentLength())
                .contentType(body.contentType() != null ? body.contentType().toString() : null);
        // 1004: the response is read whole as a string
        if (respType == 1004) {
            try {
                builder.string(body.string());
            } catch (IOException ex) {
                LogUtil.w(TAG, "bodyStr", ex);
            } finally {
                body.close();
            }
        } else {
            builder.byteStream(body.source().inputStream());
        }
        return builder.build();
    }

    public static Resp toResponse(Req req, Response response) {
        RespBody respBody = toRespBody(response.body(), req.respType());
        Resp.Builder respBuilder = new Resp.Builder();
        respBuilder.body(respBody)
                .code(response.code())
                .message(response.message())
                .request(req);
        Headers okheaders = response.headers();
        // Headers are copied by index, so repeated header names each keep their own entry.
        for (int i = 0; i < okheaders.size(); ++i) {
            respBuilder.header(okheaders.name(i), okheaders.value(i));
        }
        return respBuilder.build();
    }

    private static String urlEncode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            // URLEncoder uses form encoding, so "my file.wav" becomes "my+file.wav". If encoding
            // throws, the raw value is returned unencoded.
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            LogUtil.e(TAG, "UnsupportedEncoding  | " + (value == null ? "null" : value));
            return value;
        }
    }
}

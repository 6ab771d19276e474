package com.ixlezo.accessimind.util;

import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Small HTTP client over HttpURLConnection. Every request runs as an HttpTask on a pool thread
 * and hands its HttpResponse to the callback on the main thread; a cancelled task calls nothing.
 * A request that fails before any answer gets code -1, an empty body and the error as message.
 */
public class HttpUtil {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    public static class HttpResponse {
        /** HTTP status, or -1 when no answer came. statusCode holds the same value. */
        public int code;
        public int statusCode;
        /** Response body as text, from the error stream for error statuses. body holds the same text. */
        public String text = "";
        public String body = "";
        /** HTTP reason phrase, or the failure's description. */
        public String message = "";
    }

    public interface HttpCallback {
        void onDone(HttpResponse response);
    }

    /** Gets download progress: values[0] is the percentage 0 to 100, then bytes done and total. */
    public interface UpdateListener {
        void onUpdate(String[] values);
    }

    public static class HttpTask extends AsyncTaskX<Object, String, HttpResponse> {
        final String url;
        final String method;
        final Map<String, String> headers;
        final byte[] content;
        final HttpCallback callback;
        UpdateListener updateListener;

        HttpTask(String url, String method, Map<String, String> headers, byte[] content, HttpCallback callback) {
            this.url = url;
            this.method = method;
            this.headers = headers;
            this.content = content;
            this.callback = callback;
        }

        public void setUpdateListener(UpdateListener listener) {
            updateListener = listener;
        }

        @Override
        protected HttpResponse doInBackground(Object... params) {
            HttpResponse response = new HttpResponse();
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setRequestMethod(method);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (content != null) {
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(content.length);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(content);
                    }
                }
                response.code = response.statusCode = connection.getResponseCode();
                response.message = connection.getResponseMessage() == null ? "" : connection.getResponseMessage();
                InputStream in = response.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                if (in != null) {
                    try (InputStream stream = in) {
                        readBody(connection, stream, response);
                    }
                }
            } catch (IOException e) {
                response.code = response.statusCode = -1;
                response.message = e.toString();
            } finally {
                if (connection != null) connection.disconnect();
            }
            return response;
        }

        void readBody(HttpURLConnection connection, InputStream in, HttpResponse response) throws IOException {
            response.text = response.body = new String(LuaUtil.readAll(in), StandardCharsets.UTF_8);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (updateListener != null) updateListener.onUpdate(values);
        }

        @Override
        protected void onPostExecute(HttpResponse response) {
            if (callback != null) callback.onDone(response);
        }
    }

    /** Writes a successful body to a file instead of the response text, reporting progress. */
    public static class DownloadTask extends HttpTask {
        final String path;

        DownloadTask(String url, String path, HttpCallback callback) {
            super(url, "GET", Collections.<String, String>emptyMap(), null, callback);
            this.path = path;
        }

        @Override
        void readBody(HttpURLConnection connection, InputStream in, HttpResponse response) throws IOException {
            if (response.code != HttpURLConnection.HTTP_OK) {
                super.readBody(connection, in, response);
                return;
            }
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            long total = connection.getContentLengthLong();
            long done = 0;
            int shown = -1;
            byte[] buffer = new byte[8192];
            int count;
            try (OutputStream out = new FileOutputStream(file)) {
                while (!isCancelled() && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != shown) {
                        shown = percent;
                        publishProgress(String.valueOf(percent), String.valueOf(done), String.valueOf(total));
                    }
                }
            }
        }
    }

    private static HttpTask start(HttpTask task) {
        task.execute();
        return task;
    }

    private static Map<String, String> contentType(String type) {
        return Collections.singletonMap("Content-Type", type);
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static HttpTask get(String url, HttpCallback callback) {
        return start(new HttpTask(url, "GET", Collections.<String, String>emptyMap(), null, callback));
    }

    public static HttpTask fetch(String url, HttpCallback callback) {
        return get(url, callback);
    }

    /** Posts a ready-made form body as it is. */
    public static HttpTask post(String url, String body, HttpCallback callback) {
        return start(new HttpTask(url, "POST", contentType("application/x-www-form-urlencoded; charset=UTF-8"), bytes(body), callback));
    }

    public static HttpTask request(String url, String query, HttpCallback callback) {
        return post(url, query, callback);
    }

    public static HttpTask postJson(String url, String json, HttpCallback callback) {
        return postJson(url, json, contentType("application/json; charset=UTF-8"), callback);
    }

    public static HttpTask postJson(String url, String json, Map<String, String> headers, HttpCallback callback) {
        return start(new HttpTask(url, "POST", headers, bytes(json), callback));
    }

    /** Posts fields as name=value pairs; values go as given, callers encode them where needed. */
    public static HttpTask postForm(String url, Map<String, String> params, HttpCallback callback) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return post(url, body.toString(), callback);
    }

    /** Multipart post of text fields and files given by path. */
    public static HttpTask upload(String url, Map<String, String> params, Map<String, String> files, HttpCallback callback) {
        Map<String, Object> parts = new LinkedHashMap<>(params);
        for (Map.Entry<String, String> entry : files.entrySet()) {
            parts.put(entry.getKey(), new File(entry.getValue()));
        }
        return postMultipart(url, parts, callback);
    }

    /** Multipart post: byte arrays and files become file parts, anything else a text field. */
    public static HttpTask postMultipart(String url, Map<String, Object> parts, HttpCallback callback) {
        String boundary = "----" + UUID.randomUUID();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, Object> entry : parts.entrySet()) {
                Object value = entry.getValue();
                out.write(bytes("--" + boundary + "\r\n"));
                if (value instanceof File || value instanceof byte[]) {
                    String name = value instanceof File ? ((File) value).getName() : entry.getKey();
                    out.write(bytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + name + "\"\r\n"
                            + "Content-Type: application/octet-stream\r\n\r\n"));
                    if (value instanceof File) {
                        try (InputStream in = new FileInputStream((File) value)) {
                            LuaUtil.copyFile(in, out);
                        }
                    } else {
                        out.write((byte[]) value);
                    }
                } else {
                    out.write(bytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n" + value));
                }
                out.write(bytes("\r\n"));
            }
            out.write(bytes("--" + boundary + "--\r\n"));
        } catch (IOException e) {
            // A file that cannot be read fails the request the same way a lost connection does.
            HttpTask failed = new HttpTask(url, "POST", Collections.<String, String>emptyMap(), null, callback) {
                @Override
                protected HttpResponse doInBackground(Object... params) {
                    HttpResponse response = new HttpResponse();
                    response.code = response.statusCode = -1;
                    response.message = e.toString();
                    return response;
                }
            };
            return start(failed);
        }
        return start(new HttpTask(url, "POST", contentType("multipart/form-data; boundary=" + boundary), out.toByteArray(), callback));
    }

    /** Downloads to path; the callback gets the status, and the file holds the body on 200. */
    public static DownloadTask download(String url, String path, HttpCallback callback) {
        DownloadTask task = new DownloadTask(url, path, callback);
        task.execute();
        return task;
    }

    public static HttpTask downloadFile(String url, String path, HttpCallback callback) {
        return download(url, path, callback);
    }
}

/*
 * Downloads synthesized audio over HTTP, one request at a time on the shared SpeechThreadPool, and
 * reports progress, errors and a final event to a TTSServiceListener. start() sets DOWNLOAD and
 * submits a DownloadAudioTask, which posts the request, sorts the reply by Content-Type and
 * streams an audio body into a file. stop() and destroy() run on another thread: they change the
 * state first, then cancel the client and close the response to unblock the read. mCurrentTask
 * lets a finishing task tell whether a newer start() has replaced it. init() only moves an
 * unstarted service to INITED.
 */
package com.vivo.speechsdk.module.ttsonline.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.speechsdk.common.thread.SpeechThreadPool;
import com.vivo.speechsdk.common.utils.FileUtils;
import com.vivo.speechsdk.common.utils.IoUtil;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.net.IHttp;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.ReqBody;
import com.vivo.speechsdk.module.api.net.Resp;
import com.vivo.speechsdk.module.api.tts.TTSServiceListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpService {

    private static final String TAG = "HttpService";

    private static final int STATE_UNSTART = 0;
    private static final int STATE_DOWNLOAD = 1;
    private static final int STATE_STOPPED = 2;
    private static final int STATUS_DESTORY = 3;
    private static final int STATE_INITED = 4;
    /**
     * Volatile because stop(), destroy() and isStopped() read it without the lock while the
     * download thread writes it.
     */
    private volatile int mState = STATE_UNSTART;

    /**
     * The latest response, kept so stop() and destroy() can close it from another thread.
     */
    private Resp mResponse;

    /**
     * The task most recently submitted by start(); older tasks compare themselves against it
     * before touching the state.
     */
    private DownloadAudioTask mCurrentTask;

    /**
     * Set false when downloadAudioFile begins and true once its loop ends without an IOException,
     * which also happens when the loop exits because of stop().
     */
    private volatile boolean mDownloadComplete;

    private IHttp mHttpClient;

    private static final int BYTE_SIZE = 1024 * 4;

    private final INetFactory mNetFactory;

    private TTSServiceListener mOutListener;


    public HttpService(INetFactory netFactory) {
        mNetFactory = netFactory;
    }


    /**
     * Receives the total bytes written so far, once after each chunk.
     */
    public interface IDownloadListener {

        void onDownload(int currentSize);

    }

    public class DownloadAudioTask implements Runnable {

        Bundle mBundle;
        String mSaveAudioPath;


        public DownloadAudioTask(Bundle bundle) {
            mBundle = bundle;
            // The target path is read once, when the task is built.
            mSaveAudioPath = bundle.getString("key_save_audio_path");
        }

        @Override
        public void run() {
            // stays null unless the audio was fully downloaded
            Bundle resultBundle = null;
            Resp response = null;
            // Whatever happens, run ends with a 10012 event, and with the state set to STOPPED
            // unless the service was started again meanwhile. Its bundle carries the saved path
            // only after an audio download.
            try {
                response = request(mBundle);
                // Published so stop() and destroy() can close it while this thread is blocked
                // reading.
                mResponse = response;

                if (response != null) {
                    // A non-200 code reports 40200 but does not end the task, so the body is still
                    // examined below.
                    handleCode(response.code());
                    String contentType = response.body().contentType();

                    LogUtil.d(TAG, "Content-Type | " + contentType);

                    // A JSON body is read as a server error, an audio body is saved to the file,
                    // and anything else, including a missing Content-Type, reports 40204.
                    if (contentType != null && contentType.contains("json")) {
                        try {
                            handleError(response.body().string());
                        } catch (Exception e) {
                            if (mOutListener != null) {
                                mOutListener.onError(40202,
                                        "read response string failed");
                            }
                        }

                    } else if (contentType != null && contentType.contains("audio")) {
                        final String serverCost = response.header("server_cost");
                        final long contentLength = response.body().contentLength();
                        LogUtil.d(TAG, "Server_Cost and Content-Length | " + serverCost + " " + contentLength);

                        IDownloadListener downloadListener = new IDownloadListener() {
                            @Override
                            public void onDownload(int currentSize) {
                                if (mOutListener != null) {
                                    // For example, contentLength 8000 and currentSize 4096 give
                                    // (4096 / 8000) * 100 = 51.2, sent as 51.
                                    int percent = getProgress(contentLength, currentSize);

                                    Bundle bundle = new Bundle();
                                    bundle.putInt("key_percent", percent);
                                    mOutListener.onEvent(10000, bundle);
                                }
                            }
                        };

                        downloadAudioFile(mSaveAudioPath, response.body().byteStream(), downloadListener);

                        // All three must hold: the read ended without an I/O error, no newer
                        // start() replaced this task, and no stop() or destroy() moved the state
                        // off DOWNLOAD. A partial file left by stop() is therefore not reported as
                        // complete.
                        if (mDownloadComplete && mCurrentTask == this && mState == STATE_DOWNLOAD) {
                            resultBundle = new Bundle();
                            resultBundle.putString("key_complete", mSaveAudioPath);
                        }

                    } else {
                        if (mOutListener != null) {
                            mOutListener.onError(40204, "unknow server protocol");
                        }
                    }


                }


            } catch (Exception e) {
                LogUtil.e(TAG, "exit reason ", e);
                // Errors raised after destroy() are only logged.
                if (mOutListener != null && !isDestroy()) {
                    mOutListener.onError(40205, e.getMessage());
                }
            } finally {
                // Taken under the same lock as start(), so a task that was replaced cannot set
                // STOPPED over the newer task's DOWNLOAD state.
                synchronized (HttpService.this) {
                    if (mCurrentTask == this) {
                        setState(STATE_STOPPED);
                    }
                }

                // Closes the local reference, which is still set even if destroy() has already
                // cleared mResponse.
                if (response != null) {
                    response.close();
                }

                if (mOutListener != null) {
                    mOutListener.onEvent(10012, resultBundle);
                }
            }
        }


    }


    public void start(Bundle bundle, TTSServiceListener outListener) {
        synchronized (HttpService.this) {
            // While a download runs, the call is ignored, and the listener is replaced only when a
            // new task is accepted.
            if (mState != STATE_DOWNLOAD) {

                mOutListener = outListener;

                setState(STATE_DOWNLOAD);

                mCurrentTask = new DownloadAudioTask(bundle);
                SpeechThreadPool.getInstance().execute(mCurrentTask);

            }
        }

    }

    public void stop() {
        // The state changes before cancel and close, so the read loop and the IOException handler
        // in downloadAudioFile already see STOPPED when the closed stream fails.
        if (mState == STATE_DOWNLOAD) {
            LogUtil.d(TAG, "user stoped ");
            setState(STATE_STOPPED);

            if (mHttpClient != null) {
                mHttpClient.cancel();
            }

            if (mResponse != null) {
                mResponse.close();
            }


        }
    }

    public void destroy() {
        if (mState == STATE_DOWNLOAD) {
            LogUtil.d(TAG, "user destory ");
            // Same order as stop(), but the client and response references are also cleared.
            // Nothing happens unless a download is running.
            setState(STATUS_DESTORY);

            if (mHttpClient != null) {
                mHttpClient.cancel();
                mHttpClient = null;
            }

            if (mResponse != null) {
                mResponse.close();
                mResponse = null;
            }
        }
    }


    public boolean isStopped() {
        return mState == STATE_STOPPED;
    }

    /**
     * False only for the unstarted and destroyed states.
     */
    public synchronized boolean isInit() {
        return mState == STATE_DOWNLOAD || mState == STATE_STOPPED || mState == STATE_INITED;
    }

    public synchronized boolean isDestroy() {
        return mState == STATUS_DESTORY;
    }

    /**
     * Logs and writes only when the value actually changes.
     */
    public synchronized void setState(int state) {
        if (mState != state) {
            LogUtil.d(TAG, "setStatus from " + mState + " to " + state);
            mState = state;
        }
    }
    /**
     * Builds a new client on every call and keeps it in mHttpClient so stop() can cancel it. A
     * null result makes run() skip straight to its 10012 event with no error.
     */
    public Resp request(Bundle bundle) {
        if (mNetFactory == null) {
            return null;
        }

        mHttpClient = mNetFactory.createHttpClient();

        // Falls back to the built-in URL when the bundle has no key_server_url, and posts the JSON
        // body built by Protocol.getHttpParams.
        Req req = new Req.Builder().url(bundle.getString("key_server_url", "https://translate.example/fy/tts"))
                .respType(1005)
                .post(new ReqBody("application/json; charset=utf-8", Protocol.getHttpParams(bundle)))
                .build();

        if (mHttpClient == null) {
            return null;
        }

        return mHttpClient.request(req);
    }

    /**
     * Overwrites the file at filePath, creating missing parent folders first.
     */
    public void downloadAudioFile(String filePath, InputStream inputStream, IDownloadListener downloadListener) {
        int currentSize = 0;
        mDownloadComplete = false;
        byte[] buffer = new byte[BYTE_SIZE];
        FileOutputStream fileOutputStream = null;

        try {
            int length;
            File file = new File(filePath);

            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file);
            // isStopped() is checked before each read, so stop() ends the loop at the next chunk;
            // a read blocked at that moment is ended by the stream being closed. A read that
            // returns 0 also ends the loop.
            while (!isStopped() && (length = inputStream.read(buffer)) > 0) {

                fileOutputStream.write(buffer, 0, length);
                currentSize += length;
                if (downloadListener != null) {
                    downloadListener.onDownload(currentSize);
                }
            }
            fileOutputStream.flush();
            // Permissions are set only after the data is flushed.
            FileUtils.setFolderPermission(file);
            mDownloadComplete = true;
        } catch (IOException e) {
            // Read failures after stop() or destroy() come from the closed stream, so they are not reported.
            if (!isStopped() && !isDestroy()) {
                LogUtil.w(TAG, "error ", e);

                if (mOutListener != null) {
                    mOutListener.onError(40202, "download failed");
                }
            }
        } finally {
            IoUtil.closeQuietly(fileOutputStream);
        }
    }

    public int getProgress(long contentLength, long downloadLength) {
        // Truncates toward zero, so a value of 100 is reached only when every expected byte has
        // arrived.
        int progess = (int) (downloadLength * 1.0 / contentLength * 100);
        return progess;
    }

    public void handleCode(int code) {
        // Only 200 counts as success.
        if (code != 200) {
            if (mOutListener != null) {
                mOutListener.onError(40200, "http request failed code " + code);
            }
        }
    }

    public void handleError(String respJson) {
        if (TextUtils.isEmpty(respJson)) {
            if (mOutListener != null) {
                mOutListener.onError(40201, "response json is null");
            }
        } else {
            try {
                LogUtil.w(TAG, "request audio error | " + respJson);
                // Expects a body like {"errorResult":{"errorCode":..,"errorMsg":..}}. If a key is
                // missing or has the wrong type, a JSONException leads to 40203; otherwise the
                // server's own code and message are passed through.
                JSONObject jsonObject = new JSONObject(respJson).getJSONObject("errorResult");

                int errorCode = jsonObject.getInt("errorCode");
                String errMessage = jsonObject.getString("errorMsg");

                if (mOutListener != null) {
                    mOutListener.onError(errorCode, errMessage);
                }

            } catch (JSONException e) {
                LogUtil.d(TAG, "read response json failed | " + respJson);

                if (mOutListener != null) {
                    mOutListener.onError(40203, "read response fail");
                }

            }
        }
    }

    /**
     * Moves only from the unstarted state, so a running, stopped or destroyed service keeps its
     * state.
     */
    public synchronized void init() {
        if (!isInit() && !isDestroy()) {
            mState = STATE_INITED;
        }
    }
}

package com.iflytek.msc;

import android.util.Log;

import com.iflytek.msc.imsc.IMscTtsListener;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs MSC synthesis sessions one after another on a worker thread: begin a session with the
 * config's parameters, put the text, then fetch audio until the engine reports the end. A new
 * speak or stop ends the session in progress.
 */
public class MscTtsEngine {
    private static final String TAG = "MscTtsEngine";
    /** MSCSessionInfo.sesstatus once the last audio has been fetched. */
    private static final int TTS_FLAG_DATA_END = 2;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private TtsMscConfig config;
    private String appId;
    private String channelId;
    private volatile int session;

    public void setParam(TtsMscConfig config, String appId, String channelId) {
        this.config = config;
        this.appId = appId;
        this.channelId = channelId;
    }

    /**
     * Logs in with the app id; a failed login is logged, and the sessions then report their own
     * errors.
     */
    public void reInit() {
        int ret = MSC.QMSPLogin(null, null, ("appid=" + appId + ",channel_id=" + channelId).getBytes(StandardCharsets.UTF_8));
        if (ret != 0) {
            Log.e(TAG, "login failed, error " + ret);
        }
    }

    /**
     * Queues the text and returns 0 at once; audio and errors come through the listener.
     */
    public int speak(final String text, final IMscTtsListener listener, final int synthesizerId) {
        final int mySession = ++session;
        final String params = config.getSessionParams();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (mySession == session) {
                    runSession(mySession, params, text, listener, synthesizerId);
                }
            }
        });
        return 0;
    }

    private void runSession(int mySession, String params, String text, IMscTtsListener listener, int synthesizerId) {
        MSCSessionInfo info = new MSCSessionInfo();
        char[] sid = MSC.QTTSSessionBegin(params.getBytes(StandardCharsets.UTF_8), info);
        if (sid == null || info.errorcode != 0) {
            listener.onError("QTTSSessionBegin error " + info.errorcode);
            return;
        }
        try {
            int ret = MSC.QTTSTextPut(sid, text.getBytes(StandardCharsets.UTF_8));
            if (ret != 0) {
                listener.onError("QTTSTextPut error " + ret);
                return;
            }
            while (mySession == session) {
                byte[] audio = MSC.QTTSAudioGet(sid, info);
                if (info.errorcode != 0) {
                    listener.onError("QTTSAudioGet error " + info.errorcode);
                    return;
                }
                if (audio != null && audio.length > 0 && !listener.onAudioGet(audio)) {
                    return;
                }
                if (info.sesstatus == TTS_FLAG_DATA_END) {
                    listener.onLastTrafficFlow(synthesizerId, 0);
                    return;
                }
            }
        } finally {
            MSC.QTTSSessionEnd(sid, "normal".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Ends the session in progress and drops the queued ones.
     */
    public void stop() {
        session++;
    }

    public void destroy() {
        stop();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                MSC.QMSPLogout();
            }
        });
        worker.shutdown();
    }
}

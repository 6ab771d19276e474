/*
 * A singleton text-to-speech engine that moves each public call onto one work-thread Handler,
 * where TtsSynthesizer does the work. init creates the handler on the module manager's work looper
 * and posts MSG_INIT. doInit builds the synthesizer and sets status to inited; speak, stop, pause,
 * resume and uploadText only post messages while inited and while the thread is alive. status goes
 * from idle to inited on success, back to idle on failure, and to destroyed when MSG_DESTROY runs.
 * Errors raised before synthesis starts go through a temporary listener built in reportError.
 */
package com.vivo.speechsdk.tts.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.api.SpeechSdk;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.SessionUtils;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.config.SpeechConfig;
import com.vivo.speechsdk.config.tracker.TrackerFactory;
import com.vivo.speechsdk.engine.BaseSpeechEngine;
import com.vivo.speechsdk.engine.EngineRegistry;
import com.vivo.speechsdk.params.TtsSynthesizer;
import com.vivo.speechsdk.progress.callback.MainThreadInitListener;
import com.vivo.speechsdk.progress.callback.MainThreadSynthesizeListener;

public class TTSEngine extends BaseSpeechEngine<InitListener> implements ISynthesize {

    private static final String TAG = "TTSEngine";

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_INITED = 1;
    private static final int STATUS_DESTROYED = 2;
    private static final int MSG_SPEAK = 100;
    private static final int MSG_STOP = 101;
    private static final int MSG_PAUSE = 102;
    private static final int MSG_RESUME = 103;
    private static final int MSG_INIT = 104;
    private static final int MSG_DESTROY = 105;
    private static final int MSG_UPLOAD_TEXT = 106;
    public static final int ACTION_CONNECT = 100;

    private static final int DEFAULT_TIMEOUT_MS = 3000;

    private static volatile TTSEngine instance = null;
    /**
     * Written on the work thread by doInit and MSG_DESTROY and read on caller threads through
     * isInit, hence volatile.
     */
    private volatile int status = STATUS_IDLE;
    /**
     * Replaced by every speak call and read only when MSG_SPEAK is handled or an error is
     * reported, so the most recently supplied listener receives the callbacks.
     */
    private ISynthesizeProListener proListener;
    private ISynthesizeListener synthesizeListener;
    private Handler workHandler;
    private volatile TtsSynthesizer synthesizer;
    private volatile MainThreadInitListener initCallback;

    /**
     * Returning false lets the Handler's own handleMessage run as well, which does nothing for a
     * plain Handler.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            LogUtil.i(TAG, "handleMessage what "
                    + message.what + " mStatus = " + getStatus(TTSEngine.this));
            switch (message.what) {
                case MSG_INIT:
                    doInit((Bundle) message.obj);
                    break;
                case MSG_SPEAK:
                    speakInternal((Bundle) message.obj, message.arg1);
                    break;
                case MSG_STOP:
                    // The control cases re-check isInit at handling time, because a destroy or a
                    // failed init may have changed status since the message was posted.
                    if (getSynthesizer(TTSEngine.this) != null && isInit()) {
                        getSynthesizer(TTSEngine.this).stop();
                    }
                    break;
                case MSG_RESUME:
                    if (getSynthesizer(TTSEngine.this) != null && isInit()) {
                        getSynthesizer(TTSEngine.this).resume();
                    }
                    break;
                case MSG_PAUSE:
                    if (getSynthesizer(TTSEngine.this) != null && isInit()) {
                        getSynthesizer(TTSEngine.this).pause();
                    }
                    break;
                case MSG_UPLOAD_TEXT:
                    if (getSynthesizer(TTSEngine.this) != null && isInit()) {
                        getSynthesizer(TTSEngine.this).uploadText((String) message.obj);
                    }
                    break;
                case MSG_DESTROY:
                    // Marking destroyed before synthesizer.destroy makes isInit report false to
                    // other threads while the teardown runs.
                    if (getStatus(TTSEngine.this) == STATUS_INITED) {
                        markDestroyed(TTSEngine.this);
                        getSynthesizer(TTSEngine.this).destroy();
                    }
                default:
                    break;
            }

            return false;
        }
    };

    private TTSEngine() {

    }

    public static TTSEngine createEngine() {
        if (instance == null) {
            synchronized (TTSEngine.class) {
                if (instance == null) {
                    instance = new TTSEngine();
                    return instance;
                }
            }
        }
        return instance;
    }

    /**
     * These static accessors give the callback and the forwarder access to instance state through
     * TTSEngine.this.
     */
    public static int getStatus(TTSEngine engine) {
        return engine.status;
    }

    public static void markDestroyed(TTSEngine engine) {
        engine.status = STATUS_DESTROYED;
    }

    public static TtsSynthesizer getSynthesizer(TTSEngine engine) {
        return engine.synthesizer;
    }

    public static ISynthesizeListener getListener(TTSEngine engine) {
        return engine.synthesizeListener;
    }

    /**
     * Adapts pro callbacks to ISynthesizeListener by dropping the trailing int argument and
     * onPlayProgress's mode. The listener is looked up at each event, so events arriving while
     * none is set are dropped.
     */
    private final ISynthesizeProListener proListenerForwarder = new ISynthesizeProListener() {

        @Override
        public void onBufferProgress(int progress, int start, int end, byte[] obj, int arg) {
            if (getListener(TTSEngine.this) != null) {
                getListener(TTSEngine.this).onBufferProgress(progress, start, end, obj);
            }
        }

        @Override
        public void onEnd(int arg) {
            if (getListener(TTSEngine.this) != null) {
                getListener(TTSEngine.this).onEnd();
            }
        }

        @Override
        public void onError(SpeechError error, int arg) {
            if (getListener(TTSEngine.this) != null) {
                getListener(TTSEngine.this).onError(error);
            }
        }

        @Override
        public void onEvent(int eventType, Bundle bundle, int arg) {
            if (getListener(TTSEngine.this) != null) {
                getListener(TTSEngine.this).onEvent(eventType, bundle);
            }
        }

        @Override
        public void onPlayCompleted(int arg) {
            if (getListener(TTSEngine.this) != null) {
                getListener(TTSEngine.this).onPlayCompleted();
            }
        }

        @Override
        public void onPlayProgress(int progress, int start, int end, int mode) {
            if (getListener(TTSEngine.this) != null) {
                getListener(TTSEngine.this).onPlayProgress(progress, start, end);
            }
        }

        @Override
        public void onSpeakBegin(int arg) {
            if (getListener(TTSEngine.this) != null) {
                getListener(TTSEngine.this).onSpeakBegin();
            }
        }

        @Override
        public void onSpeakPaused(int arg) {
            if (getListener(TTSEngine.this) != null) {
                getListener(TTSEngine.this).onSpeakPaused();
            }
        }

        @Override
        public void onSpeakResumed(int arg) {
            if (getListener(TTSEngine.this) != null) {
                getListener(TTSEngine.this).onSpeakResumed();
            }
        }

    };

    /**
     * False before the first init creates the handler, or once the work looper's thread has ended.
     */
    private boolean isWorkThreadAlive() {
        return workHandler != null && workHandler.getLooper() != null
                && workHandler.getLooper().getThread() != null
                && workHandler.getLooper().getThread().isAlive();
    }

    public void speakInternal(Bundle bundle, int requestId) {
        int ret;
        if (isInit()) {
            // The request id is written into the caller's bundle before it is handed to the
            // synthesizer.
            bundle.putInt("key_request_id", requestId);
            ret = synthesizer.speak(bundle, proListener);
        } else {
            ret = SpeechError.ERROR_ENGINE_NOT_INIT;
        }
        // Any nonzero code is treated as an error, and reportError delivers onError followed by
        // onEnd for the same request id.
        if (ret != 0) {
            reportError(ret, requestId);
            LogUtil.w(TAG, "start speak error " + ret);
        }
    }

    @Override
    public void stop() {
        if (isInit() && isWorkThreadAlive()) {
            // While a speak is pending, stop is appended behind it, so the speak starts and is
            // then stopped. Otherwise a pending destroy takes priority and the stop is dropped.
            if (workHandler.hasMessages(MSG_SPEAK)) {
                workHandler.sendEmptyMessage(MSG_STOP);
            } else {
                if (workHandler.hasMessages(MSG_DESTROY)) {
                    LogUtil.w(TAG, "has other action drop this action");
                    return;
                }
                //stop需要及时停止,把队列中其余消息直接清空
                workHandler.removeCallbacksAndMessages(null);
                Message message = Message.obtain();
                message.what = MSG_STOP;
                workHandler.sendMessageAtFrontOfQueue(message);
            }
        }
    }

    @Override
    public void pause() {
        if (isInit() && isWorkThreadAlive()) {
            //清除未处理的暂停消息,发送最新的暂停状态
            workHandler.removeMessages(MSG_PAUSE);
            Message message = Message.obtain();
            message.what = MSG_PAUSE;
            // Placed at the front so that it runs before any queued speak or upload.
            workHandler.sendMessageAtFrontOfQueue(message);
        }
    }

    /**
     * 需要同步tts外部的pause和resume的动作,将它们放到同一个线程中,防止状态混乱
     */
    @Override
    public void resume() {
        if (isInit() && isWorkThreadAlive()) {
            //清除其他状态开始恢复的动作
            workHandler.removeMessages(MSG_RESUME);
            //如果在真正暂停前恢复,这个恢复要预先放在队列里,防止先执行真正暂停再执行恢复引起的状态混乱
            if (workHandler.hasMessages(MSG_PAUSE)) {
                // For example, if a pause is still queued, appending puts the resume after it, so
                // pause then resume runs. Placing it at the front would run the resume first and
                // leave the engine paused.
                workHandler.sendEmptyMessage(MSG_RESUME);
            } else {
                Message message = Message.obtain();
                message.what = MSG_RESUME;
                workHandler.sendMessageAtFrontOfQueue(message);
            }
        }
    }

    @Override
    public int speak(Bundle bundle, ISynthesizeProListener listener) {
        // The id is generated even when the engine is not ready, so error callbacks still carry a
        // request id.
        int requestId = SessionUtils.generateReqId();
        proListener = listener;
        if (isInit() && isWorkThreadAlive()) {
            TrackerFactory.getInstance().track(bundle, "tts_start");
            // Only the newest pending speak is kept; an earlier speak not yet handled is dropped
            // without any callback.
            workHandler.removeMessages(MSG_SPEAK);
            Message message = workHandler.obtainMessage(MSG_SPEAK, requestId, 0, bundle);
            message.sendToTarget();
        } else {
            reportError(SpeechError.ERROR_ENGINE_NOT_INIT, requestId);
        }
        // Always 0; failures reach the caller only through callbacks.
        return 0;
    }

    private void reportError(int code, int requestId) {
        //建立一个临时回调上报错误和结束
        SpeechConfig config = ModuleManager.getInstance().getSpeechContext();
        // Wraps the current proListener with the speech context's looper, or null when no context
        // exists, and serves only this one error report.
        MainThreadSynthesizeListener tempListener = new MainThreadSynthesizeListener(
                config == null ? null : config.getLooper(), proListener);
        tempListener.onError(new SpeechError(code), requestId);
        tempListener.onEnd(requestId);
    }

    @Override
    public void init(Bundle bundle, InitListener listener) {
        LogUtil.i(TAG,
                StringUtils.concat("TTSEngine init SpeechSdk VERSION ", "5.2.4.00", " BUILD ", "240725_3af788f8"));
        // Created once, with its looper chosen on the first init; later init calls only swap in
        // the new listener.
        if (initCallback == null) {
            initCallback = new MainThreadInitListener(SpeechSdk.isInit()
                    ? ModuleManager.getInstance().getSpeechContext().getLooper() : null);
        }
        if (!isWorkThreadAlive()) {
            // The handler is rebuilt only when none exists or its thread is no longer alive.
            workHandler = new Handler(ModuleManager.getInstance().workLooper(), messageCallback);

        }
        initCallback.setListener(listener);
        EngineRegistry.getInstance().register(this);
        // Only the latest pending init bundle is processed.
        workHandler.removeMessages(MSG_INIT);
        workHandler.obtainMessage(MSG_INIT, bundle).sendToTarget();
    }

    public void doInit(Bundle bundle) {
        // The checks run in order: SDK not initialised, then a null bundle, then an already inited
        // engine, which reports success without building a new synthesizer.
        if (!SpeechSdk.isInit()) {
            initCallback.onError(new SpeechError(SpeechError.ERROR_VIVO_SPEECH_SDK_NOT_INIT));
            return;
        }

        if (bundle == null) {
            initCallback.onError(new SpeechError(SpeechError.ERROR_ENGINE_INIT_BUNDLE_NULL));
            return;
        }

        if (status == STATUS_INITED) {
            initCallback.onSuccess();
            LogUtil.d(TAG, "already init success status " + status);
            return;
        }
        TrackerFactory.getInstance().track(bundle, "tts_init");
        bundle.putInt("key_engine_hash_code", getId());
        synthesizer = new TtsSynthesizer.SynthesizerBuilder()
                .setLooper(ModuleManager.getInstance().workLooper()).setEngine(this).build();
        int ret = synthesizer.init2(bundle);
        LogUtil.d(TAG, "tts init result code " + ret + " status " + status);

        // A result of 0 means success. Any other code returns to idle, so a later init can try
        // again.
        if (ret == 0) {
            status = STATUS_INITED;
            initCallback.onSuccess();
        } else {
            status = STATUS_IDLE;
            initCallback.onError(new SpeechError(ret));
        }
    }

    @Override
    public boolean isInit() {
        return status == STATUS_INITED;
    }

    @Override
    public boolean isDestroy() {
        return status == STATUS_DESTROYED;
    }

    @Override
    public void destroy() {
        super.destroy();
        // If the work thread is not alive, no MSG_DESTROY is posted and status does not change,
        // but the engine is still unregistered.
        if (isWorkThreadAlive()) {
            Message message = Message.obtain();
            message.what = MSG_DESTROY;
            workHandler.removeCallbacksAndMessages(null);
            // The queue is cleared and the destroy is put at the front, so no earlier speak or
            // control message runs after it.
            workHandler.sendMessageAtFrontOfQueue(message);
        }
        EngineRegistry.getInstance().unregister(TTSEngine.this);
    }

    @Override
    public String getVersion() {
        return "5.2.4.00";
    }

    @Override
    public Bundle getSupportSpeakers() {
        LogUtil.d(TAG, "getSupportSpeakers state | " + status);
        // Returns null until init succeeds.
        if (isInit() && synthesizer != null) {
            return synthesizer.getSupportSpeakers();
        }
        return null;
    }

    @Override
    public boolean isSpeaking() {
        // Asks the synthesizer whenever one exists, even after destroy.
        if (synthesizer != null) {
            return synthesizer.isSpeaking();
        }
        return false;
    }

    @Override
    public void doAction(final int action) {
        if (isInit() && synthesizer != null) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The synthesizer is read again when the runnable runs on the work thread,
                    // since the runnable can run after the check made when it was posted.
                    if (getSynthesizer(TTSEngine.this) != null) {
                        getSynthesizer(TTSEngine.this).connectService(action);
                    }
                }
            });
        }
    }

    @Override
    public void uploadText(String setting) {
        if (isInit() && isWorkThreadAlive()) {
            // Only the latest pending text upload is kept.
            workHandler.removeMessages(MSG_UPLOAD_TEXT);
            Message message = workHandler.obtainMessage(MSG_UPLOAD_TEXT, setting);
            message.sendToTarget();
        }
    }


    public int speak(Bundle bundle, ISynthesizeListener listener) {
        // The plain listener is stored, and the pro overload receives the forwarder, which then
        // becomes proListener, so errors from reportError also reach this listener.
        synthesizeListener = listener;
        speak(bundle, proListenerForwarder);
        return 0;
    }

}

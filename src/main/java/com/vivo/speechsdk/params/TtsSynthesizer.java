/*
 * Runs text-to-speech requests on one ITTSService chosen by engine mode in init2, and relays the
 * service's results to the caller's listener through a Handler on the given looper. speak
 * validates and merges parameters, builds a wait task and calls doStart, which retries through
 * MSG_START_TASK while a session is still running. startSession plays the wait task, or a
 * pre-synthesized next task whose config matches, then prepares a new next task from
 * key_next_text. Status becomes running in startSession and returns to idle on session end or a
 * failed start; stop and destroy release the tasks. Session statistics go to an optional collector
 * through reportEvent.
 */
package com.vivo.speechsdk.params;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.speechsdk.api.IEngine;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.thread.SpeechThreadPool;
import com.vivo.speechsdk.common.utils.BundleUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.SessionUtils;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.config.SpeechConfig;
import com.vivo.speechsdk.module.api.session.EngineInfo;
import com.vivo.speechsdk.module.api.session.ISessionCollect;
import com.vivo.speechsdk.module.api.session.ISessionCollectFactory;
import com.vivo.speechsdk.module.api.session.SessionInfo;
import com.vivo.speechsdk.module.api.session.SessionListener;
import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.ym.YmFactory;
import com.vivo.speechsdk.progress.callback.MainThreadSynthesizeListener;
import com.vivo.speechsdk.tts.api.ISynthesize;
import com.vivo.speechsdk.tts.api.ISynthesizeProListener;

public class TtsSynthesizer implements ISynthesize, SessionListener {
    private static final String TAG = "Synthesizer";

    /**
     * Any status other than STATE_IDLE makes doStart defer a new request; STATE_ERROR is set only
     * when the service reports an error while a task is playing.
     */
    private static final int STATE_RUNNING = 1;
    private static final int STATE_IDLE = 2;
    private static final int STATE_ERROR = 3;

    /**
     * 开始合成第一个待播报内容
     */
    private static final int MSG_START_TASK = 100;
    /**
     * 音频数据回调
     */
    public static final int MSG_AUDIO_INFO = 300;
    /**
     * 起始回调
     */
    public static final int MSG_SPEAK_BEGIN = 301;
    /**
     * 错误回调
     */
    public static final int MSG_ERROR = 302;
    /**
     * 合成结束回调
     */
    public static final int MSG_SESSION_END = 303;
    /**
     * Starts synthesis of the prepared next task, but only if one exists and its status is still
     * 0.
     */
    public static final int MSG_PRE_SYNTH_START = 304;
    public static final int MSG_RESERVED_305 = 305;
    /**
     * 播放进度回调
     */
    public static final int MSG_PLAY_PROGRESS = 306;
    /**
     * 播放暂停回调
     */
    public static final int MSG_SPEAK_PAUSED = 307;
    /**
     * 播放继续回调
     */
    public static final int MSG_SPEAK_RESUMED = 308;
    /**
     * 播放完成回调
     */
    public static final int MSG_PLAY_COMPLETED = 309;
    /**
     * 服务给应用通知事件回调
     */
    public static final int MSG_EVENT = 310;

    /**
     * Used as the arg1 of an MSG_EVENT message, not as a message type; such events go only to the
     * collector and never to the listener.
     */
    public static final int MSG_NET_REUSE = 311;
    /**
     * 会话收集和服务使用的Looper
     */
    private final Looper looper;

    /**
     * 传给合成任务的Handler
     */
    private Handler handler;

    private final  IEngine engine;

    private Handler.Callback messageCallback = new MessageHandler();

    /**
     * Runs on the synthesizer's looper; most branches read currentTask for the request id, so they
     * rely on a task having been set before the message was posted.
     */
    public  class MessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_TASK:
                    // Deferred start from doStart, taken under the same lock as speak and stop so
                    // it cannot interleave with them.
                    synchronized (TtsSynthesizer.this) {
                        doStart((Bundle) msg.obj, msg.arg1);
                    }
                    break;
                case MSG_AUDIO_INFO:
                    if (msg.obj != null) {
                        //播放音频数据回调
                        byte[] data = null;
                        AudioInfo audioInfo = (AudioInfo) msg.obj;
                        if (audioInfo.mFrame != null) {
                            // The listener gets its own copy of the first mFrameLength bytes,
                            // taken before audioInfo.recycle() at the end of this branch.
                            data = new byte[audioInfo.mFrameLength];
                            System.arraycopy(audioInfo.mFrame, 0, data, 0,
                                    audioInfo.mFrameLength);
                        }
                        reporter.onBufferProgress(audioInfo.mProgress,
                                audioInfo.mBeginPos, audioInfo.mEndPos, data, currentTask.getRequestId());
                        // A non-zero total length is also sent as event 6003; arg1 picks the type
                        // string, e.g. arg1 0 gives "calculate" and arg1 5 gives "absolute", while
                        // arg2 goes out as key_one_word_byte.
                        if (0 != audioInfo.mTotalFrameLength) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_total_byte", audioInfo.mTotalFrameLength);
                            bundle.putInt("key_one_word_byte", msg.arg2);
                            int command = msg.arg1; //0表示计算，否则为绝对值
                            bundle.putString("key_total_byte_type",
                                    command == 0 ? "calculate" : "absolute");
                            reporter.onEvent(6003, bundle, currentTask.getRequestId());
                        }
                        // The collector counts audio with the session's opus type, which
                        // startSession reads from key_opus_type with a default of 1.
                        reportEvent(3, opusType, 0, audioInfo);
                        audioInfo.recycle();
                    }
                    break;
                case MSG_SPEAK_BEGIN:
                    reportStage(2);
                    reporter.onSpeakBegin(currentTask.getRequestId());
                    LogUtil.d(TAG, "onSpeakBegin");
                    break;
                case MSG_PLAY_PROGRESS:
                    Bundle playProgressInfo = (Bundle) msg.obj;
                    int beginPos = playProgressInfo.getInt("key_bpos");
                    int endPos = playProgressInfo.getInt("key_epos");
                    int percent = playProgressInfo.getInt("key_percent");
                    int frameCount = playProgressInfo.getInt("key_frame_count", 0);
                    // The same bundle reaches the listener twice: unpacked as percent and
                    // positions, then unchanged as event 6002.
                    reporter.onPlayProgress(percent, beginPos, endPos, currentTask.getRequestId());
                    reporter.onEvent(6002, playProgressInfo, currentTask.getRequestId());
                    break;
                case MSG_SPEAK_PAUSED:
                    reporter.onSpeakPaused(currentTask.getRequestId());
                    LogUtil.d(TAG, "onSpeakPaused");
                    break;
                case MSG_SPEAK_RESUMED:
                    reporter.onSpeakResumed(currentTask.getRequestId());
                    LogUtil.d(TAG, "onSpeakResumed");
                    break;
                case MSG_PLAY_COMPLETED:
                    reportStage(4);
                    reporter.onPlayCompleted(currentTask.getRequestId());
                    LogUtil.d(TAG, "onPlayCompleted");
                    break;
                case MSG_ERROR:
                    // The collector records the error before the state check, so it is counted
                    // even when nothing is playing; the listener gets onError in every case.
                    reportEvent(16, msg.arg1, 0, null);
                    synchronized (TtsSynthesizer.this) {
                        // Only a task that is still playing moves status to STATE_ERROR and has
                        // all tasks released.
                        if (isSpeaking()) {
                            status = STATE_ERROR;
                            LogUtil.i(TAG, "stop reason | error");
                            stopAllTasks("error");
                        }
                    }
                    SpeechError error = new SpeechError(msg.arg1, (String) msg.obj);
                    reporter.onError(error, currentTask.getRequestId());
                    LogUtil.e(TAG, "onError =" + error.toString());
                    break;
                case MSG_EVENT:
                    if (msg.arg1 == MSG_NET_REUSE) {
                        reportEvent(17, ((Bundle) msg.obj).getInt("key_net_reuse"), 0 , null);
                    }else  {
                        // Events 5003 and 5002 also feed the collector, with the key_tts_sid
                        // string and the key_error_code value respectively, before each non-reuse
                        // event goes on to the listener.
                        if (msg.arg1 == 5003) {
                            reportEvent(7, 0, 0,((Bundle) msg.obj).getString("key_tts_sid"));
                        }else if(msg.arg1 == 5002) {
                            reportEvent(20,
                                    ((Bundle) msg.obj).getInt("key_error_code"), 0 ,null);
                        }
                        reporter.onEvent(msg.arg1, (Bundle) msg.obj, currentTask.getRequestId());
                    }
                    LogUtil.i(TAG, "onEvent " + msg.arg1 + " " + msg.obj);
                    break;
                case MSG_SESSION_END:
                    synchronized (TtsSynthesizer.this) {
                        // Only the first session end after a run changes state, so a repeated end
                        // does not report twice.
                        if (status != STATE_IDLE) {
                            status = STATE_IDLE;
                            LogUtil.d(TAG, "session end " + currentTask.getRequestId());
                            reportStage(10);
                            // With a collector, onEnd is sent later from onSessionFinished;
                            // without one it is sent here.
                            if (null == sessionCollect) {
                                reporter.onEnd(currentTask.getRequestId());
                                LogUtil.i(TAG, "onEnd 1");
                            }
                        }
                    }
                    break;
                case MSG_PRE_SYNTH_START:
                    if (nextTask == null || nextTask.getStatus() != 0) {
                        break;
                    }
                    nextTask.startSynthesis();
                    LogUtil.i(TAG, "pre-synthesized start | " + nextTask.getText());
                    break;
                default:
            }
            return false;
        }
    }

    /**
     * Both looper and engine must be set before build: the constructor creates the Handler on the
     * looper, and startSession calls engine.isDestroy.
     */
    public static class SynthesizerBuilder {

        private Looper looper;
        private IEngine engine;


        public TtsSynthesizer build() {
            return new  TtsSynthesizer(this);
        }

        public SynthesizerBuilder setLooper(Looper looper) {
            this.looper = looper;
            return this;
        }

        public SynthesizerBuilder setEngine(IEngine engine) {
            this.engine = engine;
            return this;
        }


    }

    public TtsSynthesizer(SynthesizerBuilder synthesizerBuilder) {
        // Because the handler is created here, every message posted by a task runs on the
        // builder's looper through MessageHandler.
        this.handler =  new Handler(synthesizerBuilder.looper, messageCallback);
        this.looper = synthesizerBuilder.looper;
        this.engine = synthesizerBuilder.engine;
    }

    private volatile int status = STATE_IDLE;
    private ISessionCollect sessionCollect;
    private volatile ITTSService ttsService;
    private int engineMode;
    private SynthesisTask currentTask;
    /**
     * Task built by the latest speak and not yet started; doStart clears it once it starts or
     * fails, and a newer speak stops and replaces it.
     */
    private SynthesisTask waitTask;
    /**
     * Pre-synthesized task for key_next_text, started by the MSG_PRE_SYNTH_START branch and played
     * directly when a later request matches its config.
     */
    private SynthesisTask nextTask;
    private int opusType = 1;
    /**
     * doStart sets the caller's listener into this wrapper before each start; it is bound to the
     * speech context's looper.
     */
    private MainThreadSynthesizeListener reporter = new MainThreadSynthesizeListener(
            ModuleManager.getInstance().getSpeechContext().getLooper());
    private ISynthesizeProListener proListener;

    /**
     * Copy of the init2 parameters that speak merges into every request.
     */
    private Bundle commonParams;

    private int startSession(Bundle params, int requestId) {
        // A destroyed engine returns 30001 before status or tasks are touched.
        if (engine.isDestroy()) {
            return 30001;
        }
        if (null != sessionCollect) {
            sessionCollect.setSessionListener(this);
        }
        LogUtil.d(TAG, StringUtils.concat("text : ", params.getString("key_text"),
                " nextText : ", params.getString("key_next_text"),
                " TimeSpeak_Start ", System.currentTimeMillis()));
        String nextChainText = params.getString("key_next_text");
        String speaker = params.getString("key_speaker");
        reportEvent(0, params.getInt("key_sample_rate"),
                0 , buildSessionInfo(requestId, speaker));
        // Status is set to running before any play attempt; doStart resets it to idle if the
        // attempt fails.
        status = STATE_RUNNING;
        opusType = params.getInt("key_opus_type", 1);
        // Three cases fall back to playing waitTask: no next task, a next task whose config
        // differs, or one whose status is neither 1 nor 3. For example, a request with next text B
        // prepares a task for B; if the following request passes isSameConfig and that task's
        // status is 1 or 3, it plays directly and the new waitTask is released.
        if (nextTask == null) {
            LogUtil.i(TAG, "mNextTask is NULL ");
            if (null != currentTask) {
                LogUtil.i(TAG, "stop last task ");
                // With no prepared task, the previous current task is released before waitTask
                // takes its place.
                currentTask.release(true, "next task is null");
            }
            return startWaitTask(params, nextChainText);
        }
        if (!nextTask.isSameConfig(params)) {
            LogUtil.i(TAG, "mNextChain Text Not Match | " + nextTask.getText());
            nextTask.release(true, "text not match");
            nextTask = null;
            return startWaitTask(params, nextChainText);
        }
        if (nextTask.getStatus() != 3 && nextTask.getStatus() != 1) {
            LogUtil.i(TAG, "mNextChain status is Init | " + nextTask.getText());
            nextTask.release(true, "illegal state");
            nextTask = null;
            return startWaitTask(params, nextChainText);
        }
        currentTask = nextTask;
        if (null != waitTask) {
            waitTask.release(false, "create next task");
            waitTask = null;
        }
        prepareNextTask(params, nextChainText);
        LogUtil.i(TAG, "match pre-synthesized text direct play | " + currentTask.getText());
        // The prepared task was built from the earlier request's bundle, so it gets this request's
        // params before playing.
        currentTask.setParams(params);
        return currentTask.play(params);
    }

    /**
     * Plays waitTask as the current task and returns play's result; the next task is prepared even
     * when play fails. doStart calls this only while waitTask is non-null.
     */
    private int startWaitTask(Bundle params, String nextChainText) {
        currentTask = waitTask;
        int startRet = currentTask.play(params);
        prepareNextTask(params, nextChainText);
        return startRet;
    }

    private void prepareNextTask(Bundle params, String nextChainText) {
        // A non-empty next text gets a new pre-synthesized task built on a copy of params with a
        // freshly generated request id; otherwise any next task is dropped.
        if (!TextUtils.isEmpty(nextChainText)) {
            Bundle nextChainParams = new Bundle(params);
            nextTask = createTask(nextChainParams, true, SessionUtils.generateReqId());
        } else if (nextTask != null) {
            nextTask = null;
        }
    }

    /**
     * The collector is set up and engine info reported before resource validation, so a failed
     * validation is still recorded. The service is then picked by key_engine_mode (default 1): 1
     * TTSOnline, 2 TTSOffline, 5 TTSMixer, 6 TTSIpc, 4 from the Ym factory; any other mode leaves
     * ttsService as it was.
     */
    public int init2(Bundle params) {
        String bizName = params.getString("key_business_name", "");
        String appId = params.getString("key_appid");
        String engineKey = params.getString("key_engine_type");
        this.engineMode = params.getInt("key_engine_mode", 1);
        commonParams = new Bundle();
        BundleUtils.merge(commonParams, params);
        //初始化上传服务
        ISessionCollectFactory sessionFactory = (ISessionCollectFactory) ModuleManager.getInstance()
                .getFactory("Session");
        if (null != sessionFactory) {
            sessionCollect = sessionFactory.getTtsSessionCollect();
            sessionCollect.init(params, looper);
        }
        reportEvent(12, 0, 0,
                buildEngineInfo(TextUtils.isEmpty(bizName)? appId : bizName, engineKey));
        int checkError = ParamChecker.validateResources(params,
                ModuleManager.getInstance().getSpeechContext().getContext());
        if (0 != checkError) {
            return checkError;
        }
        if (engineMode == 1) {
            ttsService = (ITTSService) ModuleManager
                    .getInstance().getService("TTSOnline", params, looper);
        } else if (engineMode == 2) {
            ttsService = (ITTSService) ModuleManager
                    .getInstance().getService("TTSOffline", params, looper);
        } else if (engineMode == 5) {
            ttsService = (ITTSService) ModuleManager
                    .getInstance().getService("TTSMixer", params, looper);
        }else if (engineMode == 6) {
            ttsService = (ITTSService) ModuleManager
                    .getInstance().getService("TTSIpc", params, looper);
        } else if ((engineMode == 4)) {
            YmFactory ymFactory = (YmFactory) ModuleManager.getInstance().getFactory("Ym");
            if (null != ymFactory) {
                ttsService = ymFactory.createTTSService(params);
            }
        } else if ((engineMode == 8)) {
            ModuleManager.getInstance();
        }
        // A mode that found no module returns ERROR_MODULE_NOT_FOUND before init, so the manager
        // is not given a service.
        if (null == ttsService) {
            LogUtil.w(TAG, "tts module not found ");
            return SpeechError.ERROR_MODULE_NOT_FOUND;
        }
        int ttsret = ttsService.init(params);
        int retCode = 0;
        // A failed service init becomes ERROR_ENGINE_INIT_FAILED, yet the service is still handed
        // to TtsServiceManager and the raw result is reported.
        if (0 != ttsret) {
            retCode = SpeechError.ERROR_ENGINE_INIT_FAILED;
        }
        TtsServiceManager.getInstance().setService(0,ttsService);
        reportEvent(13, ttsret,0, null);
        return retCode;
    }

    @Override
    public Bundle getSupportSpeakers() {
        // Returns null when there is no service or the service lists no speakers; otherwise the
        // list is wrapped under key_support_speakers.
        if (null == ttsService) {
            return null;
        }
        String speakers = ttsService.getSupportSpeakers();
        if (TextUtils.isEmpty(speakers)) {
            return null;
        }
        Bundle params = new Bundle();
        params.putString("key_support_speakers", speakers);
        return params;
    }

    @Override
    public synchronized void destroy() {
        LogUtil.i(TAG, "start destroy ");
        // Queued messages are dropped first, so no deferred start or callback runs after the tasks
        // are released.
        handler.removeCallbacksAndMessages(null);
        reportStage(11);
        stopAllTasks("user destroy");
        if (null != ttsService) {
            ttsService.destroy();
        }
        if (null != sessionCollect) {
            sessionCollect.release();
        }
    }

    @Override
    public boolean isSpeaking() {
        return null != currentTask && currentTask.isPlaying();
    }

    @Override
    public void onSessionFinished(Bundle bundle) {
        reporter.onEnd(currentTask.getRequestId());
        LogUtil.i(TAG, bundle != null ?
                "onEnd | " + bundle.toString() + " " + currentTask.getRequestId() :
                "onEnd | " + currentTask.getRequestId());
    }

    @Override
    public void pause() {
        LogUtil.i(TAG, "user pause");
        if (null != currentTask) {
            currentTask.pause();
        }
    }

    @Override
    public void resume() {
        LogUtil.i(TAG, "user resume");
        if (null != currentTask) {
            currentTask.resume();
        }
    }

    @Override
    public synchronized int speak(Bundle params, ISynthesizeProListener proListener) {
        // The request id is removed from the caller's bundle before copying, so it is never among
        // the task parameters.
        int requestId = params.getInt("key_request_id");
        params.remove("key_request_id");
        params = new Bundle(params);
        mergeResPath(params, commonParams);
        int retCode = 0;
        int checkError = ParamChecker.validateParams(params, engineMode,
                ModuleManager.getInstance().getSpeechContext().getContext());
        // A failed validation returns its code without touching the running session or the waiting
        // task.
        if (0 != checkError) {
            retCode = checkError;
            return retCode;
        }
        if (waitTask != null) {
            waitTask.stop();
        }
        waitTask = createTask(params, false, requestId);
        this.proListener = proListener;
        // A deferred start for an older request is dropped, since it would carry that request's
        // params into the newest waitTask.
        handler.removeMessages(MSG_START_TASK);
        doStart(params, requestId);
        return retCode;
    }

    @Override
    public synchronized void stop() {
        LogUtil.i(TAG, "user stop");
        // Clearing waitTask and proListener makes any deferred MSG_START_TASK reach doStart's
        // no-task branch and do nothing.
        waitTask = null;
        proListener = null;
        reportStage(11);
        stopAllTasks("user stop");
    }

    @Override
    public void uploadText(String sessionId) {
        // The upload runs on the shared thread pool, and the session id is handed to the service
        // as the text with a new request id.
        SpeechThreadPool.getInstance().execute(new UploadTask(sessionId));
    }

    public class UploadTask implements Runnable {

        final String text;
        public UploadTask(String text) {
            this.text = text;
        }

        @Override
        public void run() {
            if (null != ttsService) {
                ttsService.uploadText(text, SessionUtils.generateReqId());
            }
        }
    }

    private Bundle mergeResPath(Bundle data, Bundle commonData) {
        // Speaker-specific path keys fall back to the general ones: e.g. if neither the request
        // nor the common params have key_speaker_res_path_type, it takes common key_res_path_type.
        if (!data.containsKey("key_speaker_res_path_type")) {
            String value = commonData.containsKey("key_speaker_res_path_type")? commonData.getString("key_speaker_res_path_type")
                    : commonData.getString("key_res_path_type");
            data.putString("key_speaker_res_path_type", value);
        }
        if (!data.containsKey("key_tts_speaker_res_path")) {
            String value = commonData.containsKey("key_tts_speaker_res_path") ?  commonData.getString("key_tts_speaker_res_path")
                    : commonData.getString("key_tts_res_path");
            data.putString("key_tts_speaker_res_path", value);
        }
        BundleUtils.merge(data, commonData);
        return data;
    }

    private SynthesisTask createTask( Bundle params,
                                      boolean isPreSynthesized,
                                      int requestId) {
        // Every task shares this synthesizer's handler, so its callbacks arrive in MessageHandler.
        SynthesisTask task = new SynthesisTask.Builder()
                .setHandler(handler)
                .setTtsService(ttsService)
                .setParams(params)
                .setRequestId(requestId)
                .setPreSynthesized(isPreSynthesized)
                .setMode(engineMode)
                .build();
        return task;
    }
    private EngineInfo buildEngineInfo(String bizName, String engine_id) {
        SpeechConfig speechConfig = ModuleManager.getInstance().getSpeechContext();
        EngineInfo engineInfo = new EngineInfo();
        engineInfo.bizName = bizName;
        engineInfo.ent = engineMode;
        engineInfo.engine_id = engine_id;
        engineInfo.mdName = "tts";
        engineInfo.mdVersion = speechConfig.getStringOrDefault("key_sdk_version","");
        engineInfo.initStartTime = System.currentTimeMillis();
        engineInfo.mPkg = ModuleManager.getInstance().getSpeechContext().getStringOrDefault("key_package", "");
        return engineInfo;
    }

    /**
     * Stages used in this class: 2 speak begin, 4 play completed, 10 session end, 11 stop or
     * destroy.
     */
    public void reportStage(int stageName) {
        reportEvent(stageName, 0, 0, null);
    }

    private SessionInfo buildSessionInfo(int requestId, String speaker) {
        SessionInfo sessionIfo = new SessionInfo();
        sessionIfo.mRequestId = String.valueOf(requestId);
        sessionIfo.mSpeaker = speaker;
        return sessionIfo;
    }

    /**
     * All collector reporting passes through here and is dropped when init2 found no Session
     * factory.
     */
    public void reportEvent(int what, int arg1, int arg2, Object obj) {
        if (null != sessionCollect) {
            sessionCollect.event(what, arg1, arg2, obj);
        }
    }

    /**
     * Outcome depends on waitTask and status: idle with a task starts a session now; busy with a
     * task stops the current task and reposts itself as MSG_START_TASK, repeating until
     * MSG_SESSION_END sets idle; no task does nothing. After a start attempt, waitTask and
     * proListener are cleared.
     */
    public void doStart(Bundle params, int requestId) {
        LogUtil.i(TAG, "doStart " + status
                + " mWaitTask = "
                + (waitTask == null ? "null" : "not null") + " requestId = " + requestId);
        if (waitTask != null && status == STATE_IDLE) {
            // The new listener is bound and old messages are cleared before the session starts, so
            // callbacks still queued from the previous task are not delivered.
            reporter.setListener(proListener);
            handler.removeCallbacksAndMessages(null);
            int ret = startSession(params, requestId);
            if (ret != 0) {
                LogUtil.w(TAG, "startInternal error " + ret + " requestId " + requestId);
                // A failed start never posts a session end, so the session is closed here: idle
                // again, and onEnd closes the request.
                status = STATE_IDLE;
                reporter.onError(new SpeechError(ret), requestId);
                reporter.onEnd(requestId);
            }
        } else if (null != waitTask && status != STATE_IDLE) {
            if (null != currentTask) {
                currentTask.stop();
            }
            handler.obtainMessage(MSG_START_TASK, requestId, 0, params).sendToTarget();
            return;
        } else if (waitTask == null) {
            LogUtil.w(TAG, "start task failed and task is null ");
            return;
        }else {
            LogUtil.w(TAG, "start task failed | " + waitTask.getStatus());
        }
        waitTask = null;
        proListener = null;
    }

    /**
     * Callers hold the object lock: destroy, stop and the MSG_ERROR branch. Only waitTask is set
     * to null here.
     */
    public void stopAllTasks(String reason) {
        if (null != currentTask) {
            currentTask.release(true, reason);
        }
        if (null != nextTask) {
            nextTask.release(true, reason);
        }
        if (null != waitTask) {
            waitTask.release(true, reason);
            waitTask = null;
        }
    }

    /**
     * 预连接
     */
    public void connectService(int msg) {
        // Only MSG_START_TASK triggers a connect; any other value is ignored, as is a call before
        // init2 sets a service.
        if (msg == MSG_START_TASK) {
            if (null !=ttsService) {
                ttsService.connect();
            }
        }
    }
}

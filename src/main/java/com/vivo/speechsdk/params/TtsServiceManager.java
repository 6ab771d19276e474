/*
 * Serializes TTS starts so that at most one task runs on the service and at most one more waits.
 * start runs a request at once when no task is running, queues it when only the running slot is
 * taken, and returns 40111 when both slots are full. Each started task's callbacks go through a
 * ListenerProxy, which forwards them and, on event 10007 from that same task, frees the running
 * slot and starts the pending task through start again. setService must be called before start or
 * stop, since both call the service directly.
 */
package com.vivo.speechsdk.params;

import android.os.Bundle;

import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.tts.TTSServiceListener;

/**
 * 单例，管理TTS服务的当前任务和一个等待任务
 */
public final class TtsServiceManager {
    private static final String TAG = "TTSServiceManager";

    /**
     * Task whose start the service accepted; null when idle, after stop, or when the service
     * refused the start.
     */
    private TtsTask currentTask;

    /**
     * At most one queued task; only set while currentTask is non-null.
     */
    private TtsTask pendingTask;

    private ITTSService ttsService;

    private static TtsServiceManager instance = null;

    private TtsServiceManager() {

    }

    public static TtsServiceManager getInstance() {
        // The class lock keeps two threads from each creating an instance.
        synchronized (TtsServiceManager.class) {
            if (instance == null) {
                instance = new TtsServiceManager();
            }
            return instance;
        }
    }

    public int start(Bundle params, TTSServiceListener listener) {
        if (null != currentTask) {
            if (pendingTask != null) {
                return 40111;
            } else {
                pendingTask = new TtsTask(params, listener);
                return 0;
            }
        }
        // No task is running, so this request runs now; clearing pendingTask here is how a
        // promoted pending task leaves the queue.
        currentTask = new TtsTask(params, listener);
        pendingTask = null;
        int ret = ttsService.start(params, new ListenerProxy(currentTask));
        // A refused start frees the slot, so the next start runs at once instead of being queued
        // behind a task that never began.
        if (ret != 0) {
            currentTask = null;
        }
        return ret;
    }

    public void setService(int mode, ITTSService ttsService) {
        this.ttsService = ttsService;
    }



    public void stop() {
        ttsService.stop();
        currentTask = null;
        pendingTask = null;
    }

    public static final class TtsTask {
        private final Bundle params;
        private final TTSServiceListener listener;
        private String text;

        public TtsTask(Bundle params, TTSServiceListener listener) {
            this.params = params;
            this.listener = listener;
            this.text = params.getString("key_text");

        }

        public Bundle getParams() {
            return params;
        }

        public TTSServiceListener getListener() {
            return listener;
        }
    }

    public final class ListenerProxy implements TTSServiceListener {

        private final TTSServiceListener listener;
        private final Bundle params;
        /**
         * Kept for identity: the proxy compares it with currentTask, so a late event from a task
         * that was replaced or stopped does not promote the pending task.
         */
        private final TtsTask task;

        public ListenerProxy(TtsTask currentTask) {
            this.task = currentTask;
            this.listener = currentTask.getListener();
            this.params = currentTask.getParams();
        }

        @Override
        public void onAudioInfo(AudioInfo audioInfo) {
            listener.onAudioInfo(audioInfo);
        }

        @Override
        public void onError(int code, String info) {
            listener.onError(code, info);
        }

        @Override
        public void onEvent(int code, Bundle bundle) {
            listener.onEvent(code, bundle);
            // Event 10007 from the running task frees the running slot and starts the pending task.
            // start then clears pendingTask.
            if (code == 10007 && currentTask == task) {
                currentTask = null;
                if (null != pendingTask) {
                    TtsTask next = pendingTask;
                    int ret = start(next.getParams(), next.getListener());
                    if (ret != 0) {
                        // The pending task's start was already answered with 0, so a failed
                        // promotion can only reach the caller through that task's own listener.
                        next.getListener().onError(ret, "start pending task failed");
                    }
                }
            }
        }
    }
}

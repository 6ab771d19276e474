/*
 * Relays text-to-speech synthesis and playback callbacks to a wrapped ISynthesizeProListener on
 * one chosen looper, the main looper when none is given. Each callback either calls the listener
 * directly, when the caller already runs on that looper, or posts a small Runnable holding its
 * arguments. Every posted task reads the listener field when it runs, so setListener takes effect
 * even for tasks already queued, and clearing the listener drops them. While the listener is null,
 * incoming callbacks are discarded, not buffered.
 */
package com.vivo.speechsdk.progress.callback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.tts.api.ISynthesizeProListener;

public class MainThreadSynthesizeListener implements ISynthesizeProListener {

    private ISynthesizeProListener listener;

    /**
     * Looper that callbacks must be delivered on; each callback compares the caller's
     * Looper.myLooper() against it.
     */
    private Looper callbackLooper;

    /**
     * Bound to the same looper as callbackLooper, so posted tasks run on the thread that direct
     * calls would use.
     */
    private Handler handler;

    public MainThreadSynthesizeListener(Looper looper) {
        this(looper, null);
    }

    /**
     * A null looper selects the main looper for both the comparison and the handler, which keeps
     * the two on the same thread.
     */
    public MainThreadSynthesizeListener(Looper looper, ISynthesizeProListener listener) {
        this.listener = listener;
        if (looper == null) {
            this.callbackLooper = Looper.getMainLooper();
        } else {
            this.callbackLooper = looper;
        }

        if (looper == null) {
            handler = new Handler(Looper.getMainLooper());
        } else {
            handler = new Handler(looper);
        }
    }

    @Override
    public void onBufferProgress(int progress, int beginPos, int endPos, byte[] audioData, int requestId) {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == callbackLooper) {
            listener.onBufferProgress(progress, beginPos, endPos, audioData, requestId);
        } else {
            handler.post(new BufferProgressTask(progress, beginPos, endPos, audioData, requestId));
        }
    }

    @Override
    public void onEnd(int requestId) {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == callbackLooper) {
            listener.onEnd(requestId);
        } else {
            handler.post(new EndTask(requestId));
        }
    }

    @Override
    public void onError(SpeechError speechError, int requestId) {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == callbackLooper) {
            listener.onError(speechError, requestId);
        } else {
            handler.post(new ErrorTask(speechError, requestId));
        }

    }

    @Override
    public void onEvent(int eventCode, Bundle bundle, int requestId) {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == callbackLooper) {
            listener.onEvent(eventCode, bundle, requestId);
        } else {
            handler.post(new EventTask(eventCode, bundle, requestId));
        }
    }

    @Override
    public void onPlayCompleted(int requestId) {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == callbackLooper) {
            listener.onPlayCompleted(requestId);
        } else {
            handler.post(new CompletedTask(requestId));
        }
    }

    @Override
    public void onPlayProgress(int progress, int beginPos, int endPos, int requestId) {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == callbackLooper) {
            listener.onPlayProgress(progress, beginPos, endPos, requestId);
        } else {
            handler.post(new PlayProgressTask(progress, beginPos, endPos, requestId));
        }
    }

    @Override
    public void onSpeakBegin(int requestId) {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == callbackLooper) {
            listener.onSpeakBegin(requestId);
        } else {
            handler.post(new SpeakBeginTask(requestId));
        }
    }

    @Override
    public void onSpeakPaused(int requestId) {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == callbackLooper) {
            listener.onSpeakPaused(requestId);
        } else {
            handler.post(new SpeakPausedTask(requestId));
        }
    }

    @Override
    public void onSpeakResumed(int requestId) {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == callbackLooper) {
            listener.onSpeakResumed(requestId);
        } else {
            handler.post(new SpeakResumedTask(requestId));
        }
    }


    /**
     * Replacing the listener redirects both future callbacks and tasks still waiting in the
     * handler queue. Setting it to null makes both paths drop their callbacks.
     */
    public void setListener(ISynthesizeProListener listener) {
        this.listener = listener;
    }

    /**
     * Each task class captures one callback's arguments when it is posted; only the listener is
     * looked up when it runs.
     */
    public class BufferProgressTask implements Runnable {
        final int progress;
        final int beginPos;
        final int endPos;
        final byte[] audioData;
        final int requestId;

        public BufferProgressTask(int progress, int beginPos, int endPos, byte[] audioData, int requestId) {
            this.progress = progress;
            this.beginPos = beginPos;
            this.endPos = endPos;
            this.audioData = audioData;
            this.requestId = requestId;
        }

        @Override
        public void run() {
            // Reading the field once into a local keeps the null check and the call on the same
            // object, even if setListener runs on another thread in between.
            ISynthesizeProListener current = listener;
            if (current == null) {
                return;
            }
            current.onBufferProgress(progress, beginPos, endPos, audioData, requestId);
        }
    }

    public class EndTask implements Runnable {
        final int requestId;

        public EndTask(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public void run() {
            // A null listener at run time means the end notice is dropped without error.
            ISynthesizeProListener current = listener;
            if (current == null) {
                return;
            }
            current.onEnd(requestId);
        }
    }

    public class ErrorTask implements Runnable {
        final SpeechError error;
        final int requestId;

        public ErrorTask(SpeechError error, int requestId) {
            this.error = error;
            this.requestId = requestId;
        }

        @Override
        public void run() {
            ISynthesizeProListener current = listener;
            if (current == null) {
                return;
            }
            current.onError(error, requestId);
        }
    }

    public class EventTask implements Runnable {
        final int eventCode;
        final Bundle bundle;
        final int requestId;

        public EventTask(int eventCode, Bundle bundle, int requestId) {
            this.eventCode = eventCode;
            this.bundle = bundle;
            this.requestId = requestId;
        }

        @Override
        public void run() {
            ISynthesizeProListener current = listener;
            if (current == null) {
                return;
            }
            current.onEvent(eventCode, bundle, requestId);
        }
    }

    /**
     * Task for onPlayCompleted; like the others, it runs at most once, when the handler's looper
     * reaches it.
     */
    public class CompletedTask implements Runnable {
        final int requestId;

        public CompletedTask(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public void run() {
            ISynthesizeProListener current = listener;
            if (current == null) {
                return;
            }
            current.onPlayCompleted(requestId);
        }
    }

    public class PlayProgressTask implements Runnable {
        final int progress;
        final int beginPos;
        final int endPos;
        final int requestId;

        public PlayProgressTask(int progress, int beginPos, int endPos, int requestId) {
            this.progress = progress;
            this.beginPos = beginPos;
            this.endPos = endPos;
            this.requestId = requestId;
        }

        @Override
        public void run() {
            ISynthesizeProListener current = listener;
            if (current == null) {
                return;
            }
            current.onPlayProgress(progress, beginPos, endPos, requestId);
        }
    }

    public class SpeakBeginTask implements Runnable {
        final int requestId;

        public SpeakBeginTask(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public void run() {
            ISynthesizeProListener current = listener;
            if (current == null) {
                return;
            }
            current.onSpeakBegin(requestId);
        }
    }

    public class SpeakPausedTask implements Runnable {
        final int requestId;

        public SpeakPausedTask(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public void run() {
            ISynthesizeProListener current = listener;
            if (current == null) {
                return;
            }
            current.onSpeakPaused(requestId);
        }
    }

    /**
     * Pause and resume tasks are posted in call order, so a pause followed by a resume from one
     * thread is delivered in that order.
     */
    public class SpeakResumedTask implements Runnable {
        final int requestId;

        public SpeakResumedTask(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public void run() {
            ISynthesizeProListener current = listener;
            if (current == null) {
                return;
            }
            current.onSpeakResumed(requestId);
        }
    }
}

package com.ixlezo.accessimindsdk.speech.echovoice.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that wraps a weakly referenced parent.
 *
 * @param <T> The type of the parent object.
 */
public abstract class WeakReferenceHandler<T> extends Handler {
    /**
     * Held weakly so that pending or delayed messages do not keep the parent reachable.
     */
    private final WeakReference<T> mParentRef;

    public WeakReferenceHandler(T parent) {
        mParentRef = new WeakReference<>(parent);
    }

    public WeakReferenceHandler(T parent, Looper looper) {
        super(looper);
        mParentRef = new WeakReference<>(parent);
    }

    /**
     * Gets the parent, or {@code null} if it's no longer valid.
     *
     * @return The parent, or {@code null} if it's no longer valid.
     */
    public T getParent() {
        return mParentRef.get();
    }

    /**
     * {@link WeakReferenceHandler#handleMessage(Message, Object)} gives you access
     * to both the message and the parent.
     */
    @Override
    public final void handleMessage(Message msg) {
        T parent = getParent();
        // Messages that arrive after the parent has been collected are dropped without notice.
        if (parent != null) {
            handleMessage(msg, parent);
        }
    }

    /**
     * Handle the message with the assurance that the parent is not {@code null}.
     *
     * @param msg The message sent to the handler.
     * @param parent The parent from the handler. Guaranteed not to be {@code null}.
     */
    public abstract void handleMessage(Message msg, T parent);
}

package com.ixlezo.accessimindsdk.core.gesture;

import com.ixlezo.accessimindsdk.core.gesture.GestureDetector.GestureEvent;
import java.util.concurrent.Executor;

/**
 * Provides an Executor and can receive {@link GestureEvent}s.
 */
public interface ExecutorProvider
{
    /**
     * Receives a {@link GestureEvent}. Does nothing by default.
     * @param gestureEvent the gesture event.
     */
    default void onGestureEvent(
            GestureEvent gestureEvent)
    {

    }

    /**
     * @return An Executor.
     */
    Executor getExecutor();
}

/*
 * Gives each speech engine its own Logger, registered with LoggerManager under the engine's id
 * when the engine is built and removed again by destroy.
 */
package com.vivo.speechsdk.engine;

import android.os.Bundle;

import com.vivo.speechsdk.api.ISpeechEngine;
import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.common.utils.Logger;
import com.vivo.speechsdk.common.utils.LoggerManager;

public abstract class BaseSpeechEngine<T extends InitListener> implements ISpeechEngine<T> {
    /**
     * Field initialisers run before the constructor body, so the id is already set when the Logger
     * is created and keyed by it.
     */
    private final int mId = Math.abs(hashCode());

    public BaseSpeechEngine() {
        Logger logger = new Logger();
        logger.setId(mId);
        LoggerManager.addLogger(mId, logger);
    }

    @Override
    public void destroy() {
        LoggerManager.removeLogger(mId);
    }

    @Override
    public void doAction(int action) {
        doAction(action, null);
    }

    @Override
    public void doAction(int action, Bundle params) {

    }

    @Override
    public int getId() {
        return mId;
    }
}

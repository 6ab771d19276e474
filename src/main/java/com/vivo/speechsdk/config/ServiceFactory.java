package com.vivo.speechsdk.config;

import android.os.Bundle;
import android.os.Looper;

/**
 * Factory of a module that makes one kind of service. ModuleManager.getService calls create; a
 * factory overrides create, or createService / createRecord, which create falls back to.
 */
public interface ServiceFactory<T> extends ModuleFactory {

    default T create(Bundle args, Looper looper) {
        T service = createService(args, looper);
        return service != null ? service : createRecord(args, looper);
    }

    default T createService(Bundle args, Looper looper) {
        return null;
    }

    default T createRecord(Bundle args, Looper looper) {
        return null;
    }
}

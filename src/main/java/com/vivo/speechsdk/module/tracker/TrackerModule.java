/*
 * Registers the tracker module. On init it sets up the shared DataTracker with the context and the
 * SDK version strings from the speech config, applies the network-enable flag, and then defers to
 * AbsModule. Its factory hands out that same DataTracker singleton for every service request.
 */
package com.vivo.speechsdk.module.tracker;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.config.ModuleFactory;
import com.vivo.speechsdk.config.ServiceFactory;
import com.vivo.speechsdk.config.SpeechConfig;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

@ModuleAnno(lazyLoad = false)
public class TrackerModule extends AbsModule {


    private final ServiceFactory<IDataTracker> factory = new TrackerFactory();

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ModuleFactory> T getFactory() {
        // Unchecked cast: the caller's T must be compatible with TrackerFactory, or a
        // ClassCastException follows at the call site.
        return (T) factory;
    }


    @Override
    public int init(SpeechConfig speechContext) {
        // DataTracker drops enable calls until init has chosen its backend, so init goes first.
        DataTracker.getInstance().init(speechContext.getContext(), speechContext.getStringOrDefault("key_sdk_version_code", ""), speechContext.getStringOrDefault("key_sdk_version", ""));
        // key_net_enable defaults to false, so without that key the backend is switched off. Only
        // VCodeTracker acts on this call.
        DataTracker.getInstance().setTrackerEnable(speechContext.getBooleanOrDefault("key_net_enable", false));
        return super.init(speechContext);
    }


    public class TrackerFactory implements ServiceFactory<IDataTracker> {

        @Override
        public IDataTracker create(Bundle params, Looper looper) {
            // params and looper are ignored; every call returns the same instance.
            return DataTracker.getInstance();
        }

    }
}

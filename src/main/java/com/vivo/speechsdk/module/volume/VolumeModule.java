/*
 * Registers volume calculation as a module: getFactory hands out a factory whose create ignores
 * its Bundle and Looper and always returns the shared VolumeCalculater singleton.
 */
package com.vivo.speechsdk.module.volume;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.config.ModuleFactory;
import com.vivo.speechsdk.config.ServiceFactory;
import com.vivo.speechsdk.module.api.volume.IVolumeCalculater;

@ModuleAnno
public class VolumeModule extends AbsModule {

    private final ServiceFactory<IVolumeCalculater> factory = new VolumeCalculaterFactory();

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ModuleFactory> T getFactory() {
            // Unchecked cast: the caller's requested type must be one the factory implements, or
            // the cast fails where the result is used.
            return (T) factory;
    }

    public class VolumeCalculaterFactory implements ServiceFactory {

        @Override
        public Object create(Bundle bindle, Looper looper) {
            return VolumeCalculater.getInstance();
        }
    }

}

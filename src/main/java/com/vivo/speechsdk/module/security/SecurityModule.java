/*
 * Registers a lazily loaded module whose factory returns a new SignToolImpl on every create call,
 * with the bundle and looper ignored.
 */
package com.vivo.speechsdk.module.security;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.config.ModuleFactory;
import com.vivo.speechsdk.config.ServiceFactory;
import com.vivo.speechsdk.module.api.security.ISignTool;

@ModuleAnno(lazyLoad = true)
public class SecurityModule extends AbsModule {
    private final ServiceFactory<ISignTool> signToolFactory = new SignToolFactory();

    @Override
    public <T extends ModuleFactory> T getFactory() {
        // Returns the same factory every time; the cast is unchecked, so the type the caller asks
        // for is not checked here.
        return (T) signToolFactory;
    }

    public class SignToolFactory implements ServiceFactory<ISignTool> {
        @Override
        public ISignTool create(Bundle ext, Looper looper) {
            return new SignToolImpl();
        }
    }
}

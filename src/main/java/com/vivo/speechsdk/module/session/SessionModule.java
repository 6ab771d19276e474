/*
 * Hands out session collectors through its factory: one AsrSessionCollect per session id, cached
 * in a map, plus the shared TTS and VAD collectors. Releasing the module releases every cached ASR
 * collector, empties the map, and then releases the two shared collectors.
 */
package com.vivo.speechsdk.module.session;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.config.ModuleFactory;
import com.vivo.speechsdk.module.api.session.ISessionCollect;
import com.vivo.speechsdk.module.api.session.ISessionCollectFactory;

import java.util.HashMap;
import java.util.Map;

@ModuleAnno(lazyLoad = false)
public class SessionModule extends AbsModule {

    /**
     * Lookups and release both lock this map, so a lookup cannot interleave with the release loop
     * and clear.
     */
    private final Map<Integer, ISessionCollect> sessionCollects = new HashMap<>();

    private final ISessionCollectFactory sessionFactory = new SessionFactory();

    @Override
    public <T extends ModuleFactory> T getFactory() {
        return (T) sessionFactory;
    }

    @Override
    public void release() {
        super.release();
        synchronized (sessionCollects) {
            for (Map.Entry<Integer, ISessionCollect> entry : sessionCollects.entrySet()) {
                entry.getValue().release();
            }
            sessionCollects.clear();
        }
        TtsSessionCollect.getInstance().release();
        VadSessionCollect.getInstance().release();
    }


    /**
     * An inner class, so it uses the enclosing module's map.
     */
    public class SessionFactory implements ISessionCollectFactory {

        @Override
        public ISessionCollect getAsrSessionCollect(int sessionId) {
            // The same id returns the same collector until release clears the map. After that a
            // new collector is created, and it needs init again.
            synchronized (sessionCollects) {
                ISessionCollect sessionCollect = sessionCollects.get(sessionId);
                if (sessionCollect == null) {
                    sessionCollect = new AsrSessionCollect(sessionId);
                    sessionCollects.put(sessionId, sessionCollect);
                }
                return sessionCollect;
            }
        }

        @Override
        public ISessionCollect getTtsSessionCollect() {
            return TtsSessionCollect.getInstance();
        }

        @Override
        public ISessionCollect getVadSessionCollect() {
            return VadSessionCollect.getInstance();
        }

        @Override
        public ISessionCollect getLasrSessionCollect() {
            // No LASR collector is provided; callers get null.
            return null;
        }
    }
}

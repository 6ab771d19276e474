/*
 * Keeps a process-wide set of engines as the keys of a concurrent map. Engines are added and
 * removed one at a time. destroyAll calls destroy on every engine still held and then empties the
 * set.
 */
package com.vivo.speechsdk.engine;

import com.vivo.speechsdk.api.IEngine;

import java.util.concurrent.ConcurrentHashMap;

public final class EngineRegistry {

    private static EngineRegistry instance;
    private final ConcurrentHashMap<IEngine, Object> engines = new ConcurrentHashMap<>();
    /**
     * One placeholder value is stored for every key; only the keys carry meaning.
     */
    private final Object PRESENT = new Object();

    private EngineRegistry() {

    }

    public static EngineRegistry getInstance() {
        if (instance == null) {
            synchronized (EngineRegistry.class) {
                if (instance == null) {
                    instance = new EngineRegistry();
                }
            }
        }
        return instance;
    }

    public synchronized void register(IEngine engine) {
        if (!engines.contains(engine)) {
            engines.put(engine, PRESENT);
        }
    }

    public synchronized void unregister(IEngine engine) {
        if (engines.containsKey(engine)) {
            engines.remove(engine);
        }
    }

    /**
     * The registry lock is held for the whole loop, so register and unregister wait until every
     * engine is destroyed and the map is cleared.
     */
    public synchronized void destroyAll() {

        for (IEngine engine : engines.keySet()) {
            engine.destroy();
        }
        engines.clear();

    }
}

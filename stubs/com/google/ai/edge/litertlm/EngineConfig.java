/*
 * Stand-in for LiteRT-LM (com.google.ai.edge:litertlm-android), which no Maven registry serves:
 * not the real library; only the members the app calls. It holds no runtime, so an engine never
 * loads and the app reports the on-device model as unavailable.
 */
package com.google.ai.edge.litertlm;

public final class EngineConfig {
    public final String modelPath;

    public EngineConfig(String modelPath, Backend backend, Backend visionBackend, Backend audioBackend,
            Integer maxNumTokens, String cacheDir) {
        this.modelPath = modelPath;
    }
}

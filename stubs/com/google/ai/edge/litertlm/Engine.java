/*
 * Stand-in for LiteRT-LM (com.google.ai.edge:litertlm-android), which no Maven registry serves:
 * not the real library; only the members the app calls. It holds no runtime, so an engine never
 * loads and the app reports the on-device model as unavailable.
 */
package com.google.ai.edge.litertlm;

public final class Engine implements AutoCloseable {
    public Engine(EngineConfig config) {
    }

    /** Always fails: the native runtime is not part of this build. */
    public void initialize() {
        throw new LiteRtLmJniException("LiteRT-LM runtime is not available");
    }

    public Conversation createConversation(ConversationConfig config) {
        throw new IllegalStateException("Engine is not initialized");
    }

    @Override
    public void close() {
    }
}

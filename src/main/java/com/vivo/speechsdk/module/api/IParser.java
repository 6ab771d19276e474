package com.vivo.speechsdk.module.api;

/**
 * Parses one result frame of a service into T.
 */
public interface IParser<T> {

    /**
     * @param isLast true for the last frame of a session (binary frame for TTS)
     */
    T prase(String result, boolean isLast);
}

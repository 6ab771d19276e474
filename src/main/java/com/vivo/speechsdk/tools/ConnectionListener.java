package com.vivo.speechsdk.tools;

/**
 * Told when SdkToolClient's connection to the tool service comes up or goes down.
 */
public interface ConnectionListener {

    void onConnected();

    void onDisconnected();
}

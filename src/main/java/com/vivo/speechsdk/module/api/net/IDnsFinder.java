package com.vivo.speechsdk.module.api.net;

/**
 * Resolves a host ahead of the connection, so the later connect finds it cached.
 */
public interface IDnsFinder {

    void find(String hostName);
}

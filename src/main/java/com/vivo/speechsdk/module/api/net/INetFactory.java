package com.vivo.speechsdk.module.api.net;

import android.os.Looper;

import com.vivo.speechsdk.config.ModuleFactory;

/**
 * Factory of the Net module (NetModule): HTTP clients, websockets, network state, DNS and the
 * link quality monitor.
 */
public interface INetFactory extends ModuleFactory {

    IHttp createHttpClient();

    INetworkState createNetworkState();

    /**
     * @param engType 2 gives a websocket driven on innerLooper that a monitor can watch, any other
     *                value the plain pooled one
     */
    IWebSocket createWebSocket(IConnectionPolicy policy, IHostSelector selector, Looper innerLooper,
                               int engType, int versionCode);

    IDnsFinder getDnsFinder();

    /**
     * @param mode 1 for the ASR host, any other value for the TTS host
     */
    String getDomain(int mode);

    INetMonitor getNetMonitor();
}

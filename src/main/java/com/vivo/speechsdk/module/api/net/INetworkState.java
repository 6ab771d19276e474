package com.vivo.speechsdk.module.api.net;

/**
 * The device's network at the moment of the call.
 */
public interface INetworkState {

    boolean isWifiConnected();

    /**
     * Class of the network as reported to tracking (NetworkState.NET_CLASS_* / NET_TYPE_6 for
     * none).
     */
    int getNetWorkClass();
}

package com.vivo.speechsdk.module.net.utils;

import android.content.Context;

import com.vivo.speechsdk.module.api.net.INetworkState;

/**
 * INetworkState over NetworkState's tracked state and the app context it was set up with.
 */
public class NetworkStateImpl implements INetworkState {

    @Override
    public boolean isWifiConnected() {
        Context context = NetworkState.getAppContext();
        // Before NetworkState.init there is no context, and no Wi-Fi is known.
        return context != null && NetworkState.getNetworkType(context) == NetworkState.NET_TYPE_2;
    }

    @Override
    public int getNetWorkClass() {
        return NetworkState.getCurrentNetClass();
    }
}

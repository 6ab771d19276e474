package com.vivo.speechsdk.module.api.net;

/**
 * Watches one websocket's link quality and reports to a NetQualityListener.
 */
public interface INetMonitor {

    void register(IWebSocket webSocket);

    void unregister(IWebSocket webSocket);

    void setListener(NetQualityListener listener);

    void setPolicy(INetDetectPolicy policy);

    void monitorStart();

    void monitorStop();
}

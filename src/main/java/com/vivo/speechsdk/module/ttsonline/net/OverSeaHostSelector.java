/*
 * Takes its host from the registered Net module's factory and uses it for the default and backup
 * hosts and for WebSocket URLs on /tts. The value lives in a static field, so each construction
 * updates it for every instance. If no Net factory is registered, the field keeps whatever value
 * it held before.
 */
package com.vivo.speechsdk.module.ttsonline.net;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.net.IHostSelector;
import com.vivo.speechsdk.module.api.net.INetFactory;

import java.util.ArrayList;
import java.util.List;

public class OverSeaHostSelector implements IHostSelector {
    private static String mDomain = "";

    public OverSeaHostSelector() {
        INetFactory netFactory = (INetFactory) ModuleManager.getInstance().getFactory("Net");
        if (netFactory != null){
            // Overwrites the shared static field; the URL methods read it on each call, so they
            // reflect the latest construction.
            mDomain = netFactory.getDomain(2);
        }
    }
    @Override
    public List<String> hosts() {
        List<String> ret = new ArrayList<String>();
        ret.add(mDomain);
        return ret;
    }

    @Override
    public String defaultHost() {
        return mDomain;
    }

    @Override
    public String defaultUrl() {
        return "wss://"+mDomain + "/tts";
    }

    @Override
    public String backupHost() {
        return mDomain;
    }

    @Override
    public String backupUrl() {
        return "wss://"+mDomain + "/tts";
    }

}

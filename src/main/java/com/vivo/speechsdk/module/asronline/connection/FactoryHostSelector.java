package com.vivo.speechsdk.module.asronline.connection;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.net.IHostSelector;
import com.vivo.speechsdk.module.api.net.INetFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Host selector that takes its domain from the net module.
 */
public class FactoryHostSelector implements IHostSelector {
    
    private static String host = "";
    public FactoryHostSelector() {
        INetFactory netFactory = (INetFactory) ModuleManager.getInstance().getFactory("Net");
        if (netFactory != null) {
            host = netFactory.getDomain(1);
        }
    }
    
    
    @Override
    public String backupHost() {
        return host;
    }

    @Override
    public String backupUrl() {
        return "wss://" + host + "/asr/v2";
    }

    @Override
    public String defaultHost() {
        return host;
    }

    @Override
    public String defaultUrl() {
        return "wss://" + host + "/asr/v2";
    }

    @Override
    public List<String> hosts() {
        // The list holds one entry, because the default and backup hosts are the same value.
        List<String> hosts = new ArrayList<>();
        hosts.add(host);
        return hosts;
    }
}

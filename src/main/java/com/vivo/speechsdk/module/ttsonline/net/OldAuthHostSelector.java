/*
 * Gives fixed connection targets: a one-entry host list, and the same host for the default and
 * backup choices, with WebSocket URLs on that host's /tts path.
 */
package com.vivo.speechsdk.module.ttsonline.net;

import com.vivo.speechsdk.module.api.net.IHostSelector;

import java.util.ArrayList;
import java.util.List;

public class OldAuthHostSelector implements IHostSelector {

    @Override
    public List<String> hosts() {
        // A fresh list on every call, so a caller that changes it does not affect later calls.
        List<String> ret = new ArrayList<String>();
        ret.add("api.speech.example");
        return ret;
    }

    @Override
    public String defaultHost() {
        return "api.speech.example";
    }

    @Override
    public String defaultUrl() {
        return "wss://api.speech.example/tts";
    }

    @Override
    public String backupHost() {
        return "api.speech.example";
    }

    @Override
    public String backupUrl() {
        return "wss://api.speech.example/tts";
    }

}

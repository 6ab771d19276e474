/*
 * Supplies fixed default and backup WebSocket hosts and URLs from constants, with no runtime
 * lookup.
 */
package com.vivo.speechsdk.module.asronline.connection;

import com.vivo.speechsdk.module.api.net.IHostSelector;

import java.util.ArrayList;
import java.util.List;

public class CnHostSelector implements IHostSelector {

    public static final String DEFAULT_HOST = "speech-gateway.example";
    public static final String BACKUP_HOST = "speech-gateway.example";
    public static final String DEFAULT_URL = "wss://speech-gateway.example/asr/v2";
    public static final String BACKUP_URL = "wss://speech-gateway.example/asr/v2";

    @Override
    public String backupHost() {
        return BACKUP_HOST;
    }

    @Override
    public String backupUrl() {
        return BACKUP_URL;
    }

    @Override
    public String defaultHost() {
        return DEFAULT_HOST;
    }

    @Override
    public String defaultUrl() {
        return DEFAULT_URL;
    }

    @Override
    public List<String> hosts() {
        // Each call returns a fresh two-entry list, ordered default then backup, so callers may
        // change it freely.
        List<String> hosts = new ArrayList<String>();
        hosts.add(DEFAULT_HOST);
        hosts.add(BACKUP_HOST);
        return hosts;
    }
}

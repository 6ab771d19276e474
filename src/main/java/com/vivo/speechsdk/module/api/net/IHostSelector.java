package com.vivo.speechsdk.module.api.net;

import java.util.List;

/**
 * Hosts a service connects to: a default one and a backup one to switch to when it fails.
 */
public interface IHostSelector {

    List<String> hosts();

    String defaultHost();

    String defaultUrl();

    String backupHost();

    String backupUrl();
}

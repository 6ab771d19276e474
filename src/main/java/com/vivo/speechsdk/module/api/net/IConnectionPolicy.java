package com.vivo.speechsdk.module.api.net;

import android.net.Uri;

/**
 * Decides whether a pooled connection opened for one URL may serve a request for another.
 */
public interface IConnectionPolicy {

    boolean isAvailable(Uri oldUri, Uri newUri);
}

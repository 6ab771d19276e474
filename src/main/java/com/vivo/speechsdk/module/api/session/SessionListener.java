package com.vivo.speechsdk.module.api.session;

import android.os.Bundle;

/**
 * Told by a session collector once a session has ended.
 */
public interface SessionListener {

    void onSessionFinished(Bundle bundle);
}

package com.ixlezo.accessimind.ai;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixlezo.accessimind.translation.RHelper;

/**
 * Stand-in for the ChatGPT/Codex device-code sign-in service (a sign-in service is not rebuilt
 * here). Every request fails through the callers' own error path: requestDeviceCode and
 * startPolling report "sign-in not available"; no code, token or account is ever made. Every
 * callback arrives on the main thread.
 */
public class CodexOnlineAuthManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;

    public static final class DeviceCodeInfo {
        public final String deviceAuthId;
        public final String userCode;
        public final String verificationUrl;
        public final int intervalSeconds;

        public DeviceCodeInfo(String deviceAuthId, String userCode, String verificationUrl, int intervalSeconds) {
            this.deviceAuthId = deviceAuthId;
            this.userCode = userCode;
            this.verificationUrl = verificationUrl;
            this.intervalSeconds = intervalSeconds;
        }
    }

    public interface DeviceCodeCallback {
        void onDeviceCodeReceived(DeviceCodeInfo info);

        void onError(String error);
    }

    public interface AuthCallback {
        void onSuccess(String accountName, String accessToken);

        void onError(String error);

        void onStatusUpdate(String status);
    }

    public static void requestDeviceCode(DeviceCodeCallback callback) {
        MAIN.post(() -> callback.onError(RHelper.trOrEn("Oturum açma kullanılamıyor.", "Sign-in is not available.")));
    }

    public void startPolling(Context context, DeviceCodeInfo info, AuthCallback callback) {
        cancelled = false;
        MAIN.post(() -> {
            if (!cancelled) callback.onError(RHelper.trOrEn(context, "Oturum açma kullanılamıyor.", "Sign-in is not available."));
        });
    }

    public void cancel() {
        cancelled = true;
    }
}

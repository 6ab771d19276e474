package com.ixlezo.accessimind.ai;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixlezo.accessimind.translation.CodexCredentialStore;
import com.ixlezo.accessimind.translation.RHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * ChatGPT/Codex sign-in with a device code, as the Codex CLI does it: requestDeviceCode asks
 * auth.openai.com for a user code that the user approves on the verification page; startPolling
 * waits for that approval, exchanges it for tokens, stores them in CodexCredentialStore and makes
 * Codex the active AI provider. Every callback arrives on the main thread.
 */
public class CodexOnlineAuthManager {
    private static final String ISSUER = "https://auth.openai.com";
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    /** A code the user does not approve within 15 minutes has expired. */
    private static final long CODE_LIFETIME_MS = 15 * 60 * 1000L;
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
        new Thread(() -> {
            try {
                JSONObject answer = new JSONObject(post(ISSUER + "/api/accounts/deviceauth/usercode",
                        "application/json", new JSONObject().put("client_id", CLIENT_ID).toString(), true));
                DeviceCodeInfo info = new DeviceCodeInfo(answer.getString("device_auth_id"),
                        answer.optString("user_code", answer.optString("usercode")),
                        ISSUER + "/codex/device", Math.max(1, answer.optInt("interval", 5)));
                MAIN.post(() -> callback.onDeviceCodeReceived(info));
            } catch (Exception e) {
                MAIN.post(() -> callback.onError(describe(e)));
            }
        }, "codex-device-code").start();
    }

    /** Polls until the code is approved, expires or cancel() is called. */
    public void startPolling(Context context, DeviceCodeInfo info, AuthCallback callback) {
        cancelled = false;
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            try {
                long deadline = SystemClock.elapsedRealtime() + CODE_LIFETIME_MS;
                JSONObject grant = null;
                MAIN.post(() -> callback.onStatusUpdate(RHelper.trOrEn(appContext,
                        "Onay bekleniyor...", "Waiting for approval...")));
                while (!cancelled && SystemClock.elapsedRealtime() < deadline) {
                    // Until the user approves, the endpoint answers 403 or 404.
                    String answer = post(ISSUER + "/api/accounts/deviceauth/token", "application/json",
                            new JSONObject().put("device_auth_id", info.deviceAuthId)
                                    .put("user_code", info.userCode).toString(), false);
                    if (answer != null) {
                        grant = new JSONObject(answer);
                        break;
                    }
                    Thread.sleep(info.intervalSeconds * 1000L);
                }
                if (cancelled) return;
                if (grant == null) throw new IOException(RHelper.trOrEn(appContext,
                        "Kodun süresi doldu.", "The code has expired."));
                String form = "grant_type=authorization_code"
                        + "&code=" + encode(grant.getString("authorization_code"))
                        + "&redirect_uri=" + encode(ISSUER + "/deviceauth/callback")
                        + "&client_id=" + encode(CLIENT_ID)
                        + "&code_verifier=" + encode(grant.getString("code_verifier"));
                JSONObject tokens = new JSONObject(post(ISSUER + "/oauth/token",
                        "application/x-www-form-urlencoded", form, true));
                String idToken = tokens.optString("id_token");
                String accessToken = tokens.getString("access_token");
                String accountId = CodexCredentialStore.jwtStringClaim(idToken, "https://api.openai.com/auth", "chatgpt_account_id");
                String email = CodexCredentialStore.jwtStringClaim(idToken, null, "email");
                String accountName = email.isEmpty() ? accountId : email;
                // Nothing is stored once the sign-in was cancelled.
                if (!new CodexCredentialStore(appContext).save(new CodexCredentialStore.Credentials(
                        idToken, accessToken, tokens.optString("refresh_token"), accountId), () -> !cancelled)) {
                    return;
                }
                MAIN.post(() -> {
                    AiCentralManager manager = AiCentralManager.getInstance(appContext);
                    manager.setCodexToken(accessToken);
                    manager.setCodexAccountName(accountName);
                    manager.setCodexLoggedIn(true);
                    manager.setActiveProvider("codex");
                    manager.applyToSystem();
                    manager.fetchCodexModelsAsync(null);
                    callback.onSuccess(accountName, accessToken);
                });
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                if (!cancelled) MAIN.post(() -> callback.onError(describe(e)));
            }
        }, "codex-device-auth").start();
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Posts body and returns the answer text. A 403 or 404 answer gives null unless required is
     * set; any other status outside 2xx throws.
     */
    private static String post(String url, String contentType, String body, boolean required) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(15_000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (!required && (status == 403 || status == 404)) return null;
            if (status < 200 || status >= 300) throw new IOException("HTTP " + status);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) text.write(buffer, 0, read);
                return text.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static String describe(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
    }
}

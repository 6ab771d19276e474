/*
 * Stores sign-in tokens in a named preferences file and falls back to an access token in an older
 * config file when its own is blank. It also keeps a process-wide epoch that changes whenever the
 * stored account changes. save and clear commit synchronously. Only after a successful commit do
 * they remove the older alias keys, schedule a settings snapshot, and call bumpEpoch, which also
 * invalidates AmLanguageTranslator. clear leaves a session_cleared flag, which makes load and
 * hasStoredCredentials report no session until the next save.
 */
package com.ixlezo.accessimind.translation;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ixlezo.accessimind.settings.SettingsPreservationManager;
import com.ixlezo.accessimind.util.AmLanguageTranslator;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import unnamed.Logger5;

/** Codex sign-in tokens stored under codex_ai_credentials. */
public final class CodexCredentialStore {
    /**
     * Starts at 1 and only increases; callers can compare accountEpoch() before and after work to
     * notice an account change. It lives in memory only, so it restarts with the process.
     */
    private static final AtomicLong sEpoch = new AtomicLong(1L);

    /**
     * Null arguments become "", so no field is ever null.
     */
    public static final class Credentials {
        public final String idToken;
        public final String accessToken;
        public final String refreshToken;
        public final String accountId;

        public Credentials(String idToken, String accessToken, String refreshToken, String accountId) {
            this.idToken = idToken == null ? "" : idToken;
            this.accessToken = accessToken == null ? "" : accessToken;
            this.refreshToken = refreshToken == null ? "" : refreshToken;
            this.accountId = accountId == null ? "" : accountId;
        }
    }

    private final Context context;

    public CodexCredentialStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static long accountEpoch() {
        return sEpoch.get();
    }

    public static void bumpEpoch() {
        sEpoch.incrementAndGet();
        AmLanguageTranslator.invalidate();
    }

    /**
     * Decodes the second dot-separated segment as URL-safe Base64 JSON. If objectKey names a
     * nested object, the claim is read from it; otherwise it is read at top level. For example,
     * payload {"a":{"b":"x"}} with objectKey "a" and claim "b" gives "x". Any decode or parse
     * failure returns "".
     */
    public static String jwtStringClaim(String jwt, String objectKey, String claimName) {
        try {
            if (jwt == null || !jwt.contains(".")) return "";
            String[] parts = jwt.split("\\.");
            if (parts.length < 2) return "";
            JSONObject claims = new JSONObject(new String(
                Base64.decode(parts[1], Base64.URL_SAFE),
                StandardCharsets.UTF_8
            ));
            if (objectKey != null && !objectKey.isEmpty() && claims.has(objectKey)) {
                JSONObject object = claims.optJSONObject(objectKey);
                if (object != null) return object.optString(claimName, "");
            }
            return claims.optString(claimName, "");
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * The older file supplies the access token only when this file's is blank, and supplies the
     * account id only when this file's is also empty. Tokens ending in "_placeholder_key" or
     * "NO_KEY" count as absent. Only the access token is trimmed.
     */
    public Credentials load() {
        SharedPreferences prefs = provider();
        if (prefs.getBoolean("session_cleared", false)) return null;
        String idToken = prefs.getString("id_token", "");
        String accessToken = prefs.getString("access_token", "");
        String refresh = prefs.getString("refresh_token", "");
        String accountId = prefs.getString("account_id", "");
        if (accessToken == null || accessToken.trim().isEmpty()) {
            SharedPreferences legacy = SettingsPreservationManager.getNamedPrefs(context,
                "accessimind_ai_central_config");
            accessToken = legacy.getString("codex_token", "");
            if ((accountId == null || accountId.isEmpty())) accountId = legacy.getString("codex_account_name", "");
        }
        if (accessToken == null || accessToken.trim().isEmpty()
            || accessToken.endsWith("_placeholder_key") || accessToken.endsWith("NO_KEY")) return null;
        return new Credentials(idToken, accessToken.trim(), refresh, accountId);
    }

    /**
     * Reads only this file, so a token held only in the older file makes this false even when
     * load() returns credentials.
     */
    public boolean hasStoredCredentials() {
        SharedPreferences prefs = provider();
        String accessToken = prefs.getString("access_token", "");
        return !prefs.getBoolean("session_cleared", false) && accessToken != null
            && !accessToken.trim().isEmpty() && !accessToken.endsWith("NO_KEY");
    }

    /** @param guard nullable callback checked synchronously before commit. */
    public boolean save(Credentials credentials, BooleanSupplier guard) {
        // A guard returning false stops the call before anything is written.
        if (guard != null && !guard.getAsBoolean()) return false;
        if (credentials == null) {
            clear();
            return true;
        }
        // Removing the flag in the same edit as the new tokens means a failed commit changes
        // neither.
        SharedPreferences.Editor editor = provider().edit().remove("session_cleared");
        editor.putString("access_token", credentials.accessToken);
        editor.putString("refresh_token", credentials.refreshToken);
        editor.putString("id_token", credentials.idToken);
        editor.putString("account_id", credentials.accountId);
        // On a failed commit the older keys, snapshot and epoch stay untouched, so the epoch moves
        // only once new tokens are stored.
        if (!editor.commit()) return false;
        removeLegacySessionAlias();
        SettingsPreservationManager.saveSnapshotAsync(context);
        bumpEpoch();
        return true;
    }

    public void clear() {
        // SharedPreferences applies clear() before the other edits in the same editor, so the
        // session_cleared flag survives the wipe.
        boolean removed = provider().edit().clear().putBoolean("session_cleared", true).commit();
        if (!removed) {
            // On failure the older alias keys and the epoch are left as they were.
            Logger5.s("Codex sign-out could not be stored");
            return;
        }
        removeLegacySessionAlias();
        SettingsPreservationManager.saveSnapshotAsync(context);
        bumpEpoch();
    }

    private SharedPreferences provider() {
        return SettingsPreservationManager.getNamedPrefs(context, "codex_ai_credentials");
    }

    /**
     * Uses apply, so this removal reaches disk asynchronously after the credential commit.
     */
    private void removeLegacySessionAlias() {
        SettingsPreservationManager.getNamedPrefs(context, "accessimind_ai_central_config")
            .edit().remove("codex_token").remove("codex_logged_in").apply();
    }
}

/*
 * Obtains a short-lived live-translation secret and delivers it to a Listener on the main thread.
 * request checks SpeechTranslationBridge, loads stored credentials on a CodexIo worker, and either
 * passes a token starting with "sk-" straight through or queues authorize on the single-thread
 * NETWORK pool. authorize posts a session request with the access token. On a first 401,
 * refreshAndRetry exchanges the refresh token, saves the result and queues authorize once more
 * with alreadyRefreshed set. One Ticket travels through every step, and each step rechecks
 * current(), so cancelling or an account change drops later results silently.
 */
package com.ixlezo.accessimind.translation;

import android.content.Context;
import android.util.Log;

import com.ixlezo.accessimind.util.AmUncheckedThrow;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** Fetches a short-lived Realtime translation client secret for the stored account. */
public final class CodexLiveTranslationAccess {
  private static final String TRANSLATION_SECRET_PATH = "/v1/realtime/translations/client_secrets";
  private static final String TRANSLATION_SECRET_URL = "https://api.openai.com" + TRANSLATION_SECRET_PATH;
  /**
   * One worker thread with a queue of four, so a fifth waiting job makes execute throw
   * RejectedExecutionException, which both callers turn into a fail callback.
   */
  private static final ThreadPoolExecutor NETWORK =
      new ThreadPoolExecutor(
          1,
          1,
          30L,
          TimeUnit.SECONDS,
          new ArrayBlockingQueue<>(4));

  static {
    // Lets the single thread exit after 30 idle seconds instead of staying alive between requests.
    NETWORK.allowCoreThreadTimeOut(true);
  }

  /**
   * Callbacks are posted through CodexIo.main and run only if the ticket is still current when
   * they reach the main thread.
   */
  public interface Listener {
    void ready(String clientSecret);

    void failed();
  }

  /**
   * Binds a request to the account epoch it started in and to its in-flight HTTPS connection.
   *
   * <p>Cancelling disconnects the active connection; a changed account epoch also makes the ticket
   * stale.
   */
  public static final class Ticket {
    /**
     * Captured when the ticket is constructed, so a ticket created before an account switch stops
     * being current once the epoch changes.
     */
    private final long account = CodexCredentialStore.accountEpoch();
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    /**
     * The flag is set before disconnecting, so when a blocked read in authorize throws, its fail
     * callback already sees current() as false and does nothing.
     */
    public void cancel() {
      cancelled = true;
      final HttpURLConnection active = connection;
      if (active != null) {
        active.disconnect();
      }
    }

    public boolean current() {
      return !cancelled && account == CodexCredentialStore.accountEpoch();
    }

    /**
     * authorize and refreshAndRetry publish each connection here and clear it in their finally
     * blocks, so cancel only disconnects the connection in flight.
     */
    public static void setConnection(final Ticket ticket, final HttpURLConnection connection) {
      ticket.connection = connection;
    }
  }

  public static Ticket request(
      final Context context,
      final String targetLanguage,
      final Listener listener) {
    final Ticket ticket = new Ticket();
    final Context applicationContext = context.getApplicationContext();
    // The failure path hops to the main thread and rechecks the ticket there, so a failure
    // arriving after cancel is dropped; it is also CodexIo.execute's error path.
    final Runnable fail =
        () -> CodexIo.main(() -> {
          if (ticket.current()) {
            listener.failed();
          }
        });
    // The ticket is returned even on this early failure so callers handle both outcomes the same
    // way.
    if (!SpeechTranslationBridge.available()) {
      fail.run();
      return ticket;
    }
    CodexIo.execute(
        () -> {
          final CodexCredentialStore.Credentials credentials =
              credentialAdapter.load(applicationContext);
          // Rechecked after load because loading may block; a stale ticket returns without
          // reporting anything.
          if (!ticket.current()) {
            return;
          }
          if (credentials == null) {
            fail.run();
            return;
          }
          // Tokens with this prefix are handed to the listener unchanged, skipping the secret
          // exchange and refresh.
          if (credentials.accessToken.startsWith("sk-")) {
            CodexIo.main(
                () -> {
                  if (ticket.current()) {
                    listener.ready(credentials.accessToken);
                  }
                });
            return;
          }
          try {
            NETWORK.execute(
                () -> {
                  try {
                    authorize(
                        applicationContext,
                        ticket,
                        targetLanguage,
                        listener,
                        credentials,
                        false,
                        fail);
                  } catch (final Throwable error) {
                    throw AmUncheckedThrow.propagate(error);
                  }
                });
          } catch (final RejectedExecutionException ignored) {
            fail.run();
          }
        },
        fail);
    return ticket;
  }

  /**
   * alreadyRefreshed limits refreshing to one round: a 401 after a refresh falls through to the
   * generic non-2xx failure.
   */
  public static void authorize(
      final Context context,
      final Ticket ticket,
      final String targetLanguage,
      final Listener listener,
      final CodexCredentialStore.Credentials credentials,
      final boolean alreadyRefreshed,
      final Runnable fail) {
    HttpURLConnection connection = null;
    try {
      if (!ticket.current()) {
        return;
      }
      connection = transport.open(TRANSLATION_SECRET_URL);
      Ticket.setConnection(ticket, connection);
      // With redirects off, any 3xx response is treated as a non-2xx failure and the bearer token
      // is not resent elsewhere.
      connection.setInstanceFollowRedirects(false);
      connection.setUseCaches(false);
      connection.setConnectTimeout(15_000);
      connection.setReadTimeout(15_000);
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Authorization", "Bearer " + credentials.accessToken);
      connection.setRequestProperty("Content-Type", "application/json");
      final JSONObject payload =
          new JSONObject()
              .put(
                  "session",
                  new JSONObject()
                      .put("model", "gpt-realtime-translate")
                      .put(
                          "audio",
                          new JSONObject()
                              .put(
                                  "output",
                                  new JSONObject().put("language", targetLanguage))));
      final byte[] body = payload.toString().getBytes(StandardCharsets.UTF_8);
      // Sends an exact Content-Length of body.length rather than chunked or buffered output.
      connection.setFixedLengthStreamingMode(body.length);
      try (OutputStream request = connection.getOutputStream()) {
        // getOutputStream connects first, so this check stops a ticket cancelled during connect
        // before the body is written.
        if (!ticket.current()) {
          return;
        }
        request.write(body);
      }
      final int status = connection.getResponseCode();
      Log.i("GptLiveAccess", "authorization http=" + status);
      // All four conditions must hold for a refresh; otherwise a 401 reaches the non-2xx branch
      // below.
      if (status == HttpURLConnection.HTTP_UNAUTHORIZED
          && !alreadyRefreshed
          && ticket.current()
          && !credentials.refreshToken.isEmpty()) {
        // Disconnected and nulled before refreshing so the finally block does not disconnect it
        // again and cancel cannot target a dead connection while refresh opens its own.
        connection.disconnect();
        Ticket.setConnection(ticket, null);
        connection = null;
        refreshAndRetry(context, ticket, targetLanguage, listener, credentials, fail);
        return;
      }
      if (status < 200 || status >= 300) {
        logSafeErrorCode(connection);
        fail.run();
        return;
      }
      // One byte beyond the cap proves that excessive metadata arrived without buffering more.
      final byte[] responseBytes = new byte[32_769];
      int responseOffset = 0;
      try (InputStream responseStream = connection.getInputStream()) {
        // Reading stops at end of stream or when the buffer is full, so an offset of 32,769 means
        // the body exceeded 32,768 bytes.
        while (responseOffset < responseBytes.length) {
          final int read =
              responseStream.read(
                  responseBytes, responseOffset, responseBytes.length - responseOffset);
          if (read < 0) {
            break;
          }
          responseOffset += read;
        }
      }
      String clientSecret = "";
      try {
        // Example: a 40,000-byte body stops at offset 32,769, parsing is skipped, clientSecret
        // stays empty and the request fails.
        if (responseOffset <= 32_768) {
          final JSONObject response =
              new JSONObject(new String(responseBytes, 0, responseOffset, StandardCharsets.UTF_8));
          // A top-level "value" is preferred; "client_secret.value" is used only when that is
          // empty or absent.
          clientSecret = response.optString("value", "");
          if (clientSecret.isEmpty()) {
            final JSONObject nested = response.optJSONObject("client_secret");
            if (nested != null) {
              clientSecret = nested.optString("value", "");
            }
          }
        }
      } finally {
        // Zeroes the raw response even when JSON parsing throws.
        Arrays.fill(responseBytes, (byte) 0);
      }
      // Empty secrets and secrets over 8,192 characters are both rejected.
      if (clientSecret.isEmpty() || clientSecret.length() > 8_192) {
        fail.run();
        return;
      }
      final String authorizationValue = clientSecret;
      CodexIo.main(
          () -> {
            if (ticket.current()) {
              listener.ready(authorizationValue);
            }
          });
    } catch (final Exception error) {
      // Only the exception's class name is logged, never its message.
      Log.w("GptLiveAccess", "Authorization failed: " + error.getClass().getSimpleName());
      fail.run();
    } finally {
      Ticket.setConnection(ticket, null);
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  /**
   * Reads with a single read call of up to 8,192 bytes; a partial read gives invalid JSON, which
   * the catch ignores. A nested "error.code" is used when an "error" object exists, otherwise a
   * top-level "code", and it is logged only if it is 1 to 64 characters of letters, digits,
   * underscore, dot or hyphen.
   */
  private static void logSafeErrorCode(final HttpURLConnection connection) {
    final byte[] bytes = new byte[8_192];
    try (InputStream stream = connection.getErrorStream()) {
      if (stream == null) {
        return;
      }
      final int read = stream.read(bytes);
      if (read <= 0) {
        return;
      }
      final JSONObject root = new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8));
      final JSONObject error = root.optJSONObject("error");
      final String code = error != null ? error.optString("code", "") : root.optString("code", "");
      if (!code.isEmpty() && code.length() <= 64 && code.matches("[A-Za-z0-9_.-]+")) {
        Log.i("GptLiveAccess", "authorization error_code=" + code);
      }
    } catch (final Exception ignored) {
      // The error code is a best-effort diagnostic only.
    } finally {
      // Wipe the diagnostic buffer read from the HTTPS response.
      Arrays.fill(bytes, (byte) 0);
    }
  }

  /**
   * Exchanges the refresh token for new tokens, saves them, then reruns authorize with
   * alreadyRefreshed true. It uses the same connection handling as authorize.
   */
  private static void refreshAndRetry(
      final Context context,
      final Ticket ticket,
      final String targetLanguage,
      final Listener listener,
      final CodexCredentialStore.Credentials credentials,
      final Runnable fail) {
    byte[] body = null;
    final byte[] response = new byte[32_769];
    HttpURLConnection connection = null;
    try {
      if (!ticket.current()) {
        return;
      }
      connection = transport.open("https://auth.openai.com/oauth/token");
      Ticket.setConnection(ticket, connection);
      connection.setInstanceFollowRedirects(false);
      connection.setUseCaches(false);
      connection.setConnectTimeout(15_000);
      connection.setReadTimeout(15_000);
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json");
      body =
          new JSONObject()
              .put("grant_type", "refresh_token")
              .put("client_id", "YOUR_CLIENT_ID")
              .put("refresh_token", credentials.refreshToken)
              .toString()
              .getBytes(StandardCharsets.UTF_8);
      connection.setFixedLengthStreamingMode(body.length);
      try (OutputStream request = connection.getOutputStream()) {
        if (!ticket.current()) {
          return;
        }
        request.write(body);
      }
      final int status = connection.getResponseCode();
      Log.i("GptLiveAccess", "refresh http=" + status);
      // A 400 or 401 clears the stored credentials through CodexIo.control under "expired", but
      // only if the ticket is still current when that runs.
      if (status == 400 || status == 401) {
        CodexIo.control(
            "expired",
            () -> {
              if (ticket.current()) {
                credentialAdapter.clear(context);
              }
            });
        fail.run();
        return;
      }
      // Other non-2xx responses fail without clearing anything, so the stored refresh token can be
      // tried again later.
      if (status < 200 || status >= 300) {
        fail.run();
        return;
      }
      int responseOffset = 0;
      try (InputStream responseStream = connection.getInputStream()) {
        while (responseOffset < response.length) {
          final int read =
              responseStream.read(response, responseOffset, response.length - responseOffset);
          if (read < 0) {
            break;
          }
          responseOffset += read;
        }
      }
      // The same one-byte-over-the-cap check as authorize: an offset of 32,769 means the response
      // was too large.
      if (responseOffset > 32_768) {
        fail.run();
        return;
      }
      final JSONObject tokens =
          new JSONObject(new String(response, 0, responseOffset, StandardCharsets.UTF_8));
      final String clientSecret = tokens.optString("access_token", "");
      // Missing refresh_token or id_token fields keep the previous values; accountId is always
      // carried over unchanged.
      final String refreshToken = tokens.optString("refresh_token", credentials.refreshToken);
      final String idToken = tokens.optString("id_token", credentials.idToken);
      final String accountId = credentials.accountId;
      if (clientSecret.isEmpty() || refreshToken.isEmpty()) {
        fail.run();
        return;
      }
      final CodexCredentialStore.Credentials refreshed =
          new CodexCredentialStore.Credentials(idToken, clientSecret, refreshToken, accountId);
      // Saving runs on a CodexIo worker with ticket::current, so the store can drop the save if
      // the ticket goes stale; authorize is queued only after a successful save.
      CodexIo.execute(
          () -> {
            if (!ticket.current()) {
              return;
            }
            if (!credentialAdapter.save(context, refreshed, ticket::current)) {
              fail.run();
              return;
            }
            try {
              NETWORK.execute(
                  () -> {
                    try {
                      authorize(
                          context,
                          ticket,
                          targetLanguage,
                          listener,
                          refreshed,
                          true,
                          fail);
                    } catch (final Throwable error) {
                      throw AmUncheckedThrow.propagate(error);
                    }
                  });
            } catch (final RejectedExecutionException ignored) {
              fail.run();
            }
          },
          fail);
    } catch (final Exception error) {
      Log.w("GptLiveAccess", "Refresh failed: " + error.getClass().getSimpleName());
      fail.run();
    } finally {
      // Wipe the buffers that held token material.
      if (body != null) {
        Arrays.fill(body, (byte) 0);
      }
      Arrays.fill(response, (byte) 0);
      Ticket.setConnection(ticket, null);
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  /**
   * Opens the connection for a URL; the default casts URL.openConnection.
   */
  public interface Transport {
    HttpURLConnection open(String url) throws IOException;
  }

  /**
   * Credential storage hook; save receives a BooleanSupplier so it can check that the request is
   * still current.
   */
  public interface CredentialAdapter {
    CodexCredentialStore.Credentials load(Context context);

    boolean save(
        Context context,
        CodexCredentialStore.Credentials credentials,
        BooleanSupplier stillCurrent);

    void clear(Context context);
  }

  /**
   * Builds a new CodexCredentialStore on every call instead of keeping one.
   */
  private static final CredentialAdapter DEFAULT_CREDENTIALS =
      new CredentialAdapter() {
        @Override
        public CodexCredentialStore.Credentials load(final Context context) {
          return new CodexCredentialStore(context).load();
        }

        @Override
        public boolean save(
            final Context context,
            final CodexCredentialStore.Credentials credentials,
            final BooleanSupplier stillCurrent) {
          return new CodexCredentialStore(context).save(credentials, stillCurrent);
        }

        @Override
        public void clear(final Context context) {
          new CodexCredentialStore(context).clear();
        }
      };

  /**
   * Volatile so a replaced transport or adapter is seen by the worker threads that read them on
   * each call.
   */
  private static volatile Transport transport =
      url -> (HttpURLConnection) new URL(url).openConnection();
  private static volatile CredentialAdapter credentialAdapter = DEFAULT_CREDENTIALS;

  private CodexLiveTranslationAccess() {}
}

/*
 * Opens a realtime voice WebSocket off the main thread, loading stored credentials first, and
 * passes opened, message and failed events to a Listener. Each session records the credential
 * store's account epoch when it is built. current() turns false once close() runs or that epoch
 * changes, and every callback checks it so a stale session stays silent. opened and failed are
 * posted through CodexIo.main, while message is called directly on OkHttp's reader thread. close()
 * also shuts down the client's dispatcher, so a closed instance cannot be reopened.
 */
package com.ixlezo.accessimind.translation;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class CodexVoiceSocket {
    private final OkHttpClient client;
    /**
     * Captured once at construction; current() compares it with the live epoch, so a credential or
     * account change invalidates this session.
     */
    private final long account = CodexCredentialStore.accountEpoch();
    /**
     * Assigned by the background task in open() and read from other threads, hence volatile; it
     * stays null until credentials have loaded.
     */
    private volatile WebSocket socket;
    private volatile boolean closed;

    public CodexVoiceSocket() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        // Zero disables the read timeout, so a realtime stream that goes quiet between messages is
        // not dropped.
        builder.readTimeout(0L, TimeUnit.SECONDS);
        client = builder.build();
    }

    public interface Listener {
        void opened();

        void message(String payload);

        void failed();
    }

    /**
     * Returns at once with no socket yet, so send() returns false until the background task
     * connects; the second runnable given to CodexIo.execute reports failed() only while the
     * session is still current.
     */
    public static CodexVoiceSocket open(Context context, Listener listener) {
        CodexVoiceSocket session = new CodexVoiceSocket();
        Context appContext = context.getApplicationContext();
        CodexIo.execute(() -> {
            CodexCredentialStore.Credentials credentials =
                    new CodexCredentialStore(appContext).load();
            // If close() ran or the account changed while credentials loaded, quit without
            // notifying the listener.
            if (!session.current()) {
                return;
            }
            if (credentials == null) {
                CodexIo.main(() -> {
                    // Checked again on the main thread because close() may run between posting and
                    // running.
                    if (session.current()) {
                        listener.failed();
                    }
                });
                return;
            }
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("wss://api.openai.com/v1/realtime?model=gpt-realtime-2.1");
            requestBuilder.addHeader("Authorization", "Bearer " + credentials.accessToken);
            // The inner Callback is bound to this session, so its checks use this session's closed
            // flag and epoch.
            session.socket = session.client.newWebSocket(requestBuilder.build(), session.new Callback(listener));
        }, () -> {
            if (session.current()) {
                listener.failed();
            }
        });
        return session;
    }

    public void close() {
        // Set first so any callback racing with close() already sees current() as false.
        closed = true;
        WebSocket current = socket;
        if (current != null) {
            current.cancel();
        }
        // Shutting down the dispatcher's executor ends this client for good; no further request
        // can run on it.
        client.connectionPool().evictAll();
        ((ThreadPoolExecutor) client.dispatcher().executorService()).shutdown();
    }

    public boolean current() {
        return !closed && account == CodexCredentialStore.accountEpoch();
    }

    /**
     * Returns false when the session is stale, before the socket exists, when 128 KiB (131,072
     * bytes) or more are already queued, or when OkHttp refuses the frame.
     */
    public boolean send(String payload) {
        WebSocket current = socket;
        return current() && current != null
                && current.queueSize() < 128 * 1024L && current.send(payload);
    }

    private final class Callback extends WebSocketListener {
        final Listener listener;

        Callback(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Log.i("GptLiveTts", "voice websocket http=" + response.code());
            CodexIo.main(() -> {
                if (current()) {
                    listener.opened();
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // A message that arrives after close or an account change closes the session again and
            // is dropped.
            if (!current()) {
                close();
                return;
            }
            listener.message(text);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            CodexIo.main(() -> {
                if (current()) {
                    listener.failed();
                }
            });
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable failure, Response response) {
            // cancel() in close() ends in a failure callback, and this check keeps that from
            // reaching the listener.
            if (!current()) {
                return;
            }
            // response is null when no HTTP response was received, so it is logged as 0.
            Log.w("GptLiveTts", "voice websocket failure http="
                    + (response == null ? 0 : response.code()));
            CodexIo.main(() -> {
                if (current()) {
                    listener.failed();
                }
            });
        }
    }
}

/*
 * Keeps a spoken conversation with a Backend, adding each user utterance to a JSON chat history
 * and sending the whole history on every query. Replies run on the delivery Executor and reach the
 * Output, and successful ones are appended as assistant turns. A counter numbers each request, and
 * any later query, stop, clearHistory or shutdown advances it, so a reply whose number no longer
 * matches is discarded. The history is reset after five idle minutes, and shutdown permanently
 * ignores further queries.
 */
package com.ixlezo.accessimind.ai;

import java.util.concurrent.Executor;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Every mutable field is guarded by one monitor. Callback generation also retires stale replies. */
final class CentralVoiceConversation {
    public interface Callback {
        void success(String reply);
        void failure(String error);
    }

    public interface Backend {
        void query(String systemPrompt, String historyJson, Callback callback);
    }

    public interface Output {
        void success(String reply);
        void failure(String message);
        String emptyReply();
    }

    private final Backend backend;
    private final Output output;
    private final Executor delivery;
    private final LongSupplier clock;
    private final Supplier<String> systemPrompt;
    private final Object lock = new Object();
    private JsonArray history = new JsonArray();
    private long lastActivity;
    /**
     * Number of the only request whose reply may still be delivered; a reply carrying any other
     * number is dropped.
     */
    private long generation;
    private boolean closed;

    public CentralVoiceConversation(
            Backend backend,
            Output output,
            Executor delivery,
            LongSupplier clock,
            Supplier<String> systemPrompt) {
        this.backend = backend;
        this.output = output;
        this.delivery = delivery;
        this.clock = clock;
        this.systemPrompt = systemPrompt;
    }

    /**
     * Starts a new request, superseding any one still in flight; blank or null speech skips the
     * backend and reports the empty-reply message as a failure.
     */
    public void query(String spoken) {
        final long request;
        final String historyJson;
        synchronized (lock) {
            if (closed) {
                return;
            }
            long now = clock.getAsLong();
            // History is dropped after five minutes without activity.
            if (now - lastActivity > 300000L) {
                // For example, last activity at 1,000,000 ms and now at 1,300,001 ms differ by
                // 300,001, so the history is cleared; a difference of exactly 300,000 keeps it.
                history = new JsonArray();
            }
            lastActivity = now;
            // Taking the number under the lock means two overlapping queries get distinct numbers
            // and only the newer one can be delivered.
            request = generation + 1;
            generation = request;
            if (spoken == null || spoken.trim().isEmpty()) {
                historyJson = null;
            } else {
                // The user turn is added before the backend answers and stays in the history even
                // if that request fails or is superseded.
                history.add(turn("user", spoken));
                historyJson = history.toString();
            }
        }
        if (historyJson == null) {
            deliver(request, null, output.emptyReply());
            return;
        }
        try {
            // The system prompt is read outside the lock on each query, so it may change between
            // turns.
            backend.query(systemPrompt.get(), historyJson, new Callback() {
                @Override
                public void success(String reply) {
                    deliverReply(CentralVoiceConversation.this, request, reply, null);
                }

                @Override
                public void failure(String error) {
                    deliverReply(CentralVoiceConversation.this, request, null, error);
                }
            });
        } catch (Exception error) {
            // A backend that throws synchronously is reported as a failure through the same
            // delivery path, so it too is ignored if superseded.
            deliver(request, null, error.toString());
        }
    }

    /**
     * Runs on the delivery executor and calls the Output while holding the lock, so Output methods
     * run one at a time.
     */
    private void deliver(long request, String reply, String failure) {
        delivery.execute(() -> {
            synchronized (lock) {
                // Drops the reply after shutdown or once a newer request, stop or clearHistory has
                // moved the counter on.
                if (closed || generation != request) {
                    return;
                }
                // Advancing the counter after the first delivery makes a second callback for the
                // same request a no-op.
                generation = request + 1;
                // A whitespace-only reply counts as empty and is reported as a failure instead of
                // being added to history.
                if (failure == null && reply != null && !reply.trim().isEmpty()) {
                    history.add(turn("assistant", reply));
                    output.success(reply);
                    return;
                }
                // An empty error string is replaced by the empty-reply message, so the Output
                // always gets some text.
                output.failure(failure == null || failure.isEmpty() ? output.emptyReply() : failure);
            }
        });
    }

    public static void deliverReply(
            CentralVoiceConversation conversation, long request, String reply, String error) {
        conversation.deliver(request, reply, error);
    }

    private static JsonObject turn(String role, String content) {
        JsonObject item = new JsonObject();
        item.addProperty("role", role);
        item.addProperty("content", content);
        return item;
    }

    /**
     * Cancels delivery of any pending reply but keeps the history and allows new queries.
     */
    public void stop() {
        synchronized (lock) {
            generation++;
        }
    }

    /**
     * Cancels any pending reply and starts the next query with an empty history.
     */
    public void clearHistory() {
        synchronized (lock) {
            generation++;
            history = new JsonArray();
        }
    }

    /**
     * After this, query returns immediately and no pending reply is delivered; nothing here
     * reopens the conversation.
     */
    public void shutdown() {
        synchronized (lock) {
            generation++;
            closed = true;
            history = new JsonArray();
        }
    }
}

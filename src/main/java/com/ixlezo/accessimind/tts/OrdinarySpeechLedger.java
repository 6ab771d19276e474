/*
 * Keeps an insertion-ordered record of speech pieces handed to the engine so that unspoken text
 * can be captured and spoken again later. register adds pieces, emptying the record on flush modes
 * or on tagged recovery ids unless they are kept. accepted, started, range and done update pieces
 * from engine callbacks, and stopped records every pending id as canceled before clearing. capture
 * returns the remaining text, trimming the started piece at its last valid range start. All
 * methods synchronize on the instance.
 */
package com.ixlezo.accessimind.tts;

import android.speech.tts.TextToSpeech;

import com.ixlezo.accessimindsdk.tts.CompletionTracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/** FIFO ledger of pending speech pieces. */
final class OrdinarySpeechLedger {
    /**
     * Caps pending pieces, remembered canceled ids, and pending plus fallback pieces in capture.
     */
    private static final int LIMIT = 256;
    /**
     * capture returns null when the total captured characters exceed this.
     */
    private static final int TEXT_LIMIT = 1_000_000;
    private final LinkedHashMap<String, Piece> pending = new LinkedHashMap<>();
    private final LinkedHashSet<String> canceled = new LinkedHashSet<>();
    private String started;
    /**
     * Starts at -1 so that a first logical id above -1 is not seen as a wrap.
     */
    private int lastLogical = -1;
    /**
     * No method resets this flag, not even reset, so once set it stays set.
     */
    private boolean wrapped;
    /**
     * Set when a piece is dropped at LIMIT; it blocks capture until a flush-mode register or
     * stopped clears it.
     */
    private boolean overflow;

    public synchronized void register(
            String id,
            String text,
            int flushMode,
            boolean frameworkAccepted) {
        // Passing false means a recovery-tagged id empties the ledger instead of being recorded.
        register(id, text, flushMode, frameworkAccepted, false);
    }

    public synchronized void register(
            String id,
            String text,
            int flushMode,
            boolean frameworkAccepted,
            boolean keepDistantRecovery) {
        boolean recovery = CompletionTracker.isTagged(id);
        int logical = CompletionTracker.logicalId(id);
        // For example, logical id 5 followed by 3 marks a wrap.
        if (logical <= lastLogical) wrapped = true;
        lastLogical = logical;
        if (flushMode != TextToSpeech.QUEUE_ADD) {
            pending.clear();
            started = null;
            overflow = false;
        }
        // A tagged id that is not kept empties the ledger and is itself never recorded.
        if (recovery && !keepDistantRecovery) {
            pending.clear();
            started = null;
            return;
        }
        // Reusing an id nullifies any earlier cancellation marker.
        canceled.remove(id);
        // With 256 pieces pending, the new piece is dropped rather than evicting an older one.
        if (pending.size() >= LIMIT) {
            overflow = true;
            return;
        }
        // After a logical-id wrap an untagged piece gets no usable range.
        boolean rangeAvailable = frameworkAccepted
                && (recovery || !wrapped);
        // Reusing a pending id replaces its piece but keeps its original place in the order.
        pending.put(id, new Piece(text, rangeAvailable));
    }

    public synchronized void accepted(String id, boolean success) {
        Piece piece = pending.get(id);
        if (piece == null) return;
        if (success) piece.accepted = true;
        else {
            pending.remove(id);
            if (id.equals(started)) started = null;
        }
    }

    public synchronized void started(String id) {
        Piece piece = pending.get(id);
        if (piece == null) return;
        // A start callback also counts as acceptance, even without an accepted call.
        piece.accepted = true;
        started = id;
    }

    public synchronized void range(String id, int start, int end, boolean valid) {
        Piece piece = pending.get(id);
        if (piece == null) return;
        // An invalid range disables ranges for this piece for good, so capture will replay it from
        // the start.
        if (!valid) {
            piece.rangeAvailable = false;
            piece.range = 0;
            return;
        }
        // Offsets may only move forward within the text of the started piece; after a range at 4,
        // a later range at 2 is ignored.
        if (!piece.rangeAvailable || !id.equals(started)
                || start < 0 || end < start || end > piece.text.length() || start < piece.range) {
            return;
        }
        // Never resume from a low surrogate.
        if (start > 0 && start < piece.text.length()
                && Character.isLowSurrogate(piece.text.charAt(start))
                && Character.isHighSurrogate(piece.text.charAt(start - 1))) {
            return;
        }
        piece.range = start;
    }

    public synchronized void done(String id) {
        pending.remove(id);
        if (id.equals(started)) started = null;
    }

    public synchronized void stopped() {
        // Every pending id is remembered as canceled.
        canceled.addAll(pending.keySet());
        while (canceled.size() > LIMIT) canceled.remove(canceled.iterator().next());
        pending.clear();
        started = null;
        overflow = false;
    }

    /** Moves a pending piece to a new identity and marks the old one canceled. */
    public synchronized boolean replaceBackendId(String previous, String current) {
        if (previous == null || current == null || previous.equals(current)
                || !pending.containsKey(previous) || pending.containsKey(current)) {
            return false;
        }

        // Rebuilding the map keeps the renamed piece in its original queue position.
        LinkedHashMap<String, Piece> replacement = new LinkedHashMap<>();
        for (Map.Entry<String, Piece> entry : pending.entrySet()) {
            Piece piece = entry.getValue();
            if (entry.getKey().equals(previous)) {
                // The new identity starts without a usable range.
                piece.range = 0;
                piece.rangeAvailable = false;
                replacement.put(current, piece);
            } else {
                replacement.put(entry.getKey(), piece);
            }
        }
        pending.clear();
        pending.putAll(replacement);
        canceled.add(previous);
        canceled.remove(current);
        while (canceled.size() > LIMIT) canceled.remove(canceled.iterator().next());
        if (previous.equals(started)) started = current;

        // Keep the wrap boundary current.
        int logical = CompletionTracker.logicalId(current);
        if (logical <= lastLogical) wrapped = true;
        lastLogical = logical;
        return true;
    }

    public synchronized boolean canceled(String id) { return canceled.contains(id); }

    public synchronized void reset() { stopped(); }

    /** True when every pending piece is accepted and the first one is the started one, if any. */
    public synchronized boolean canCapture() {
        if (overflow || pending.isEmpty()
                || (started != null && !pending.keySet().iterator().next().equals(started))) {
            return false;
        }
        for (Piece piece : pending.values()) if (!piece.accepted) return false;
        return true;
    }

    public synchronized Saved capture(List<String> fallback) {
        // fallback must be non-null; its texts are appended after the pending pieces.
        if (!canCapture() || pending.size() + fallback.size() > LIMIT) return null;
        ArrayList<String> saved = new ArrayList<>();
        long bounded = 0L;
        for (Map.Entry<String, Piece> entry : pending.entrySet()) {
            Piece piece = entry.getValue();
            // For example, a started piece "hello world" with range 6 yields "world".
            int offset = entry.getKey().equals(started) && piece.rangeAvailable ? piece.range : 0;
            String text = piece.text.substring(offset);
            if (!text.isEmpty()) {
                saved.add(text);
                bounded += text.length();
            }
        }
        for (String text : fallback) if (text != null && !text.isEmpty()) {
            saved.add(text);
            bounded += text.length();
        }
        // null also when every piece was empty.
        return saved.isEmpty() || bounded > TEXT_LIMIT ? null : new Saved(saved);
    }

    /** Text captured from this ledger. */
    public static final class Saved {
        private final ArrayList<String> pieces;
        /**
         * Keeps the given list itself, with no copy made.
         */
        private Saved(ArrayList<String> pieces) { this.pieces = pieces; }
        /** Safe from any thread. */
        public synchronized List<String> copyPieces() { return new ArrayList<>(pieces); }
        public synchronized void clear() { pieces.clear(); }
    }

    public static final class Piece {
        final String text;
        boolean rangeAvailable;
        boolean accepted;
        /**
         * Start of the last accepted range in text; 0 means replay from the beginning.
         */
        int range;
        public Piece(String text, boolean rangeAvailable) {
            this.text = text;
            this.rangeAvailable = rangeAvailable;
        }
    }
}

/*
 * Drives a braille display from translated text that has a blinking cursor. Content lives in two
 * viewports: the overlay is shown whenever its content is non-null, and the base is shown
 * otherwise. setContent translates text into the base viewport; refreshDisplay pushes the current
 * dots to the display and keeps the blink timer going; restartAutoScroll reschedules auto-scroll.
 * cursorFor and findSpanAt map a display position back to a cursor index or to a span.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.Spanned;
import android.util.Range;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public final class SpanCursorController {
    public CursorSnapshot snapshot;
    public CursorSnapshot previousSnapshot;
    /**
     * When true, refreshDisplay sends dotsWithCursor, and when false it sends plain dots; the flag
     * is forced to true whenever the content has no cursor.
     */
    public boolean blinkOn;
    /**
     * When set, a setContent call with i equal to 2 advances the viewport as far as it can go;
     * every setContent call with non-null text clears the flag.
     */
    public boolean pendingScroll;
    /**
     * Cell range of the editable region; a lower bound of -1 means there is none, and cursorFor
     * then falls back to segmentRanges.
     */
    public Range editableRange;
    public ImmutableList segmentRanges;
    /**
     * Cells in this range map to Cursor2(-1, 3) before any other check is made.
     */
    public Range ignoredRange;
    public BrailleViewport baseViewport;
    public BrailleViewport overlayViewport;
    public final ArrayList scrollListeners = new ArrayList<>();
    public final TypedAdapter typedAdapter = new TypedAdapter(9, this);
    public final ControllerObserver controllerObserver = new ControllerObserver(1, this);
    public final BrailleSettingsListener settingsListener = new BrailleSettingsListener(2, this);
    public final Context context;
    public final BrailleDisplayCallbacks callbacks;
    public final TranslatorProvider translatorProvider;
    public final BrailleDotsRenderer renderer;
    public final HandlerOwner blinker;
    public final AnnouncementRuleSet announcementRules;

    public SpanCursorController(Context context, BrailleDisplayCallbacks callbacks, TranslatorProvider translatorProvider, BrailleDotsRenderer renderer) {
        ServiceAdapter serviceAdapter = new ServiceAdapter(10, this);
        this.context = context;
        this.callbacks = callbacks;
        this.translatorProvider = translatorProvider;
        this.renderer = renderer;
        this.blinker = new HandlerOwner(new MultiActionHandler(6, this), NotificationHelper.getDelay(context));
        this.announcementRules = new AnnouncementRuleSet(serviceAdapter);
    }

    /**
     * Passing null to removeCallbacksAndMessages clears everything pending on each manager's
     * handler before scrollRunnable is reposted, so the scroll timer starts over.
     */
    public final void restartAutoScroll() {
        for (AutoScrollListener listener : (ArrayList<AutoScrollListener>) scrollListeners) {
            AutoScrollManager autoScrollManager = listener.manager;
            Handler handler = autoScrollManager.handler;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(autoScrollManager.scrollRunnable, autoScrollManager.computeScrollDuration());
        }
    }

    /**
     * Deactivates the announcement rules, then reaches this controller's overlay through the
     * ServiceAdapter's owner. The display is redrawn only if the overlay had content, so a
     * repeated call does not redraw.
     */
    public final void dismissOverlay() {
        AnnouncementRuleSet rules = this.announcementRules;
        rules.active = false;
        ((Handler) rules.handler).removeCallbacksAndMessages(null);
        SpanCursorController owner = (SpanCursorController) ((ServiceAdapter) rules.source).owner;
        BrailleViewport overlay = owner.overlayViewport;
        if (overlay.content != null) {
            overlay.content = null;
            owner.refreshDisplay();
            owner.restartAutoScroll();
        }
    }

    /**
     * Returns null when the position has no cell, the text is not Spanned, or no NodeWrapper
     * covers that text index. Otherwise the shortest covering span wins and ties keep the earlier
     * span, so for lengths 10 and 2 the length-2 span is returned.
     */
    public final NodeWrapper findSpanAt(int position) {
        BrailleTranslation translation = (BrailleTranslation) currentViewport().translation;
        int cellIndex = translation.toCellIndex(position);
        if (cellIndex != -1) {
            int textIndex = BrailleTranslation.toTextIndex(translation.result, cellIndex);
            CharSequence charSequence = translation.result.text();
            if (charSequence instanceof Spanned) {
                Spanned spanned = (Spanned) charSequence;
                NodeWrapper[] spans = spanned.getSpans(textIndex, textIndex, NodeWrapper.class);
                if (spans.length != 0) {
                    NodeWrapper shortest = spans[0];
                    int shortestLength = spanned.getSpanEnd(shortest) - spanned.getSpanStart(shortest);
                    for (int i = 1; i < spans.length; i++) {
                        NodeWrapper span = spans[i];
                        int spanLength = spanned.getSpanEnd(span) - spanned.getSpanStart(span);
                        if (spanLength < shortestLength) {
                            shortest = span;
                            shortestLength = spanLength;
                        }
                    }
                    return shortest;
                }
            }
        }
        return null;
    }

    public final BrailleViewport currentViewport() {
        BrailleViewport overlay = this.overlayViewport;
        if (overlay.content != null) {
            return overlay;
        }
        return baseViewport;
    }

    /**
     * Checks run in order: the ignored range, inside the editable range, an editable region that
     * exists but misses the cell, then the segments. Throws ExecutionException when the position
     * has no cell or when no segment matches.
     */
    public final Cursor2 cursorFor(int position) throws ExecutionException {
        BrailleTranslation translation = (BrailleTranslation) currentViewport().translation;
        int cellIndex = translation.toCellIndex(position);
        int offset = -1;
        if (cellIndex == -1) {
            throw new ExecutionException(Registry.concat(position, "Can't move cursor to "), null);
        }
        if (ignoredRange.contains(Integer.valueOf(cellIndex))) {
            return new Cursor2(-1, 3);
        }
        boolean contains = this.editableRange.contains(Integer.valueOf(cellIndex));
        Range editable = this.editableRange;
        if (contains) {
            int index = cellIndex - ((Integer) editable.getLower()).intValue();
            return new Cursor2(index, 2);
        }
        // The index clamps to the ends of the editable region: with editable cells 4 to 7, cell 9
        // gives 7 - 4 + 1 = 4 and cell 2 gives -1.
        if (((Integer) editable.getLower()).intValue() != -1) {
            int index = cellIndex > ((Integer) this.editableRange.getLower()).intValue()
                    ? ((Integer) this.editableRange.getUpper()).intValue() - ((Integer) this.editableRange.getLower()).intValue() + 1 : offset;
            return new Cursor2(index, 2);
        }
        // offset starts at -1, and each segment iterated before the match whose upper bound is
        // below the cell adds its text length. With text indexes equal to cell indexes, segments
        // 0-3 and 5-8, and cell 6: the offset becomes 3, so 6 - 5 + 1 + 3 = 5.
        for (Range range : (Iterable<Range>) segmentRanges) {
            if (range.contains(Integer.valueOf(cellIndex))) {
                int textIndex = BrailleTranslation.toTextIndex(translation.result, cellIndex);
                int lower = (Integer) range.getLower();
                int index = textIndex - BrailleTranslation.toTextIndex(translation.result, lower) + 1 + offset;
                return new Cursor2(index, 1);
            }
            if (cellIndex > ((Integer) range.getUpper()).intValue()) {
                int upper = (Integer) range.getUpper();
                int upperIndex = BrailleTranslation.toTextIndex(translation.result, upper);
                int lower = (Integer) range.getLower();
                offset = upperIndex - BrailleTranslation.toTextIndex(translation.result, lower) + 1 + offset;
            }
        }
        throw new ExecutionException(Registry.concat(position, "Can't move cursor to "), null);
    }

    /**
     * Does nothing when the current viewport has no content, and writes to the display only while
     * the renderer's manager is connected; the blink timer is updated in either case.
     */
    public final void refreshDisplay() {
        BrailleCursorState indicatorState = (BrailleCursorState) currentViewport().content;
        if (indicatorState != null) {
            byte[] array;
            if (this.blinkOn) {
                array = indicatorState.dotsWithCursor.array();
            } else {
                array = indicatorState.dots.array();
            }
            BrailleDotsRenderer renderer = this.renderer;
            String text = indicatorState.text;
            int[] offsets = indicatorState.offsets.stream().mapToInt(new IntUnboxer()).toArray();
            if (renderer.manager.isConnected()) {
                DisplayOverlay overlay = (DisplayOverlay) renderer.manager.overlay;
                if (overlay.isEnabled()) {
                    // A queued message 2 is dropped first, so only the newest frame waits for the
                    // overlay.
                    if (overlay.handler.hasMessages(2)) {
                        overlay.handler.removeMessages(2);
                    }
                    overlay.handler.obtainMessage(2, array).sendToTarget();
                }
                DisplayConnection connection = (DisplayConnection) renderer.manager.connection;
                DisplayWriter writer = connection.writer;
                int generation = connection.generation;
                int sequence = DisplayWriter.sequence;
                // The four pending fields are set together under the writer's lock, so other code
                // that locks the writer sees all four from the same frame.
                synchronized (writer) {
                    writer.pendingGeneration = generation;
                    writer.pendingCells = array;
                    writer.pendingText = text;
                    writer.pendingOffsets = offsets;
                }
                writer.sendEmptyMessage(3);
            }
            boolean hasCursor = indicatorState.hasCursor;
            HandlerOwner blinker = this.blinker;
            if (!hasCursor) {
                ((BlinkHandler) blinker.handler).removeMessages(0);
                this.blinkOn = true;
                return;
            }
            Handler handler = (BlinkHandler) blinker.handler;
            // A new blink message 0 is scheduled only if none is pending, so repeated refreshes do
            // not stack up timers.
            if (!handler.hasMessages(0)) {
                handler.sendEmptyMessageDelayed(0, blinker.delay);
            }
        }
    }

    /**
     * Null text only logs an error. New content always goes into the base viewport, so while the
     * overlay has content the refresh still shows the overlay.
     */
    public final void setContent(AlertDialogBuilderBase l2, int i) {
        CharSequence charSequence = (CharSequence) l2.text;
        if (charSequence != null) {
            BrailleViewport viewport = this.baseViewport;
            int cursor = l2.cursor;
            viewport.content = ((BrailleTranslation) viewport.translation).translate(charSequence, cursor, false);
            viewport.atEnd = false;
            viewport.atStart = false;
            ServiceRegistry registry = ServiceRegistry.getInstance(context);
            int length = ((BrailleCursorState) this.baseViewport.content).dots.array().length;
            registry.getClass();
            if (i == 2 && pendingScroll) {
                BrailleViewport current = currentViewport();
                while (current.advance()) {}
                refreshDisplay();
            } else {
                refreshDisplay();
            }
            restartAutoScroll();
            pendingScroll = false;
            return;
        }
        Logs.error("content text is null");
    }
}

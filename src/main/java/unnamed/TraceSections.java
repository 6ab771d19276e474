/*
 * Opens and closes Android trace sections for a chain of spans. Each span on the calling thread
 * opens sections for its parents first, then its own name. The chain's root also opens
 * rootSectionName. endSections closes exactly as many sections as beginSections opened, so the two
 * must be called in matching pairs on the same span.
 */
package unnamed;

import android.os.Trace;

import java.util.concurrent.atomic.AtomicReference;

public abstract class TraceSections {

    public static void beginSections(TraceSpan span) {
        // Example: span C whose parent B has root parent A, all on this thread, opens A's root
        // name, then A, B and C, so four sections.
        if (!isOtherThread(span) && ((TraceSpanImpl) span).parent != null) {
            beginSections(((TraceSpanImpl) span).parent);
            beginNameSection(span);
            return;
        }
        // A span with no parent, or one that belongs to another thread, is treated as the root,
        // and its parents are skipped.
        Trace.beginSection(((TraceSpanImpl) span).rootSectionName);
        beginNameSection(span);
    }

    public static void endSections(TraceSpan span) {
        if (!isOtherThread(span) && ((TraceSpanImpl) span).parent != null) {
            Trace.endSection();
            endSections(((TraceSpanImpl) span).parent);
            return;
        }
        Trace.endSection();
        // Closes the root span's name section and its rootSectionName section, matching the two
        // opened in beginSections.
        Trace.endSection();
    }

    public static void beginNameSection(TraceSpan span) {
        String name = ((TraceSpanImpl) span).name;
        AtomicReference current = TraceState.current;
        // Section names are cut to at most 127 characters.
        Trace.beginSection(name.length() > 127 ? name.substring(0, 127) : name);
    }

    public static boolean isOtherThread(TraceSpan span) {
        return ((TraceSpanImpl) span).thread != Thread.currentThread();
    }
}

/*
 * The swipe step of a quick option (the tested value is the direction, true for forward): kind 0
 * moves by word, 1 by line, 2 by character, 4 by paragraph, and 3 makes the speech faster or
 * slower.
 */
package unnamed;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.function.Predicate;

public final class AvailabilityCheck implements Predicate {
    public final QuickOptionsBuilder builder;
    public final int kind;

    public AvailabilityCheck(QuickOptionsBuilder builder, int kind) {
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public final boolean test(Object forward) {
        boolean next = (Boolean) forward;
        AccessiMindAccessibilityService service = builder.service;
        switch (kind) {
            case 0:
                return next ? service.toNextWord() : service.toPreviousWord();
            case 1:
                return next ? service.toNextLine() : service.toPreviousLine();
            case 2:
                return next ? service.toNextChar() : service.toPreviousChar();
            case 3:
                service.setTTSSpeed(next);
                return true;
            default:
                return next ? service.toNextParagraph() : service.toPreviousParagraph();
        }
    }
}

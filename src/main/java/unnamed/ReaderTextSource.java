package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import kotlin.jvm.functions.Function0;

/**
 * The editor connection as the IME's background work sees it: reads and edits go through only
 * while the request is active and the extra check (a session token still current) passes;
 * otherwise reads give null and edits do nothing.
 */
public final class ReaderTextSource extends InputConnectionWrapper {
    public final ReaderRequest request;
    public final Function0 check;

    public ReaderTextSource(InputConnection target, ReaderRequest request, Function0 check) {
        super(target, false);
        this.request = request;
        this.check = check;
    }

    public final boolean isLive() {
        return request.active && Boolean.TRUE.equals(check.invoke());
    }

    @Override
    public CharSequence getTextBeforeCursor(int n, int flags) {
        return isLive() ? super.getTextBeforeCursor(n, flags) : null;
    }

    @Override
    public CharSequence getTextAfterCursor(int n, int flags) {
        return isLive() ? super.getTextAfterCursor(n, flags) : null;
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        return isLive() ? super.getSelectedText(flags) : null;
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        return isLive() ? super.getExtractedText(request, flags) : null;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        return isLive() && super.commitText(text, newCursorPosition);
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        return isLive() && super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean setSelection(int start, int end) {
        return isLive() && super.setSelection(start, end);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        return isLive() && super.sendKeyEvent(event);
    }

    @Override
    public boolean performEditorAction(int editorAction) {
        return isLive() && super.performEditorAction(editorAction);
    }

    @Override
    public boolean performContextMenuAction(int id) {
        return isLive() && super.performContextMenuAction(id);
    }
}

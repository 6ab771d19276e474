/*
 * Runs keyboard editing commands and small helper functions through one Kotlin function object
 * chosen by opcode. Editing opcodes take an InputController and act on its InputConnection, and
 * each does nothing when the connection is null. They prefer ExtractedText for positions and fall
 * back to key events, or to text read around the cursor, when extraction fails or throws. The
 * deleting opcodes return the removed text, or null or an empty string when nothing was removed,
 * while most of the others return Unit. The no-argument invoke reads ime, so it needs an instance
 * built with an AccessimindIME.
 */
package unnamed;

import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.ixlezo.accessimindreader.R;

import java.util.Locale;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * One function object whose behaviour depends on opcode. Opcodes 0 to 12 expect an
 * InputController, 13 to 22 expect other argument types, and any other value renders a
 * TypeArgument. A mismatched argument type throws ClassCastException. Opcodes 18 to 20 and the
 * type-argument rendering belong to library copies and stay in ImeActionLibraryRoles.
 */
public final class ImeAction implements Function1, Function0 {

    /**
     * Set at construction and never changed; both invoke methods branch on it.
     */
    public final int opcode;
    /**
     * Only the two-argument constructor sets it; invoke() reads its aiRequestActive flag and its
     * keyboardView.
     */
    public AccessimindIME ime;

    /**
     * Builds a function for invoke(Object); ime stays null.
     */
    public ImeAction(final int opcode) {
        this.opcode = opcode;
    }

    /**
     * The keyboard's AI failure results that RequestBuilder2 posts: opcode 4 for a grammar
     * correction, 7 for a translation.
     */
    public ImeAction(final AccessimindIME ime, final int opcode) {
        this.opcode = opcode;
        this.ime = ime;
    }

    /**
     * A failed grammar correction (4) also clears the active-request flag; both tell the user on
     * the keyboard that the request failed.
     */
    @Override
    public final Object invoke() {
        // Only opcode 4 resets the flag; opcode 7, like any other value, leaves aiRequestActive as
        // it is.
        if (this.opcode == 4) {
            this.ime.aiRequestActive = false;
        }
        // The announcement needs a view; with no keyboard view nothing is announced, but for
        // opcode 4 the flag has already been reset.
        KeyboardView view = this.ime.keyboardView;
        if (view != null) {
            // Any opcode other than 4 picks the translation failure message.
            TextFieldHelper.announce(this.ime, this.opcode == 4 ? R.string.reader_request_failed : R.string.reader_translation_failed, view);
        }
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(final Object o) {
        final kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object result = null;

        switch (this.opcode) {

            case 0: {
                // Move the caret one character to the right
                final InputController ic = (InputController) o;
                final InputConnection conn = ic.connection;
                if (conn != null) {
                    ExtractedText extracted = null;
                    try {
                        final ExtractedTextRequest req = new ExtractedTextRequest();
                        // getExtractedText with flags 0 gives the field's text and selection; an
                        // exception from the connection is swallowed, which leaves extracted null
                        // and sends control to the key-event fallback.
                        extracted = conn.getExtractedText(req, 0);
                    } catch (Exception ignored) {}
                    if (extracted != null) {
                        final int selectionStart = extracted.selectionStart;
                        final CharSequence text = extracted.text;
                        // The caret advances only while it is before the end, e.g. in "abc" a
                        // selectionStart of 1 moves to 2 and 3 stays put; a null text counts as
                        // length 0, so nothing moves.
                        if (selectionStart < (text != null ? text.length() : 0)) {
                            final int target = selectionStart + 1;
                            // Equal start and end also collapse any selection, e.g. a selection
                            // from 1 to 3 becomes a caret at 2; offsets are Java chars, so a
                            // surrogate pair takes two steps.
                            conn.setSelection(target, target);
                        }
                    } else {
                        // Without extracted text, this sends a DPAD_RIGHT key as a down/up pair
                        // and lets the editor move the caret.
                        conn.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                        conn.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
                    }
                }
                return unit;
            }

            case 1: {
                // Move the caret one character to the left
                final InputController ic = (InputController) o;
                final InputConnection conn = ic.connection;
                if (conn != null) {
                    ExtractedText extracted = null;
                    try {
                        final ExtractedTextRequest req = new ExtractedTextRequest();
                        extracted = conn.getExtractedText(req, 0);
                    } catch (Exception ignored) {}
                    if (extracted != null) {
                        final int selectionStart = extracted.selectionStart;
                        // At position 0 nothing happens; otherwise the caret lands one char before
                        // selectionStart and any selection collapses, e.g. 2 to 4 becomes a caret
                        // at 1.
                        if (selectionStart > 0) {
                            final int target = selectionStart - 1;
                            conn.setSelection(target, target);
                        }
                    } else {
                        // Sends the fallback DPAD_LEFT key as a down/up pair.
                        conn.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                        conn.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
                    }
                }
                return unit;
            }

            case 2: {
                // Delete the selection, or else the code point before the caret, and return what was removed
                final InputController ic = (InputController) o;
                final InputConnection conn = ic.connection;
                if (conn != null) {
                    CharSequence selected = null;
                    try {
                        // A failure here leaves selected null, so the selection is worked out
                        // again from extracted text below.
                        selected = conn.getSelectedText(0);
                    } catch (Exception ignored) {}
                    String removed = null;
                    boolean committed = false;
                    if (selected != null && selected.length() != 0) {
                        try {
                            // Committing an empty string replaces the selection; removed is set
                            // only when the commit did not throw.
                            conn.commitText("", 1);
                            committed = true;
                        } catch (Exception ignored) {}
                        if (committed) {
                            removed = selected.toString();
                        }
                    }
                    if (!committed) {
                        // Second attempt, taken when no selected text came back or the commit
                        // threw: the selection is read from the extracted text.
                        final ExtractedText extracted = InputController.extractText(conn);
                        if (extracted != null && extracted.text != null) {
                            final String text = extracted.text.toString();
                            // Both ends pass through IndexUtils.clamp with the text length, and
                            // min and max then order them, so a reversed selection with start 5
                            // and end 2 removes text.substring(2, 5).
                            final int start = IndexUtils.clamp(extracted.selectionStart, text.length());
                            final int end = IndexUtils.clamp(extracted.selectionEnd, text.length());
                            if (start != end) {
                                final int min = Math.min(start, end);
                                final int max = Math.max(start, end);
                                removed = text.substring(min, max);
                                // If deleteRange reports failure, removed is dropped and the
                                // single code point deletion below runs instead.
                                if (!InputController.deleteRange(conn, min, max)) {
                                    removed = null;
                                }
                            }
                        }
                    }
                    if (removed != null && removed.length() != 0) {
                        result = removed;
                    } else {
                        CharSequence before = null;
                        try {
                            // Two chars are read so that a surrogate pair before the caret comes
                            // back whole; codePointBefore at the end gives the last code point,
                            // e.g. an emoji stored as two chars becomes one two-char string.
                            before = conn.getTextBeforeCursor(2, 0);
                        } catch (Exception ignored) {}
                        if (before != null && before.length() != 0) {
                            final String beforeText = before.toString();
                            final char[] chars = Character.toChars(beforeText.codePointBefore(beforeText.length()));
                            final String last = new String(chars);
                            result = last;
                            try {
                                // Code point deletion is tried first; if it throws, last.length()
                                // chars are deleted instead, which is 1 or 2 and covers the same
                                // code point.
                                conn.deleteSurroundingTextInCodePoints(1, 0);
                            } catch (Exception e) {
                                conn.deleteSurroundingText(last.length(), 0);
                            }
                        }
                    }
                }
                // Returns the removed text, or null when there is no connection or nothing before
                // the cursor.
                return result;
            }

            case 3: {
                // Select all text
                final InputController ic = (InputController) o;
                final InputConnection conn = ic.connection;
                if (conn != null) {
                    // The length comes from the extracted text when there is any; otherwise it is
                    // the sum of up to 50000 chars read on each side of the cursor, e.g. 60000
                    // chars before and 10 after give a selection from 0 to 50010.
                    final ExtractedText extracted = InputController.extractText(conn);
                    final int length;
                    if (extracted != null && extracted.text != null) {
                        length = extracted.text.length();
                    } else {
                        CharSequence before = null;
                        try {
                            before = conn.getTextBeforeCursor(50000, 0);
                        } catch (Exception ignored) {}
                        final int beforeLength = before != null ? before.length() : 0;
                        CharSequence after = null;
                        try {
                            after = conn.getTextAfterCursor(50000, 0);
                        } catch (Exception ignored) {}
                        length = beforeLength + (after != null ? after.length() : 0);
                    }
                    // The selection always starts at 0, wherever the cursor was.
                    conn.setSelection(0, length);
                }
                return unit;
            }

            case 4: {
                final InputController ic = (InputController) o;
                final InputConnection conn = ic.connection;
                if (conn != null) {
                    // Cut, copy and paste go through the editor's own context menu actions rather
                    // than the clipboard service.
                    conn.performContextMenuAction(android.R.id.cut);
                }
                return unit;
            }

            case 5: {
                final InputController ic = (InputController) o;
                final InputConnection conn = ic.connection;
                if (conn != null) {
                    conn.performContextMenuAction(android.R.id.copy);
                }
                return unit;
            }

            case 6: {
                final InputController ic = (InputController) o;
                final InputConnection conn = ic.connection;
                if (conn != null) {
                    conn.performContextMenuAction(android.R.id.paste);
                }
                return unit;
            }

            case 7: {
                // Move the caret to the start of the text
                final InputController ic = (InputController) o;
                final InputConnection conn = ic.connection;
                if (conn != null) {
                    conn.setSelection(0, 0);
                }
                return unit;
            }

            case 8: {
                // Move the caret to the end of the text
                final InputController ic = (InputController) o;
                final InputConnection conn = ic.connection;
                if (conn != null) {
                    // Uses the same length calculation as select all, and places a collapsed caret
                    // at that length.
                    final ExtractedText extracted = InputController.extractText(conn);
                    final int length;
                    if (extracted != null && extracted.text != null) {
                        length = extracted.text.length();
                    } else {
                        CharSequence before = null;
                        try {
                            before = conn.getTextBeforeCursor(50000, 0);
                        } catch (Exception ignored) {}
                        final int beforeLength = before != null ? before.length() : 0;
                        CharSequence after = null;
                        try {
                            after = conn.getTextAfterCursor(50000, 0);
                        } catch (Exception ignored) {}
                        length = beforeLength + (after != null ? after.length() : 0);
                    }
                    conn.setSelection(length, length);
                }
                return unit;
            }

            case 9: {
                // Enter: run the editor action unless the field disables it, otherwise insert a newline
                final InputController ic = (InputController) o;
                final InputConnection conn = ic.connection;
                if (conn != null) {
                    final EditorInfo editorInfo = ic.editorInfo;
                    if (editorInfo != null) {
                        final int imeOptions = editorInfo.imeOptions;
                        // When IME_FLAG_NO_ENTER_ACTION is set, Enter always inserts a newline.
                        if ((EditorInfo.IME_FLAG_NO_ENTER_ACTION & imeOptions) == 0) {
                            final int action = imeOptions & EditorInfo.IME_MASK_ACTION;
                            // Only these six actions run; IME_ACTION_NONE, IME_ACTION_UNSPECIFIED
                            // and any other value fall through to a newline, as does a null
                            // editorInfo.
                            switch (action) {
                                case EditorInfo.IME_ACTION_GO:
                                case EditorInfo.IME_ACTION_SEARCH:
                                case EditorInfo.IME_ACTION_SEND:
                                case EditorInfo.IME_ACTION_NEXT:
                                case EditorInfo.IME_ACTION_DONE:
                                case EditorInfo.IME_ACTION_PREVIOUS:
                                    conn.performEditorAction(action);
                                    return unit;
                                default:
                                    break;
                            }
                        }
                    }
                    // newCursorPosition 1 leaves the cursor after the inserted newline.
                    conn.commitText("\n", 1);
                }
                return unit;
            }

            case 10: {
                final InputController ic = (InputController) o;
                // Returns whatever insertText returns for a single space.
                return ic.insertText(" ");
            }

            case 11: {
                // Delete the word before the caret and return it
                final InputController ic = (InputController) o;
                String deleted = "";
                final InputConnection conn = ic.connection;
                if (conn != null) {
                    CharSequence before = null;
                    try {
                        // Only the last 50 chars are examined, so a longer word is deleted only up
                        // to those 50.
                        before = conn.getTextBeforeCursor(50, 0);
                    } catch (Exception ignored) {}
                    if (before == null) {
                        before = "";
                    }
                    if (before.length() != 0) {
                        final String text = before.toString();
                        int end;
                        // end walks back over trailing spaces, newlines and tabs to the last word
                        // character; other whitespace characters count as part of a word.
                        for (end = text.length() - 1; end >= 0
                                && (text.charAt(end) == ' ' || text.charAt(end) == '\n' || text.charAt(end) == '\t'); end--) {}
                        if (end >= 0) {
                            int start;
                            // start walks back to just after the previous space, newline or tab,
                            // or to index 0.
                            for (start = end; start > 0; start--) {
                                final int prev = start - 1;
                                if (text.charAt(prev) == ' ' || text.charAt(prev) == '\n' || text.charAt(prev) == '\t') {
                                    break;
                                }
                            }
                            deleted = text.substring(start, end + 1);
                            // Deletes the word together with the whitespace after it, e.g. for "hi
                            // there  " start is 3 and end is 7, so "there" is returned and 10 - 3
                            // = 7 chars are deleted.
                            conn.deleteSurroundingText(text.length() - start, 0);
                            return deleted;
                        }
                        // The text holds only spaces, newlines and tabs: one char is deleted and
                        // the localized space key name is returned, whatever that char was.
                        conn.deleteSurroundingText(1, 0);
                        deleted = ic.context.getString(R.string.key_space);
                    }
                }
                // An empty string when there is no connection or nothing before the cursor.
                return deleted;
            }

            case 12: {
                // Delete all text and return it
                final InputController ic = (InputController) o;
                final InputConnection conn = ic.connection;
                if (conn != null) {
                    final ExtractedText extracted = InputController.extractText(conn);
                    final String all;
                    if (extracted != null && extracted.text != null) {
                        all = extracted.text.toString();
                    } else {
                        all = null;
                    }
                    if (all != null && all.length() != 0) {
                        // Deletes from 0 to the length through deleteRange and returns the text
                        // only if that succeeds; otherwise result stays null.
                        if (InputController.deleteRange(conn, 0, all.length())) {
                            result = all;
                        }
                    } else {
                        // Fallback for missing or empty extracted text: up to 50000 chars are read
                        // on each side and deleted in one batch edit.
                        CharSequence before = null;
                        try {
                            before = conn.getTextBeforeCursor(50000, 0);
                        } catch (Exception ignored) {}
                        final String beforeText = before != null ? before.toString() : "";
                        CharSequence after = null;
                        try {
                            after = conn.getTextAfterCursor(50000, 0);
                        } catch (Exception ignored) {}
                        final String afterText = after != null ? after.toString() : "";
                        if (beforeText.length() != 0 || afterText.length() != 0) {
                            try {
                                conn.beginBatchEdit();
                                conn.deleteSurroundingText(beforeText.length(), afterText.length());
                                // result is set only after deleteSurroundingText returns, so an
                                // exception leaves it null, and endBatchEdit in finally closes the
                                // batch in that case too.
                                result = beforeText.concat(afterText);
                            } catch (Exception ignored) {
                            } finally {
                                try {
                                    conn.endBatchEdit();
                                } catch (Exception ignored) {}
                            }
                        }
                    }
                }
                return result;
            }

            case 13: {
                final String message = (String) o;
                // Logs the string at warning level under the "AccessimindIME" tag.
                Log.w("AccessimindIME", message);
                return unit;
            }

            case 14:
                // Ignores its argument.
                return unit;

            case 15: {
                final String message = (String) o;
                Log.w("AccessimindIME", message);
                return unit;
            }

            case 16: {
                final String value = (String) o;
                // Kotlin's trim drops leading and trailing whitespace, and Locale.ROOT keeps the
                // lower-casing independent of the device locale, e.g. " Hello " becomes "hello".
                return kotlin.text.StringsKt.trim((CharSequence) value).toString().toLowerCase(Locale.ROOT);
            }

            case 17: {
                final String value = (String) o;
                // Returns a Boolean that is true for any non-empty string, including one made only
                // of spaces.
                return value.length() > 0;
            }

            case 21:
                // Identity function.
                return o;

            case 22:
                // Null test that returns a Boolean.
                return o == null;

            // Opcodes 18 to 20 and the type-argument rendering of any other opcode are kept in
            // ImeActionLibraryRoles.
            default:
                // Any opcode without a case here, including 18 to 20, throws a
                // NullPointerException through throw null.
                throw null;
        }
    }
}

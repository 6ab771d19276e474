/*
 * Runs one of many small operations chosen by a type code fixed at construction. Codes 0 to 12
 * edit the text field reached through an InputController's InputConnection: moving the caret,
 * selecting all, running context-menu actions, pressing enter, typing a space, and deleting a
 * character, the previous word or the whole text. Codes 13 to 15 log or do nothing, 16 to 22 are
 * small value helpers, and any other code renders a DirectionalValue. apply casts its argument to
 * the type its code expects. Editing cases return UnitResult.INSTANCE, or the removed text for
 * codes 2, 11 and 12, and queries that throw fall back to simpler paths instead of propagating.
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
import com.ixlezo.accessimindsdk.ai.local.ModelDownloader;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Locale;

public final class InputConnectionAction implements Command {
    /**
     * Branch selector for apply. Codes 0 to 22 each have their own case, and every other value,
     * including 23, reaches the default DirectionalValue branch.
     */
    public final int type;

    /**
     * The Printable argument is not stored; this constructor always sets code 23, so the instance
     * always takes the default rendering branch.
     */
    public InputConnectionAction(Printable printable) {
        this.type = 23;
    }

    public InputConnectionAction(int i) {
        this.type = i;
    }

    /**
     * The argument type depends on the code: an InputController for 0 to 12, a String for 13, 15,
     * 16 and 17, an Expression for 18, a URL for 19, an ItemSequence for 20, anything for 21 and
     * 22, and a DirectionalValue otherwise; a wrong type throws ClassCastException at the cast.
     */
    @Override
    public final Object apply(Object obj) {
        String str;
        ExtractedText extractedText;
        ExtractedText extractedText2;
        CharSequence charSequence;
        CharSequence charSequence2;
        CharSequence charSequence3;
        switch (this.type) {
            case 0:
                InputController inputController = (InputController) obj;
                WeakReference<AccessimindIME> weakReference = AccessimindIME.activeInstance;
                // getClass works as a null check on the controller, throwing NullPointerException
                // before the connection field is read; the same pattern recurs in every case
                // below.
                inputController.getClass();
                InputConnection inputConnection = inputController.connection;
                if (inputConnection != null) {
                    try {
                        extractedText = inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
                    } catch (Exception unused) {
                        extractedText = null;
                    }
                    // Extracted text is the preferred source of the caret position and field
                    // length; an extraction that throws or returns null leads to the key-event
                    // fallback below.
                    if (extractedText != null) {
                        int i = extractedText.selectionStart;
                        CharSequence charSequence1 = extractedText.text;
                        // The caret moves only while it is before the end: for text "abc",
                        // selectionStart 1 becomes 2 while 3 stays put. A null text counts as
                        // length 0, so nothing moves.
                        if (i < (charSequence1 != null ? charSequence1.length() : 0)) {
                            int i2 = i + 1;
                            // Setting start and end to the same offset collapses any selection
                            // into a caret one position to the right.
                            inputConnection.setSelection(i2, i2);
                        }
                    } else {
                        // Without extracted text, the editor moves the caret itself in response to
                        // a synthetic down event followed by an up event for keycode 22. Case 1
                        // uses the same shape with keycode 21.
                        inputConnection.sendKeyEvent(new KeyEvent(0, 22));
                        inputConnection.sendKeyEvent(new KeyEvent(1, 22));
                    }
                }
                return UnitResult.INSTANCE;
            case 1:
                InputController inputController2 = (InputController) obj;
                WeakReference<AccessimindIME> weakReference2 = AccessimindIME.activeInstance;
                inputController2.getClass();
                InputConnection inputConnection2 = inputController2.connection;
                if (inputConnection2 != null) {
                    try {
                        extractedText = inputConnection2.getExtractedText(new ExtractedTextRequest(), 0);
                    } catch (Exception unused2) {
                        extractedText = null;
                    }
                    if (extractedText != null) {
                        int i3 = extractedText.selectionStart;
                        // At offset 0 nothing happens, and no key event is sent either, because
                        // the fallback runs only when extraction failed.
                        if (i3 > 0) {
                            int i4 = i3 - 1;
                            inputConnection2.setSelection(i4, i4);
                        }
                    } else {
                        inputConnection2.sendKeyEvent(new KeyEvent(0, 21));
                        inputConnection2.sendKeyEvent(new KeyEvent(1, 21));
                    }
                }
                return UnitResult.INSTANCE;
            case 2:
                InputController inputController3 = (InputController) obj;
                WeakReference<AccessimindIME> weakReference3 = AccessimindIME.activeInstance;
                inputController3.getClass();
                InputConnection inputConnection3 = inputController3.connection;
                if (inputConnection3 == null) {
                    return null;
                }
                try {
                    // First strategy: read the selection. A non-empty selection is removed by
                    // committing an empty string over it, and its text becomes the result. A throw
                    // from either call leaves the result null.
                    charSequence2 = inputConnection3.getSelectedText(0);
                } catch (Exception unused3) {
                    charSequence2 = null;
                }
                if (charSequence2 == null || charSequence2.length() == 0) {
                    str = null;
                } else {
                    try {
                        inputConnection3.commitText("", 1);
                        str = charSequence2.toString();
                    } catch (Exception unused4) {
                        str = null;
                    }
                }
                if (str == null) {
                    // Second strategy, used only when the first removed nothing: find a selection
                    // by its offsets in the extracted text.
                    extractedText2 = InputController.extractText(inputConnection3);
                } else {
                    extractedText2 = null;
                }
                if (extractedText2 != null) {
                    CharSequence fieldText = extractedText2.text;
                    if (fieldText == null || (str = fieldText.toString()) == null) {
                        str = null;
                    } else {
                        // Offsets are capped at the text length and then ordered, because
                        // selectionStart may come after selectionEnd. For example, in "hello
                        // world" a start of 7 and an end of 3 give substring(3, 7) = "lo w", which
                        // deleteRange then removes.
                        int a = MathUtils.atMost(extractedText2.selectionStart, str.length());
                        int a2 = MathUtils.atMost(extractedText2.selectionEnd, str.length());
                        if (a != a2) {
                            int min3 = Math.min(a, a2);
                            int max3 = Math.max(a, a2);
                            String substring = str.substring(min3, max3);
                            if (!InputController.deleteRange(inputConnection3, min3, max3)) {
                                // A failed deleteRange discards the substring, so the code goes on
                                // to delete a single character instead of reporting text that is
                                // still in the field.
                                substring = null;
                            }
                            str = substring;
                        } else {
                            str = null;
                        }
                    }
                }
                if (str == null || str.length() == 0) {
                    try {
                        // Two chars are read so that a surrogate pair just before the cursor
                        // arrives whole. codePointBefore then yields the full code point, so an
                        // emoji stored as two chars becomes one two-char string.
                        charSequence = inputConnection3.getTextBeforeCursor(2, 0);
                    } catch (Exception unused5) {
                        charSequence = null;
                    }
                    if (charSequence != null && charSequence.length() != 0) {
                        String beforeText = charSequence.toString();
                        char[] chars2 = Character.toChars(beforeText.codePointBefore(beforeText.length()));
                        chars2.getClass();
                        String str2 = new String(chars2);
                        try {
                            // Deletes one code point. If that call throws, the fallback deletes as
                            // many UTF-16 units as the removed string holds, which is 1 or 2.
                            inputConnection3.deleteSurroundingTextInCodePoints(1, 0);
                        } catch (Exception unused6) {
                            inputConnection3.deleteSurroundingText(str2.length(), 0);
                        }
                        return str2;
                    }
                    // With nothing selected and nothing before the cursor, the result is null and
                    // the field is unchanged.
                    return null;
                }
                return str;
            case 3:
                InputController inputController4 = (InputController) obj;
                WeakReference<AccessimindIME> weakReference4 = AccessimindIME.activeInstance;
                inputController4.getClass();
                InputConnection inputConnection4 = inputController4.connection;
                if (inputConnection4 != null) {
                    // Field length comes from the extracted text. When that is missing, it is the
                    // sum of the text read before and after the cursor, with each read capped at
                    // 50000 chars, so a longer field is only partly covered.
                    ExtractedText extractText = InputController.extractText(inputConnection4);
                    CharSequence charSequence6;
                    int length;
                    if (extractText != null && (charSequence6 = extractText.text) != null) {
                        length = charSequence6.length();
                    } else {
                        CharSequence textBefore = null;
                        try {
                            textBefore = inputConnection4.getTextBeforeCursor(50000, 0);
                        } catch (Exception unused12) {
                        }
                        int beforeLength = textBefore != null ? textBefore.length() : 0;
                        CharSequence textAfter = null;
                        try {
                            textAfter = inputConnection4.getTextAfterCursor(50000, 0);
                        } catch (Exception unused13) {
                        }
                        length = beforeLength + (textAfter != null ? textAfter.length() : 0);
                    }
                    // Selects from offset 0 to the computed length.
                    inputConnection4.setSelection(0, length);
                }
                return UnitResult.INSTANCE;
            case 4:
                InputController inputController5 = (InputController) obj;
                WeakReference<AccessimindIME> weakReference5 = AccessimindIME.activeInstance;
                inputController5.getClass();
                InputConnection inputConnection5 = inputController5.connection;
                // Cases 4 to 6 each hand a fixed context-menu id to the editor and ignore the
                // boolean it returns.
                if (inputConnection5 != null) {
                    inputConnection5.performContextMenuAction(16908320);
                }
                return UnitResult.INSTANCE;
            case 5:
                InputController inputController6 = (InputController) obj;
                WeakReference<AccessimindIME> weakReference6 = AccessimindIME.activeInstance;
                inputController6.getClass();
                InputConnection inputConnection6 = inputController6.connection;
                if (inputConnection6 != null) {
                    inputConnection6.performContextMenuAction(16908321);
                }
                return UnitResult.INSTANCE;
            case 6:
                InputController inputController7 = (InputController) obj;
                WeakReference<AccessimindIME> weakReference7 = AccessimindIME.activeInstance;
                inputController7.getClass();
                InputConnection inputConnection7 = inputController7.connection;
                if (inputConnection7 != null) {
                    inputConnection7.performContextMenuAction(16908322);
                }
                return UnitResult.INSTANCE;
            case 7:
                InputController inputController8 = (InputController) obj;
                WeakReference<AccessimindIME> weakReference8 = AccessimindIME.activeInstance;
                inputController8.getClass();
                InputConnection inputConnection8 = inputController8.connection;
                if (inputConnection8 != null) {
                    // Collapses the selection into a caret at the start of the field.
                    inputConnection8.setSelection(0, 0);
                }
                return UnitResult.INSTANCE;
            case 8:
                InputController inputController9 = (InputController) obj;
                WeakReference<AccessimindIME> weakReference9 = AccessimindIME.activeInstance;
                inputController9.getClass();
                InputConnection inputConnection9 = inputController9.connection;
                if (inputConnection9 != null) {
                    // Length is found exactly as in case 3, but start and end are both set to it,
                    // which puts the caret at the end.
                    ExtractedText extractText2 = InputController.extractText(inputConnection9);
                    CharSequence charSequence5;
                    int length2;
                    if (extractText2 != null && (charSequence5 = extractText2.text) != null) {
                        length2 = charSequence5.length();
                    } else {
                        CharSequence textBefore2 = null;
                        try {
                            textBefore2 = inputConnection9.getTextBeforeCursor(50000, 0);
                        } catch (Exception unused14) {
                        }
                        int beforeLength2 = textBefore2 != null ? textBefore2.length() : 0;
                        CharSequence textAfter2 = null;
                        try {
                            textAfter2 = inputConnection9.getTextAfterCursor(50000, 0);
                        } catch (Exception unused15) {
                        }
                        length2 = beforeLength2 + (textAfter2 != null ? textAfter2.length() : 0);
                    }
                    inputConnection9.setSelection(length2, length2);
                }
                return UnitResult.INSTANCE;
            case 9:
                InputController inputController10 = (InputController) obj;
                WeakReference<AccessimindIME> weakReference10 = AccessimindIME.activeInstance;
                inputController10.getClass();
                InputConnection inputConnection10 = inputController10.connection;
                if (inputConnection10 != null) {
                    // Enter runs the editor's own action only when editorInfo exists, bit
                    // 1073741824 of imeOptions is clear, and the low byte is 2 to 7. For example,
                    // imeOptions 3 performs action 3, while 1073741827 or 0 falls through to a
                    // newline.
                    EditorInfo editorInfo = inputController10.editorInfo;
                    if (editorInfo != null) {
                        int i5 = editorInfo.imeOptions;
                        if ((1073741824 & i5) == 0) {
                            int i6 = i5 & 255;
                            switch (i6) {
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                    inputConnection10.performEditorAction(i6);
                                    return UnitResult.INSTANCE;
                            }
                        }
                    }
                    // This line is also reached when there is no editorInfo, so such a field
                    // receives a newline.
                    inputConnection10.commitText("\n", 1);
                }
                return UnitResult.INSTANCE;
            case 10:
                InputController inputController11 = (InputController) obj;
                WeakReference<AccessimindIME> weakReference11 = AccessimindIME.activeInstance;
                inputController11.getClass();
                // Typing a space is delegated to the controller's commit, and its result is
                // returned unchanged.
                return inputController11.commit(" ");
            case 11:
                InputController inputController12 = (InputController) obj;
                WeakReference<AccessimindIME> weakReference12 = AccessimindIME.activeInstance;
                inputController12.getClass();
                InputConnection inputConnection11 = inputController12.connection;
                if (inputConnection11 == null) {
                    return "";
                }
                try {
                    // Only the last 50 chars are examined, so a word longer than that window is
                    // only partly removed.
                    charSequence3 = inputConnection11.getTextBeforeCursor(50, 0);
                } catch (Exception unused7) {
                    charSequence3 = null;
                }
                if (charSequence3 == null) {
                    charSequence3 = "";
                }
                if (charSequence3.length() == 0) {
                    return "";
                }
                String charSequence5 = charSequence3.toString();
                // Skips trailing spaces, newlines and tabs to find the last char of the word; for
                // "foo bar  " this lands on index 6, the r.
                int length3 = charSequence5.length() - 1;
                while (length3 >= 0 && (charSequence5.charAt(length3) == ' ' || charSequence5.charAt(length3) == '\n' || charSequence5.charAt(length3) == '\t')) {
                    length3--;
                }
                if (length3 < 0) {
                    // When there is only whitespace before the cursor, exactly one char is deleted
                    // and the localized space-key label is returned in place of the text.
                    inputConnection11.deleteSurroundingText(1, 0);
                    String string = inputController12.context.getString(R.string.key_space);
                    string.getClass();
                    return string;
                }
                int i7 = length3;
                // Walks back to the first char after a space, newline or tab, or to index 0; in
                // the example it stops at 4.
                while (i7 > 0 && charSequence5.charAt(i7 - 1) != ' ' && charSequence5.charAt(i7 - 1) != '\n' && charSequence5.charAt(i7 - 1) != '\t') {
                    i7--;
                }
                String substring2 = charSequence5.substring(i7, length3 + 1);
                // Deletes the word together with its trailing whitespace, here 9 - 4 = 5 chars
                // "bar  ", but returns only "bar".
                inputConnection11.deleteSurroundingText(charSequence5.length() - i7, 0);
                return substring2;
            case 12:
                InputController inputController13 = (InputController) obj;
                WeakReference<AccessimindIME> weakReference13 = AccessimindIME.activeInstance;
                inputController13.getClass();
                InputConnection inputConnection12 = inputController13.connection;
                if (inputConnection12 == null) {
                    return null;
                }
                // The whole extracted text is removed by range and returned only when deleteRange
                // reports success; otherwise the result is null.
                ExtractedText extractText3 = InputController.extractText(inputConnection12);
                CharSequence charSequence7;
                String fullText = (extractText3 != null && (charSequence7 = extractText3.text) != null) ? charSequence7.toString() : null;
                String charSequence4 = null;
                if (fullText != null && fullText.length() != 0) {
                    if (InputController.deleteRange(inputConnection12, 0, fullText.length())) {
                        charSequence4 = fullText;
                    }
                } else {
                    // Without extracted text, up to 50000 chars are read on each side of the
                    // cursor, and a read that fails counts as empty.
                    try {
                        charSequence2 = inputConnection12.getTextBeforeCursor(50000, 0);
                    } catch (Exception unused8) {
                        charSequence2 = null;
                    }
                    CharSequence charSequence8 = charSequence2;
                    String charSequence9 = charSequence8 != null ? charSequence8.toString() : null;
                    if (charSequence9 == null) {
                        charSequence9 = "";
                    }
                    try {
                        charSequence3 = inputConnection12.getTextAfterCursor(50000, 0);
                    } catch (Exception unused9) {
                        charSequence3 = null;
                    }
                    CharSequence charSequence10 = charSequence3;
                    String charSequence11 = charSequence10 != null ? charSequence10.toString() : null;
                    str = "";
                    if (charSequence11 != null) {
                        str = charSequence11;
                    }
                    // An empty field gives null and no edit is made.
                    if (charSequence9.length() == 0 && str.length() == 0) {
                        return null;
                    }
                    try {
                        // Both sides are deleted inside one batch edit, and the result is the
                        // before text joined to the after text. If deleteSurroundingText throws,
                        // the result stays null.
                        inputConnection12.beginBatchEdit();
                        inputConnection12.deleteSurroundingText(charSequence9.length(), str.length());
                        charSequence4 = charSequence9.concat(str);
                    } catch (Exception unused10) {
                    } finally {
                        try {
                            // endBatchEdit runs in finally, so the batch opened above is always
                            // closed; a failure of endBatchEdit itself is swallowed.
                            inputConnection12.endBatchEdit();
                        } catch (Exception unused11) {
                        }
                    }
                }
                return charSequence4;
            case 13:
                String str3 = (String) obj;
                WeakReference<AccessimindIME> weakReference14 = AccessimindIME.activeInstance;
                str3.getClass();
                // Codes 13 and 15 log the string as a warning under the tag AccessimindIME; code
                // 14 only returns UnitResult.INSTANCE.
                Log.w("AccessimindIME", str3);
                return UnitResult.INSTANCE;
            case 14:
                WeakReference<AccessimindIME> weakReference15 = AccessimindIME.activeInstance;
                return UnitResult.INSTANCE;
            case 15:
                String str4 = (String) obj;
                WeakReference<AccessimindIME> weakReference16 = AccessimindIME.activeInstance;
                str4.getClass();
                Log.w("AccessimindIME", str4);
                return UnitResult.INSTANCE;
            case 16:
                String str5 = (String) obj;
                str5.getClass();
                // The text is trimmed by TextHelpers.trim and lower-cased with Locale.ROOT, so the
                // result does not depend on the device locale.
                String lowerCase = TextHelpers.trim(str5).toString().toLowerCase(Locale.ROOT);
                lowerCase.getClass();
                return lowerCase;
            case 17:
                String str6 = (String) obj;
                str6.getClass();
                // True for any non-empty string; a null argument throws at getClass.
                return Boolean.valueOf(str6.length() > 0);
            case 18:
                Expression expression = (Expression) obj;
                // Keeps the expression only when it is a Literal; otherwise returns null.
                if (expression instanceof Literal) {
                    return (Literal) expression;
                }
                return null;
            case 19:
                return ModelDownloader.download((URL) obj);
            case 20:
                ItemSequence itemSequence = (ItemSequence) obj;
                itemSequence.getClass();
                // Returns a fresh iterator over the sequence. Code 21 returns its argument as is,
                // and code 22 tests the argument for null.
                return itemSequence.iterator();
            case 21:
                return obj;
            case 22:
                return Boolean.valueOf(obj == null);
            default:
                // With a null direction the result is "*". Otherwise the operand text gets a
                // prefix chosen by ordinal: none for 0, "in " for 1 and "out " for 2, so ordinal 1
                // with operand text "x" yields "in x".
                DirectionalValue directionalValue = (DirectionalValue) obj;
                directionalValue.getClass();
                Direction direction = directionalValue.direction;
                if (direction == null) {
                    return "*";
                }
                Operand operand = directionalValue.operand;
                // Printable operands are rendered with render(true); anything else goes through
                // String.valueOf, which turns a null operand into "null".
                Printable printable = operand instanceof Printable ? (Printable) operand : null;
                if (printable != null) {
                    str = printable.render(true);
                } else {
                    str = String.valueOf(operand);
                }
                int ordinal = direction.ordinal();
                if (ordinal == 0) {
                    return str;
                }
                if (ordinal == 1) {
                    return "in ".concat(str);
                }
                if (ordinal == 2) {
                    return "out ".concat(str);
                }
                // Any other ordinal is reported through ErrorThrower.unexpectedBranch, and the
                // null return is reached only if that call returns.
                ErrorThrower.unexpectedBranch();
                return null;
        }
    }
}

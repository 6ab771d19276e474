/*
 * Callback for an AI text request from the input method, where type selects one of two flows. In
 * every branch, url holds the AccessimindIME and client holds the Token, while the contents of
 * method and body depend on type. Type 0 edits the text directly when the IME has no session and
 * otherwise defers to an action posted once the session is ready. Any other type always posts such
 * an action.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executor;

public final class RequestBuilder2 implements ResultCallback5 {
    /**
     * A value of 0 selects the direct-edit flow; any other value, including the 1 set by the IME
     * constructor, selects the posted-action flow.
     */
    public final int type;
    public Object url;
    public Object client;
    public Object method;
    public Object body;
    public Object headers;

    /**
     * Fills the fields for the posted-action flow: the InputConnection goes to body and the
     * capture to method, matching the casts in the default branches.
     */
    public RequestBuilder2(AccessimindIME ime, Token token, InputConnection ic, TranslationTextCapture capture, TextSnapshot snapshot) {
        this.type = 1;
        this.url = ime;
        this.client = token;
        this.body = ic;
        this.method = capture;
        this.headers = snapshot;
    }

    public RequestBuilder2(Object url, Object client, Object method, Object body, Object headers, int type) {
        this.type = type;
        this.url = url;
        this.client = client;
        this.method = method;
        this.body = body;
        this.headers = headers;
    }

    public RequestBuilder2(int type) {
        this.type = type;
    }

    @Override
    public void onFailure() {
        switch (type) {
            case 0: {
                AccessimindIME ime = (AccessimindIME) url;
                int MODE_NONE = AccessimindIME.MODE_NONE;
                // With a session, handling is deferred through postWhenSessionReady. Without one,
                // the request flag is cleared and the failure is announced if a keyboard view
                // exists.
                if (ime.getSession() != null) {
                    AccessimindIME.postWhenSessionReady(ime, (Token) client, ime.keyboardView, new ImeAction(ime, 4));
                    break;
                } else {
                    ime.aiRequestActive = false;
                    if (ime.keyboardView != null) {
                        TextFieldHelper.announce(ime, R.string.reader_request_failed, ime.keyboardView);
                    }
                    break;
                }
            }
            default: {
                AccessimindIME ime = (AccessimindIME) url;
                AccessimindIME.postWhenSessionReady(ime, (Token) client, ime.keyboardView, new ImeAction(ime, 7));
                break;
            }
        }
    }

    @Override
    public void onSuccess(String corrected) {
        switch (type) {
            case 0: {
                // For type 0, method holds the original text and body holds the InputConnection.
                String original = (String) method;
                InputConnection ic = (InputConnection) body;
                // Rejects a null corrected string with NullPointerException before any edit is
                // made.
                corrected.getClass();
                AccessimindIME ime = (AccessimindIME) url;
                int MODE_NONE = AccessimindIME.MODE_NONE;
                if (ime.getSession() != null) {
                    Token token = (Token) client;
                    AccessimindIME.postWhenSessionReady(ime, token, ime.keyboardView, new ImeResultAction(ime, ic, (TextSnapshot) headers, corrected, original));
                    break;
                } else {
                    ime.aiRequestActive = false;
                    // When the two texts are equal, the field is left untouched and the IME only
                    // announces that nothing changed.
                    if (corrected.equals(original)) {
                        if (ime.keyboardView != null) {
                            TextFieldHelper.announce(ime, R.string.reader_ai_no_change, ime.keyboardView);
                            break;
                        }
                    } else {
                        // The batch makes the delete and the insert one edit. For original "teh"
                        // and corrected "the", three characters before the cursor are removed and
                        // "the" is committed with the cursor placed after it.
                        ic.beginBatchEdit();
                        ic.deleteSurroundingText(original.length(), 0);
                        ic.commitText(corrected, 1);
                        ic.endBatchEdit();
                        if (ime.keyboardView != null) {
                            TextFieldHelper.announce(ime, R.string.reader_ai_corrected, ime.keyboardView);
                            break;
                        }
                    }
                    break;
                }
            }
            default: {
                corrected.getClass();
                AccessimindIME ime = (AccessimindIME) url;
                Token token = (Token) client;
                // This ImeResultAction constructor takes corrected first and reads the capture
                // from method, unlike the type 0 call.
                AccessimindIME.postWhenSessionReady(ime, token, ime.keyboardView, new ImeResultAction(ime, corrected, (InputConnection) body, (TranslationTextCapture) method, (TextSnapshot) headers));
                break;
            }
        }
    }
}

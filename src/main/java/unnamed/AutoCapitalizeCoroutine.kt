/*
 * Turns shift on for the next letter when the text just before the cursor starts a sentence. The
 * class picks an input connection and passes it to the private function. That function reads the
 * text off the main thread, then stops if the session, view or connection changed in the meantime,
 * or if a flag, the preference or caps lock rules it out.
 */
package unnamed

import android.view.inputmethod.InputConnection
import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun autoCapitalizeCoroutine(
    session: AiSession?,
    sessionToken: Token?,
    keyboardView: KeyboardView,
    ime: AccessimindIME,
    inputConnection: InputConnection,
) {
    // Two characters are enough to see a sentence end plus its space. A null read counts as empty,
    // which capitalises.
    val prependText =
        withContext(Dispatchers.Default) {
            inputConnection.getTextBeforeCursor(2, 0)?.toString() ?: ""
        }

    if (session != null) {
        // These checks run after the read, since the view or connection may have been replaced
        // while it was running.
        if (sessionToken == null || !session.matches(sessionToken)) return

        if (keyboardView !== ime.keyboardView) return
        if (inputConnection !== ime.currentConnection()) return
    }

    if (ime.skipAutoCap) return

    val autoCap =
        ime.preferences.prefs.getBoolean("pref_auto_cap", true)
    if (!autoCap) return

    // Don't override CAPS_LOCK
    if (keyboardView.shiftState === ShiftState.CAPS_LOCK) return

    val shouldCapitalize =
        prependText.isEmpty() ||
        prependText.endsWith(". ") ||
        prependText.endsWith("? ") ||
        prependText.endsWith("! ") ||
        prependText.endsWith("\n")

    // Shift is only ever set to ON here and never cleared. For example, "Hi. " ends with ". " and
    // sets it, while "Hi." does not.
    if (shouldCapitalize) {
        keyboardView.shiftState = ShiftState.ON
    }
}

/**
 * The auto-capitalise job that AccessimindIME launches on its scope. Without an AI session the IME
 * passes no connection, and the current one is read when the job runs.
 */
class AutoCapitalizeCoroutine(
    private val session: AiSession?,
    private val sessionToken: Token?,
    private val keyboardView: KeyboardView,
    private val ime: AccessimindIME,
    private val inputConnection: InputConnection?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // With no connection passed and none current, the job ends without touching shift.
        val connection = inputConnection ?: ime.currentConnection() ?: return
        autoCapitalizeCoroutine(session, sessionToken, keyboardView, ime, connection)
    }
}

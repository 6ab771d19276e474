package unnamed

import android.view.inputmethod.InputConnection
import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME

private suspend fun autoCapitalizeCoroutine(
    session: AiSession?,
    sessionToken: Token?,
    keyboardView: KeyboardView,
    ime: AccessimindIME,
    inputConnection: InputConnection,
) {
    val prependText =
        CoroutineRunner.runSuspending(
            CoroutineContexts.DEFAULT,
            ConnectionTextFetch(inputConnection, ime, null, 0)
        )

    if (session != null) {
        if (sessionToken == null || !session.matches(sessionToken)) return

        if (keyboardView !== ime.keyboardView) return
        if (inputConnection !== ime.activeInputConnection()) return
        if (ime.skipAutoCap) return

        val autoCap =
            ime.preferences.prefs.getBoolean("pref_auto_cap", true)
        if (!autoCap) return

        // Don't override CAPS_LOCK
        if (keyboardView.shiftState === ShiftState.CAPS_LOCK) return
    }

    val shouldCapitalize =
        prependText.isEmpty() ||
        prependText.endsWith(". ") ||
        prependText.endsWith("? ") ||
        prependText.endsWith("! ") ||
        prependText.endsWith("\n")

    if (shouldCapitalize) {
        keyboardView.shiftState = ShiftState.ON
    }
}

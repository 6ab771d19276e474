package unnamed

import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME
import com.ixlezo.accessimindreader.R
import java.util.concurrent.CancellationException

private suspend fun updateSuggestionsCoroutine(
    session: AiSession?,
    sessionToken: Token?,
    inputConnection: InputConnection,
    ime: AccessimindIME,
    precomputedPrefix: String?,
) {
    try {
        val buffer =
            CoroutineRunner.runSuspending(
                CoroutineContexts.DEFAULT,
                ConnectionTextFetch(inputConnection, ime, null, 1)
            )

        if (session != null) {
            if (sessionToken == null || !session.matches(sessionToken)) return
            if (inputConnection !== ime.activeInputConnection()) return
        }

        if (buffer.length < 2) {
            ime.suggestionStrip?.clear()
            ime.pendingText = ""
            return
        }

        val prefix = precomputedPrefix ?: ime.inputController.getCurrentPrefix()
        val suggestions =
            if (session == null) {
                ime.suggestionEngine.getSuggestions(buffer, prefix)
            } else {
                CoroutineRunner.runSuspending(
                    CoroutineContexts.DEFAULT,
                    BackgroundTask(ime, buffer, prefix, null, 0)
                )
            }

        if (session != null) {
            if (sessionToken == null || !session.matches(sessionToken)) return
            if (inputConnection !== ime.activeInputConnection()) return

            val predictionEnabled =
                ime.preferences.prefs.getBoolean("pref_prediction_enabled", true)
            if (!predictionEnabled) return
            val info = ime.currentInputEditorInfo
            if (info != null) {
                // No predictions without personalized learning or in password fields
                if ((info.imeOptions and EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING) != 0) return
                val inputType = info.inputType
                when (inputType and InputType.TYPE_MASK_CLASS) {
                    InputType.TYPE_CLASS_TEXT -> {
                        val variation = inputType and InputType.TYPE_MASK_VARIATION
                        if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                            variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                            variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                        ) return
                    }
                    InputType.TYPE_CLASS_NUMBER ->
                        if ((inputType and InputType.TYPE_MASK_VARIATION) == InputType.TYPE_NUMBER_VARIATION_PASSWORD) return
                }
            }
        }

        if (suggestions.isNotEmpty()) {
            ime.suggestionStrip?.setSuggestions(prefix, suggestions)

            val announce =
                ime.preferences.prefs.getBoolean("pref_suggestion_announcements_enabled", false)
            if (announce) {
                val text = suggestions.joinToString(", ")
                if (text != ime.pendingText) {
                    val now = System.currentTimeMillis()
                    if (now - ime.sessionCounter > 1500) {
                        val msg = ime.getString(R.string.suggestions_updated_announcement, text)
                        ime.keyboardView?.announce(msg)
                        ime.sessionCounter = now
                        ime.pendingText = text
                    }
                }
            }
        } else {
            ime.suggestionStrip?.clear()
            ime.pendingText = ""
        }
    } catch (e: CancellationException) {
        if (session != null) throw e
        android.util.Log.e("AccessimindIME", "Error updating suggestions", e)
        ime.suggestionStrip?.clear()
        ime.pendingText = ""
    } catch (e: Exception) {
        if (session == null ||
            (session != null && sessionToken != null && session.matches(sessionToken))
        ) {
            android.util.Log.e("AccessimindIME", "Error updating suggestions", e)
            ime.suggestionStrip?.clear()
            ime.pendingText = ""
        }
    }
}

package unnamed

import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME
import com.ixlezo.accessimindreader.R
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun updateSuggestionsCoroutine(
    session: AiSession?,
    sessionToken: Token?,
    inputConnection: InputConnection,
    ime: AccessimindIME,
    precomputedPrefix: String?,
) {
    try {
        val buffer =
            withContext(Dispatchers.Default) {
                inputConnection.getTextBeforeCursor(100, 0)?.toString() ?: ""
            }

        if (session != null) {
            if (sessionToken == null || !session.matches(sessionToken)) return
            if (inputConnection !== ime.currentConnection()) return
        }

        if (buffer.length < 2) {
            ime.suggestionStrip?.clear()
            ime.pendingText = ""
            return
        }

        val prefix = precomputedPrefix ?: ime.inputController.currentText()
        val suggestions =
            if (session == null) {
                ime.appearanceHelper.getSuggestions(buffer, prefix)
            } else {
                withContext(Dispatchers.Default) {
                    ime.appearanceHelper.getSuggestions(buffer, prefix)
                }
            }

        if (session != null) {
            if (sessionToken == null || !session.matches(sessionToken)) return
            if (inputConnection !== ime.currentConnection()) return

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

/**
 * The suggestion update job that AccessimindIME launches on its scope. Without an AI session the
 * IME passes no connection, and the current one is read when the job runs.
 */
class SuggestionUpdateCoroutine(
    private val session: AiSession?,
    private val sessionToken: Token?,
    private val inputConnection: InputConnection?,
    private val ime: AccessimindIME,
    private val precomputedPrefix: String?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val connection = inputConnection ?: ime.currentConnection() ?: return
        updateSuggestionsCoroutine(session, sessionToken, connection, ime, precomputedPrefix)
    }
}

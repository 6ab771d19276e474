/*
 * Builds and maintains the keyboard settings screen from an XML preference resource, then wires
 * its entries to click and change handlers and keeps their displayed values in step with stored
 * settings. onCreatePreferences inflates the screen, registers one shared-preference listener,
 * fills list entries, collapses every section under its expandable header and, if a section hint
 * was passed in the arguments, shows only that section. onResume re-reads the translation target,
 * typing confirmation, voice language and offline model state, because these can change while the
 * screen is hidden. onDestroy unregisters the listener that onCreatePreferences registered.
 */
package com.google.android.accessibility.accessimind.keyboard.settings

import android.os.Bundle
import android.util.Log
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.ixlezo.accessimind.SelectorQuickOptionsHelper
import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer
import com.ixlezo.accessimind.keyboard.KeyboardLayoutCatalog
import com.ixlezo.accessimind.voice.SpeechRecognitionPreferences
import com.ixlezo.accessimindreader.R
import com.ixlezo.accessimindreader.plugins.PhoneApplication
import unnamed.CallbackDispatcher
import unnamed.KeyboardLayouts
import unnamed.KeyboardPrefs
import unnamed.PreferenceChangeDispatcher
import unnamed.SettingsPreferenceActions
import unnamed.SpeechServiceResolver
import java.util.Locale

/**
 * Settings fragment for the AccessiMind Keyboard
 *
 * Provides UI for:
 * - Enable/Disable keyboard
 * - Select keyboard as input method
 * - Test keyboard
 * - Theme selection
 */
class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Assigned at the start of onCreatePreferences; every other method reads it, so none may run
     * before that.
     */
    lateinit var preferences: KeyboardPrefs
    private var initialized: Boolean = false
    /**
     * Non-null exactly while registered with the shared preferences; onDestroy clears it.
     */
    private var sharedPrefsListener: PreferenceChangeDispatcher? = null
    /**
     * Dismissed and cleared in onDestroy.
     */
    @JvmField
    var progressDialog: AlertDialog? = null
    /**
     * Set while the shared-preference listener writes a changed value back, so its own write does
     * not start another round.
     */
    @JvmField
    var isSyncing: Boolean = false

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceManager.sharedPreferences
        preferences = KeyboardPrefs(requireContext(), 0)

        // Any exception during setup is logged and the screen is replaced with an empty one, so a
        // bad preference or a null voice language code leaves a blank page rather than a crash.
        runCatching {
            setPreferencesFromResource(R.xml.accessimind_keyboard_preferences, rootKey)

            preferenceManager.sharedPreferences?.also { sharedPrefs ->
                if (sharedPrefsListener == null) {
                    // The null check keeps a repeated onCreatePreferences call from registering a
                    // second listener.
                    sharedPrefsListener = PreferenceChangeDispatcher(14, this)
                    sharedPrefs.registerOnSharedPreferenceChangeListener(sharedPrefsListener)
                }
            }
            // Keyboard setup runs before the header setup, and expandSection runs last, so a
            // section hint overrides the collapsed state the headers set.
            setupKeyboardPreferences()
            setupHeaderCategories()

            // Focus quick-translation target
            updateTranslationTargetPreference()

            findPreference<Preference>("pref_open_live_translation")?.onPreferenceClickListener =
                SettingsPreferenceActions(this, 8)
            findPreference<Preference>("pref_open_central_ai")?.onPreferenceClickListener =
                SettingsPreferenceActions(this, 9)

            // Voice dictation preferences
            setupVoicePreferences()

            // User dictionary management action
            findPreference<Preference>("pref_manage_user_dictionary")?.onPreferenceClickListener =
                SettingsPreferenceActions(this, 6)

            // Feedback action
            findPreference<Preference>("pref_feedback")?.onPreferenceClickListener =
                SettingsPreferenceActions(this, 7)

            // Handle deep-link section hints
            val sectionHint = arguments?.getString(EXTRA_SETTINGS_SECTION_HINT)
            expandSection(sectionHint)
        }.fold(
            onSuccess = {},
            onFailure = { error ->
                Log.e(TAG, "Failed to initialize preferences", error)
                preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())
            }
        )
    }

    /**
     * Called from onCreatePreferences and again from onResume, so the target saved elsewhere is
     * reflected when the user returns.
     */
    fun updateTranslationTargetPreference() {
        findPreference<androidx.preference.ListPreference>("pref_focus_translation_target")?.apply {
            val app = requireContext().applicationContext as? PhoneApplication
            // The preference is hidden unless the application context is a PhoneApplication.
            isVisible = app != null
            if (app != null) {
                val currentTarget = SelectorQuickOptionsHelper.getSavedTargetLangCode(app)
                // The saved target is appended and duplicates are dropped, keeping first
                // occurrences, so the stored code is always selectable without reordering. With
                // choices [en, fr] and a saved "de" the list is [en, fr, de]; with a saved "fr" it
                // stays [en, fr].
                val allTargets = (SelectorQuickOptionsHelper.getTargetLanguageChoices().asList() + currentTarget).distinct()

                // Labels are built from the same list in the same order, so each label sits at its
                // value's index.
                entryValues = allTargets.toTypedArray()
                entries = allTargets.map {
                    SelectorQuickOptionsHelper.getLanguageDisplayName(app, it)
                }.toTypedArray()
                // Set after entryValues so the value is found among the new entries.
                value = currentTarget

                onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                    SelectorQuickOptionsHelper.saveTargetLangCode(app, newValue as String)
                    true
                }
            }
        }
    }

    fun updateTypingConfirmation() {
        findPreference<androidx.preference.ListPreference>("pref_typing_confirmation")?.apply {
            // Reads the stored mode and shows it as the list's value; it must run after
            // setupKeyboardPreferences has set the entries.
            value = preferences.getTypingConfirmation()
        }
    }

    private fun setupHeaderCategories() {
        // Find all ExpandableHeaderPreference headers and set up toggle behavior
        val headerCategoryPairs = listOf(
            Pair("header_behavior", "cat_behavior"),
            Pair("header_appearance", "cat_appearance"),
            Pair("header_translation", "cat_translation"),
            Pair("header_voice", "cat_voice"),
            Pair("header_ai", "cat_ai"),
            Pair("header_feedback", "cat_feedback"),
            Pair("header_dictionary", "cat_dictionary"),
            Pair("header_about", "cat_about")
        )

        // A pair whose header or category is missing from the inflated XML is skipped without
        // error.
        headerCategoryPairs.forEach { (headerKey, categoryKey) ->
            val header = findPreference<ExpandableHeaderPreference>(headerKey)
            val category = findPreference<PreferenceCategory>(categoryKey)

            if (header != null && category != null) {
                // Initialize UI state
                setHeaderExpanded(header, category, false)

                header.setOnPreferenceClickListener {
                    setHeaderExpanded(header, category, !header.expanded)
                    true
                }
            }
        }
    }

    /**
     * Most lists here add to the entries and values already inflated from XML; since inflation
     * recreates the preferences, the additions do not pile up across calls.
     */
    private fun setupKeyboardPreferences() {
        // Typing confirmation speech feedback
        findPreference<androidx.preference.ListPreference>("pref_typing_confirmation")?.apply {
            // The labels come from the same array in the same order, so the label at index i
            // describes value i.
            entryValues = CONFIRMATION_VALUES
            entries = CONFIRMATION_VALUES.map { value ->
                KeyboardPrefs.typingConfirmationLabel(requireContext(), value)
            }.toTypedArray()
            // CONFIRMATION_VALUES is passed to the change handler as well, so the handler and the
            // list share one set of values.
            onPreferenceChangeListener = CallbackDispatcher(CONFIRMATION_VALUES, 16, this@SettingsFragment)
        }
        updateTypingConfirmation()

        // Enable/Disable Keyboard
        findPreference<Preference>("pref_keyboard_enable")?.apply {
            onPreferenceClickListener = SettingsPreferenceActions(this@SettingsFragment, 1)
        }

        // Select Keyboard (IME Picker)
        findPreference<Preference>("pref_keyboard_select")?.apply {
            onPreferenceClickListener = SettingsPreferenceActions(this@SettingsFragment, 2)
        }

        // Test Keyboard
        findPreference<Preference>("pref_keyboard_test")?.apply {
            onPreferenceClickListener = SettingsPreferenceActions(this@SettingsFragment, 3)
        }
        // Echo mode entries
        findPreference<androidx.preference.ListPreference>("pref_keyboard_echo_mode")?.apply {
            // Labels and the values "0" to "3" match by position: none, characters, words, both.
            entries = arrayOf(
                getString(R.string.keyboard_echo_none),
                getString(R.string.keyboard_echo_characters),
                getString(R.string.keyboard_echo_words),
                getString(R.string.keyboard_echo_both)
            )
            entryValues = arrayOf("0", "1", "2", "3")
        }

        // Theme preference - add new themes
        findPreference<androidx.preference.ListPreference>("pref_theme")?.apply {
            // The two labels and the two values below are appended in the same order so they keep
            // pairing up with the XML-defined entries.
            entries = entries + arrayOf(
                getString(R.string.keyboard_theme_high_contrast),
                getString(R.string.keyboard_theme_white_blue)
            )
            entryValues = entryValues + arrayOf(
                "HIGH_CONTRAST",
                "WHITE_BLUE"
            )
        }

        // Append localized labels for the previous layouts
        findPreference<androidx.preference.ListPreference>("pref_keyboard_layout")?.apply {
             val registeredLayouts = KeyboardLayoutCatalog.getAllLayouts()
             val availableLayouts = KeyboardLayouts.previousLayouts
             // The first locale of the current configuration names each layout language in the
             // user's UI language.
             val locale = resources.configuration.locales[0]

             val localizedLabels = availableLayouts.map { layout ->
                val langTag = layout.languageTag
                val variant = layout.id
                val display = Locale.forLanguageTag(langTag).getDisplayLanguage(locale)
                // Example: languageTag "fr" with id "SDK_AZERTY" under an English UI passes
                // "French" and "AZERTY" to the format string. The stored value in the next lines
                // keeps the full id.
                getString(R.string.keyboard_previous_layout, display, variant.removePrefix("SDK_"))
             }.toTypedArray()
            entries = entries + localizedLabels
            entryValues = entryValues + availableLayouts.map { it.id }.toTypedArray()
        }
    }

    private fun setupVoicePreferences() {
        findPreference<Preference>("pref_open_screen_reader_dictation_settings")
            ?.onPreferenceClickListener = SettingsPreferenceActions(this, 0)

        findPreference<androidx.preference.ListPreference>("pref_voice_language")?.apply {
            // Not persistent, so the list does not write its own selection; its change handler
            // receives the chosen code instead.
            isPersistent = false
            val ctx = preferences.context
            val session = SpeechServiceResolver.holder
            // An active speech session's language takes precedence; otherwise the stored value is
            // used, defaulting to "system". The same lookup is repeated in updateVoiceSummaries
            // and onResume.
            val currentCode = (if (session != null) {
                SpeechRecognitionPreferences.selectedLanguage(session.recognizer)
            } else {
                PreferenceManager.getDefaultSharedPreferences(ctx).getString("pref_voice_language", "system")
            })!!
            value = currentCode
            onPreferenceChangeListener = SettingsPreferenceActions(this@SettingsFragment, 4)
        }
        findPreference<Preference>("pref_google_speech_provider")?.apply {
            summary = getString(
                if (GoogleVoiceRecognizer.resolveGoogleRecognitionService(requireContext()) != null) {
                    R.string.google_speech_provider_ready
                } else {
                    R.string.google_speech_provider_fallback
                }
            )
        }
        findPreference<Preference>("pref_vosk_model_download")?.apply {
            onPreferenceClickListener = SettingsPreferenceActions(this@SettingsFragment, 5)
        }
        // Shows or hides the download action according to whether a model path is stored.
        updateVoskModelStatus()
    }

    /**
     * Only "translation", "voice" and "ai" are recognized. A null, blank or other hint returns
     * without changing anything.
     */
    private fun expandSection(section: String?) {
        if (section.isNullOrBlank()) return
        val headerKey = when (section) {
            "translation" -> Pair("header_translation", "cat_translation")
            "voice" -> Pair("header_voice", "cat_voice")
            "ai" -> Pair("header_ai", "cat_ai")
            else -> return
        }
        // Hide all headers and every category except the target
        val allPairs = listOf(
            Pair("header_behavior", "cat_behavior"),
            Pair("header_appearance", "cat_appearance"),
            Pair("header_translation", "cat_translation"),
            Pair("header_voice", "cat_voice"),
            Pair("header_ai", "cat_ai"),
            Pair("header_feedback", "cat_feedback"),
            Pair("header_dictionary", "cat_dictionary"),
            Pair("header_about", "cat_about")
        )
        // Every header is hidden and only the hinted category stays visible. For "voice" only
        // cat_voice is shown, and it cannot be collapsed because its header is gone.
        for ((headerId, catId) in allPairs) {
            findPreference<Preference>(headerId)?.isVisible = false
            findPreference<PreferenceCategory>(catId)?.isVisible = catId == headerKey.second
        }
    }

    /**
     * The category's visibility follows the expanded state. The summary always states that state,
     * and while collapsed it adds the expand hint, as in "Collapsed. " plus the hint text.
     */
    private fun setHeaderExpanded(header: ExpandableHeaderPreference, category: PreferenceCategory, expanded: Boolean) {
        category.isVisible = expanded
        // notifyChanged is only called when the flag actually flips, which avoids a needless
        // rebind.
        if (header.expanded != expanded) {
            header.expanded = expanded
            header.notifyChanged()
        }
        val statusText = if (expanded) {
            getString(R.string.accessibility_expanded)
        } else {
            getString(R.string.accessibility_collapsed)
        }
        val hintText = if (expanded) {
            statusText
        } else {
            statusText + ". " + getString(R.string.accessibility_expand_collapse_hint)
        }
        header.setSummary(hintText)
        // Posted only when the fragment has a view. During onCreatePreferences there is none yet,
        // so the initial collapse sets the summary but posts no update.
        view?.postDelayed(
            { view?.announceForAccessibility(statusText) },
            100
        )
    }

    /**
     * A blank forLang falls back to the session or stored language. Failures are logged and leave
     * the summaries as they were.
     */
    fun updateVoiceSummaries(forLang: String) {
        runCatching {
            val enabledPref = findPreference<Preference>("pref_voice_enabled")
            val langPref = findPreference<androidx.preference.ListPreference>("pref_voice_language")

            // Dynamic summary for current language value
            var code = if (forLang.isBlank()) {
                val ctx = preferences.context
                val session = SpeechServiceResolver.holder
                (if (session != null) {
                    SpeechRecognitionPreferences.selectedLanguage(session.recognizer)
                } else {
                    PreferenceManager.getDefaultSharedPreferences(ctx).getString("pref_voice_language", "system")
                })!!
            } else {
                forLang
            }
            // Ensure the stored code is present in entries; otherwise add a dynamic entry
            if (langPref != null && langPref.findIndexOfValue(code) < 0 && code.isNotBlank()) {
                val display = Locale.forLanguageTag(code).getDisplayName(resources.configuration.locales[0]) + " [${code}]"
                langPref.entries = (langPref.entries ?: emptyArray()).asList().plus(display).toTypedArray()
                langPref.entryValues = (langPref.entryValues ?: emptyArray()).asList().plus(code).toTypedArray()
            }
            // Set value to reflect selection
            langPref?.value = code
            // Prefer translated display name for the summary
            if (langPref != null) {
                val entries = langPref.entries
                if (entries != null) {
                    val values = langPref.entryValues ?: emptyArray()
                    // Replaces the code with its matching label so the summary shows a readable
                    // name; if no label matches, the raw code is shown.
                    entries.zip(values).firstOrNull { it.second.toString() == code }?.first?.toString()?.let {
                        code = it
                    }
                }
            }
            // Keep ready state visible; language is reported by the localized ListPreference summary.
            enabledPref?.summary = getString(R.string.google_speech_provider_ready)
            // The provider must be removed first, because androidx throws when a summary is set on
            // a preference that has a summary provider.
            langPref?.summaryProvider = null
            langPref?.summary = getString(R.string.voice_language_system_summary, code)
        }.onFailure { error ->
            Log.e(TAG, "Failed to update voice preference summaries", error)
        }
    }

    fun updateVoskModelStatus() {
        val statusPref = findPreference<Preference>("pref_vosk_model_status")
        val downloadPref = findPreference<Preference>("pref_vosk_model_download")
        val modelPath = preferences.prefs.getString("pref_vosk_model_path", null)
        // Only the stored path is checked, not whether the model files are present. A null or
        // blank path counts as not downloaded and shows the download action; any other value hides
        // it.
        if (modelPath == null || modelPath.isBlank()) {
            statusPref?.setSummary(R.string.pref_vosk_model_status_summary_not_downloaded)
            downloadPref?.isVisible = true
        } else {
            statusPref?.setSummary(R.string.pref_vosk_model_status_summary_downloaded)
            downloadPref?.isVisible = false
        }
    }

    override fun onDestroy() {
        progressDialog?.dismiss()
        progressDialog = null

        // Unregisters the listener registered in onCreatePreferences. Clearing the field
        // afterwards lets a later onCreatePreferences register a fresh one.
        preferenceManager.sharedPreferences?.let { prefs ->
            sharedPrefsListener?.let { prefs.unregisterOnSharedPreferenceChangeListener(it) }
        }
        sharedPrefsListener = null
        super.onDestroy()
    }

    /**
     * Refreshes the values that other screens or the speech session may have changed while this
     * one was paused.
     */
    override fun onResume() {
        super.onResume()
        updateTranslationTargetPreference()
        updateTypingConfirmation()
        val ctx = preferences.context
        val session = SpeechServiceResolver.holder
        val code = (if (session != null) {
            SpeechRecognitionPreferences.selectedLanguage(session.recognizer)
        } else {
            PreferenceManager.getDefaultSharedPreferences(ctx).getString("pref_voice_language", "system")
        })
        code?.let { updateVoiceSummaries(it) }
        updateVoskModelStatus()
    }

    companion object {
        private const val TAG = "SettingsFragment"
        /**
         * Callers put this key in the fragment arguments with "translation", "voice" or "ai" to
         * open that section alone.
         */
        const val EXTRA_SETTINGS_SECTION_HINT = "accessimind.settings.section"
        /**
         * The order of these values fixes the order of the typing confirmation choices and is
         * shared with their change handler.
         */
        private val CONFIRMATION_VALUES = arrayOf("0", "1", "2")
    }
}

/*
 * Lists the reader's selectable operations, each pairing a label string resource with a string
 * key. Constants declared with a null key still end up with a non-null key once constructed.
 */
package unnamed;

import com.ixlezo.accessimindreader.R;

public enum ReaderOperation {
    /**
     * A null key here yields a key built from the constant name; for example PARAGRAPH gets
     * reader.selector.group.operation.PARAGRAPH, so renaming a null-key constant changes its key.
     */
    PARAGRAPH(null, R.string.reader_selector_paragraph),
    SENTENCE(null, R.string.reader_selector_sentence),
    WORD(null, R.string.reader_selector_word),
    LINE(null, R.string.reader_selector_line),
    CHARACTER(null, R.string.reader_selector_character),
    /**
     * Explicit keys are used unchanged and do not follow the generated pattern, so renaming these
     * constants leaves their keys intact.
     */
    COPY("accessimind.actions.copy.visible", R.string.command_copy),
    CUT("accessimind.actions.cut.visible", R.string.selector_action_cut),
    PASTE("accessimind.actions.paste.visible", R.string.command_paste),
    APPEND_COPY(null, R.string.command_append_copy),
    READ_TOP("pref_read_from_top_menu_setting_key", R.string.reader_action_title_read_from_top),
    READ_FOCUS("pref_read_from_current_menu_setting_key", R.string.reader_action_title_read_from_current),
    READ_POSITION(null, R.string.reader_selector_read_position),
    SHOW_FULL_TEXT("reader.menu.full_text.visible", R.string.reader_show_full_text),
    TTS_CHANNEL(null, R.string.selector_tts_output_channel),
    TTS_ENGINE(null, R.string.selector_tts_engine),
    TTS_VOICE(null, R.string.selector_tts_voice),
    TTS_RATE(null, R.string.reader_selector_speech_rate),
    RECOGNIZE_FOCUS("accessimind.ai.recognition.image.visible", R.string.reader_selector_recognize_focus),
    LABEL_FOCUS("accessimind.actions.ai_label.visible", R.string.focused_ai_label),
    RECOGNIZE_SCREEN("accessimind.ai.recognition.full_screen.visible", R.string.reader_selector_recognize_screen),
    LABEL_SCREEN(null, R.string.reader_selector_label_screen),
    TRANSLATE_FOCUS(null, R.string.reader_selector_translate_focus),
    RECOGNIZE_FOCUSED_TEXT("accessimind.ai.recognition.focused_text.visible", R.string.ai_recognition_focused_text),
    TRANSLATE_FOCUSED_IMAGE(null, R.string.selector_trans_action_ocr),
    TRANSLATE_SCREEN(null, R.string.reader_selector_translate_screen),
    TRANSLATE_VOICE("plus.menu.visible.LIVE_TRANSLATION", R.string.reader_selector_translate_voice),
    /**
     * This key is read from HomeDestination.TRANSLATION.key() while the enum is being initialized, so
     * HomeDestination must be usable at that point.
     */
    TRANSLATION_SETTINGS(HomeDestination.TRANSLATION.key(), R.string.reader_selector_open_translation_settings),
    DICTATION_START("pref_dictation_start_visible", R.string.dictation_start),
    DICTATION_STOP("pref_dictation_stop_visible", R.string.dictation_stop),
    VOICE_ASSISTANT(null, R.string.reader_selector_voice_assistant);
    
    /**
     * String resource id for the operation's label.
     */
    public final int labelRes;
    public final String key;

    /**
     * Parameters arrive key first and label second, the reverse of the field declarations.
     */
    ReaderOperation(String key, int labelRes) {
        this.labelRes = labelRes;
        // Entries without an explicit key fall back to a key derived from the constant name
        this.key = key == null ? "reader.selector.group.operation." + name() : key;
    }
}

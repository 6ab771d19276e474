package unnamed;

/**
 * The reader's text assistance for the keyboard: AI queries and translations of the focused
 * field's text.
 */
public interface TextAssistSession {
    boolean startQuery(String systemPrompt, String text, ResultCallback5 callback, String targetLanguage);

    boolean startTranslation(String text, String targetLanguage, ResultCallback5 callback);
}

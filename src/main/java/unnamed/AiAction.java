package unnamed;

/**
 * Sends a prompt to the AI. mode is null for a free prompt, or a template id such as "GRAMMAR",
 * "FORMAL" or "TRANSLATE" that selects how the prompt is worded or handled.
 */
public final class AiAction extends ActionBase {
    public final String prompt;
    public final String mode;

    public AiAction(String prompt, String mode) {
        prompt.getClass();
        this.prompt = prompt;
        this.mode = mode;
    }
}

package unnamed;

/**
 * The kinds of background work the keyboard's AI session hands out tokens for. Each target has at
 * most one current token.
 */
public enum AiTarget {
    AI,
    TRANSLATION,
    SUGGESTIONS,
    CAPITALIZATION
}

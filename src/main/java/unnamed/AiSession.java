package unnamed;

import java.util.EnumMap;

/**
 * Hands out the tokens that tie the keyboard's background work (AI, translation, suggestions,
 * auto-capitalisation) to one input session. generation changes whenever a session starts or
 * ends; a token stays current only while its generation is the live one and no newer token was
 * taken or the target cleared.
 */
public final class AiSession {
    public long generation;
    public boolean started;
    public long requestCounter;
    public final EnumMap<AiTarget, Token> tokens = new EnumMap<>(AiTarget.class);

    /** A new token for target; any earlier token of that target stops being current. */
    public final synchronized Token getToken(AiTarget target) {
        requestCounter += 1L;
        Token token = new Token(generation, target, requestCounter);
        tokens.put(target, token);
        return token;
    }

    public final Token createToken(AiTarget target) {
        return getToken(target);
    }

    public final synchronized void clear(AiTarget target) {
        tokens.remove(target);
    }

    public final synchronized boolean isCurrent(Token token) {
        return token != null && started && token.session == generation
                && token.equals(tokens.get(token.work));
    }

    public final boolean matches(Token token) {
        return isCurrent(token);
    }

    public final boolean isActive(Token token) {
        return isCurrent(token);
    }

    /** Ends a current token; false if it was no longer current. */
    public final synchronized boolean finishToken(Token token) {
        if (!isCurrent(token)) {
            return false;
        }
        tokens.remove(token.work);
        return true;
    }
}

/*
 * A checked answer of the settings assistant: the chosen catalog candidate (null for none), the
 * operation code, the explanation to show and the alternatives offered instead (a list of
 * candidates, empty unless the assistant asks the user to choose).
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class AssistantAnswer {
    public final Object target;
    public final int operation;
    public final Object explanation;
    public final Object alternatives;

    public AssistantAnswer(Object target, int operation, String explanation) {
        this(target, operation, explanation, Collections.emptyList());
    }

    public AssistantAnswer(Object target, int operation, String explanation, List alternatives) {
        this.target = target;
        this.operation = operation;
        this.explanation = explanation;
        this.alternatives = alternatives;
    }
}

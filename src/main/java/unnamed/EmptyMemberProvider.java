/*
 * Member index that holds nothing. Every key set is EmptySetHolder.INSTANCE, candidate lookup
 * gives SessionDefaults.INSTANCE, and both holder lookups give null.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;

public final class EmptyMemberProvider implements MemberIndex {
    public static final EmptyMemberProvider INSTANCE = new EmptyMemberProvider();

    @Override
    public Set getAllowedKeys() {
        return EmptySetHolder.INSTANCE;
    }

    @Override
    public Collection getCandidates(Binding binding) {
        // The getClass() call only rejects a null binding by throwing NullPointerException, and
        // its result is unused.
        binding.getClass();
        return SessionDefaults.INSTANCE;
    }

    @Override
    public FieldMemberHolder getOther(Binding binding) {
        binding.getClass();
        return null;
    }

    @Override
    public MethodMemberHolder getSpecial(Binding binding) {
        binding.getClass();
        return null;
    }

    @Override
    public Set getEmptyA() {
        return EmptySetHolder.INSTANCE;
    }

    @Override
    public Set getEmptyB() {
        return EmptySetHolder.INSTANCE;
    }
}

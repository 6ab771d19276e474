/*
 * Immutable holder for a filter aimed at either one Binding or a Collection, along with validators
 * and a Function2. The four convenience constructors require their target to be non-null, copy the
 * validator array, and leave ruleSet null; the two-argument forms supply a default from
 * DefaultChecks.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

public final class RequestFilter {
    public final ParamValidator[] rules;
    public final Binding pattern;
    public final Collection items;
    public final ConstraintSet ruleSet;
    public final Function2 comparator;

    public RequestFilter(Binding binding, ParamValidator[] validators) {
        this(binding, validators, DefaultChecks.PATTERN);
    }

    public RequestFilter(Binding binding, ParamValidator[] validators, Function2 constraintSet) {
        // Copying the array keeps later writes to the caller's array out of rules.
        this(Objects.requireNonNull(binding), null, null, constraintSet, Arrays.copyOf(validators, validators.length));
    }

    public RequestFilter(Collection collection, ParamValidator[] validators) {
        this(collection, validators, DefaultChecks.ITEMS);
    }

    public RequestFilter(Collection collection, ParamValidator[] validators, Function2 function2) {
        this(null, null, Objects.requireNonNull(collection), function2, Arrays.copyOf(validators, validators.length));
    }

    /**
     * The varargs constructor stores its arguments as given, with no copy and no null checks.
     */
    public RequestFilter(Binding binding, ConstraintSet constraintSet, Collection collection, Function2 function2, ParamValidator ... validators) {
        this.pattern = binding;
        this.ruleSet = constraintSet;
        this.items = collection;
        this.comparator = function2;
        this.rules = validators;
    }
}

/*
 * Resolver that passes name queries straight to a wrapped Expression but narrows lookups to
 * classifiers. findFunction passes on only ContextState or AliasDescriptor results.
 * findClassifiers limits the kind mask to classifier kinds and keeps only ClassifierDescriptor
 * elements.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public final class ForwardingResolver
extends AbstractResolver {
    public final Expression delegate;

    public ForwardingResolver(Expression expression) {
        // getClass() makes a null expression fail right away with NullPointerException.
        expression.getClass();
        this.delegate = expression;
    }

    @Override
    public final Set getFunctionNames() {
        return this.delegate.getFunctionNames();
    }

    @Override
    public final Set getClassifierNames() {
        return this.delegate.getClassifierNames();
    }

    @Override
    public final Descriptor findFunction(Binding binding, Subject subject) {
        binding.getClass();
        subject.getClass();
        Descriptor descriptor = this.delegate.findFunction(binding, subject);
        // A null from the delegate, or any descriptor of another type, makes the method return
        // null.
        if (descriptor != null) {
            ContextState contextState;
            if (descriptor instanceof ContextState) {
                contextState = (ContextState)descriptor;
            } else {
                contextState = null;
            }
            if (contextState != null) {
                return contextState;
            }
            if (descriptor instanceof AliasDescriptor) {
                return (AliasDescriptor)descriptor;
            }
        }
        return null;
    }

    @Override
    public final Collection findClassifiers(KindFilter kindFilter, Function2 filter) {
        kindFilter.getClass();
        // Only classifier kind bits survive the AND; if none are left, the delegate is not queried
        // and SessionDefaults.EMPTY is returned.
        int mask = KindFilter.CLASSIFIERS_MASK & kindFilter.kindMask;
        KindFilter restricted = mask != 0 ? new KindFilter(kindFilter.options, mask) : null;
        if (restricted == null) {
            return SessionDefaults.EMPTY;
        }
        Iterable iterable = this.delegate.findClassifiers(restricted, filter);
        ArrayList arrayList = new ArrayList();
        for (Object element : iterable) {
            // The delegate's results are filtered again by type, and their order is kept.
            if (!(element instanceof ClassifierDescriptor)) continue;
            arrayList.add(element);
        }
        return arrayList;
    }

    @Override
    public final Set getPropertyNames() {
        return this.delegate.getPropertyNames();
    }

    @Override
    public final String toString() {
        return "Classes from " + this.delegate;
    }
}

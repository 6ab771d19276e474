/*
 * Descriptor that is never default, base or abstract, and whose substitute step renames value
 * parameters after names carried by annotations on their types. After the base substitution, it
 * collects one annotated name per parameter. If there are none, or every name already matches, the
 * substituted descriptor is returned as is. Otherwise each parameter is copied with its annotated
 * name where present, and a second base substitution builds the result from those parameters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SubstitutedDescriptor extends BaseDescriptor {
    public SubstitutedDescriptor(ConfigSource c, SubstitutedDescriptor original, int kind, boolean isInner) {
        super(c, original, EmptyAnnotations.EMPTY, Visibility.PUBLIC, kind, Config.DEFAULT);
        this.isDeclared = true;
        this.isInner = isInner;
        this.isSynthesized = false;
    }

    @Override
    public final boolean isDefault() {
        return false;
    }

    @Override
    public final Descriptor copy(int paramId, Annotations args, ConfigSource type, ParentDescriptor original, Binding binding, Config result) {
        // Each getClass call here fails with NullPointerException when its value is null.
        type.getClass();
        // A paramId of 0 is rejected with a NullPointerException.
        if (paramId == 0) {
            throw null;
        }
        args.getClass();
        // The copy keeps this descriptor's isInner flag and uses paramId as its kind.
        return (Descriptor) new SubstitutedDescriptor(type, (SubstitutedDescriptor) original, paramId, this.isInner);
    }

    @Override
    public final Descriptor substitute(CopyBuilder builder) {
        SubstitutedDescriptor substituted = (SubstitutedDescriptor) super.substitute(builder);
        Descriptor descriptor = substituted;
        // A null substitution result leaves nothing to rename.
        if (descriptor == null) {
            return null;
        }
        List parameters = descriptor.getValueParameters();
        parameters.getClass();
        if (!parameters.isEmpty()) {
            // Nothing to rename unless some parameter type carries a name annotation
            Iterator iterator = parameters.iterator();
            KotlinType type;
            do {
                if (!iterator.hasNext()) {
                    return descriptor;
                }
                type = ((ValueParameter) iterator.next()).getType();
                type.getClass();
            } while (FunctionTypeUtils.getNameFromAnnotation(type) == null);
            Iterable allParameters = descriptor.getValueParameters();
            allParameters.getClass();
            // names holds one entry per parameter, null where a type carries no annotated name.
            ArrayList names = new ArrayList<>(CollectionSizes.sizeOf(allParameters));
            for (ValueParameter parameter : (Iterable<ValueParameter>) allParameters) {
                KotlinType parameterType = parameter.getType();
                parameterType.getClass();
                names.add(FunctionTypeUtils.getNameFromAnnotation(parameterType));
            }
            // offset counts the parameters beyond the collected names; only when it is 0 are the
            // names first compared with the current ones.
            int offset = descriptor.getValueParameters().size() - names.size();
            if (offset == 0) {
                List currentParameters = descriptor.getValueParameters();
                currentParameters.getClass();
                // Each pair joins a collected name (first) with a current parameter (second).
                ArrayList pairs = CollectionUtils2.pairwise(names, currentParameters);
                if (pairs.isEmpty()) {
                    return descriptor;
                }
                // Keep the descriptor as is when every name already matches
                Iterator pairIterator = pairs.iterator();
                Pair pair;
                do {
                    if (!pairIterator.hasNext()) {
                        return descriptor;
                    }
                    pair = (Pair) pairIterator.next();
                } while (ArrayUtils.objectsEqual((Binding) pair.first, ((ValueParameter) pair.second).getName()));
            }
            Iterable sourceParameters = descriptor.getValueParameters();
            sourceParameters.getClass();
            ArrayList renamedParameters = new ArrayList<>(CollectionSizes.sizeOf(sourceParameters));
            for (ValueParameter parameter : (Iterable<ValueParameter>) sourceParameters) {
                Binding name = parameter.getName();
                name.getClass();
                int index = parameter.index;
                // With offset 0, parameter index 2 reads names[2]; a negative nameIndex keeps the
                // original name.
                int nameIndex = index - offset;
                if (nameIndex >= 0) {
                    Binding annotatedName = (Binding) names.get(nameIndex);
                    // A null annotated name keeps the parameter's current name.
                    if (annotatedName != null) {
                        name = annotatedName;
                    }
                }
                // Each copy is tied to the substituted descriptor and keeps its index.
                renamedParameters.add(parameter.copy(substituted, name, index));
            }
            CopyBuilder copyBuilder = descriptor.newCopyBuilder(Options.DEFAULT);
            boolean missingName = false;
            // hasNamedParams becomes true as soon as any collected name is null.
            for (Object name : names) {
                if ((Binding) name == null) {
                    missingName = true;
                    break;
                }
            }
            copyBuilder.hasNamedParams = missingName;
            copyBuilder.parameters = renamedParameters;
            // The rebuilt descriptor keeps the substituted descriptor's original.
            copyBuilder.original = substituted.getOriginal();
            // Calls the base substitute directly, so this override does not run a second time on
            // the new builder.
            descriptor = ((SubstitutedDescriptor) descriptor).superSubstitute(copyBuilder);
            descriptor.getClass();
        }
        return descriptor;
    }

    @Override
    public final boolean isBase() {
        return false;
    }

    @Override
    public final boolean isAbstract() {
        return false;
    }

    // Runs the base substitution on the instance it is called on.
    private Descriptor superSubstitute(CopyBuilder builder) {
        return super.substitute(builder);
    }
}

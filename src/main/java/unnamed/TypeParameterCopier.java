/*
 * Builds a descriptor copy of a function class. It takes the leading run of IN-variance type
 * parameters and turns each one into a value parameter of the copy. The copy is then initialized
 * with the class's this receiver, the last type parameter as return type, abstract modality and
 * default visibility.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class TypeParameterCopier {

	/**
	 * Builds an abstract copy whose value parameters mirror the leading in-variance type
	 * parameters of the given function class.
	 */
	public static SubstitutedDescriptor createConstructorCopy(FunctionClass functionClass, boolean flag) {
        List typeParameters = functionClass.typeParameters;
        SubstitutedDescriptor copy = new SubstitutedDescriptor(functionClass, null, 1, flag);
        ReceiverParameter receiver = functionClass.getThisReceiver();
        ArrayList leading = new ArrayList();
        Iterator iterator = typeParameters.iterator();
        // The scan stops at the first parameter that is not IN. Example: [in P1, in P2, out R]
        // gives [P1, P2].
        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (((TypeParameterDeclaration) element).getVariance() != Variance2.IN_VARIANCE) {
                break;
            }

            leading.add(element);
        }

        // withIndex supplies the position used as each value parameter's index.
        IndexedIterable indexed = CollectionOps.withIndex(leading);
        ArrayList parameters = new ArrayList(CollectionSizes.sizeOrDefault(indexed));
        Iterator indexedIterator = indexed.iterator();
        while (true) {
            IndexedIterator current = (IndexedIterator) indexedIterator;
            if (!current.source.hasNext()) {
                break;
            }

            IndexedItem item = (IndexedItem) current.next();
            int index = item.index;
            TypeParameterDeclaration typeParameter = (TypeParameterDeclaration) item.value;
            String name = typeParameter.getName().asString();
            String parameterName;
            // T is renamed instance and E becomes receiver. Other names are lowercased with
            // Locale.ROOT so the result does not depend on the device locale; for example, P1
            // becomes p1.
            if (name.equals("T")) {
                parameterName = "instance";
            } else if (name.equals("E")) {
                parameterName = "receiver";
            } else {
                parameterName = name.toLowerCase(Locale.ROOT);
            }

            // Each parameter has empty annotations, no default value, no crossinline or noinline
            // flag and no vararg element type.
            parameters.add(new ValueParameter(copy, null, index, EmptyAnnotations.INSTANCE, Binding.identifier(parameterName),
                    typeParameter.getDefaultType(), false, false, false, null, Config.EMPTY));
        }

        // The return type comes from the last type parameter overall, not from the leading run.
        DefaultTypeRef returnType = ((TypeParameterDeclaration) typeParameters.get(typeParameters.size() - 1)).getDefaultType();
        ClassModifier modifier = ClassModifier.ABSTRACT;
        VisibilityKind visibility = VisibilityDefaults.DEFAULT;
        SessionDefaults empty;
        copy.initialize(null, receiver, empty = SessionDefaults.EMPTY, empty, parameters, returnType, modifier, visibility);
        // Parameter names are marked stable on the copy.
        copy.stableParameterNames = true;
        return copy;
    }

}

/*
 * Stands for a type that could not be resolved, carrying an error kind and the arguments formatted
 * into its message. It reports itself as unresolved, exposes no members or parameters, and uses
 * the shared default model context and error classifier.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class ErrorUnresolvedType implements Groupable {
    public final String message;
    public final ErrorKind errorType;
    public final String[] args;

    public ErrorUnresolvedType(ErrorKind errorKind, String... strArr) {
        Object[] copyOf;
        // Calling getClass throws NullPointerException on a null kind before any field is set.
        errorKind.getClass();
        this.errorType = errorKind;
        this.args = strArr;
        Object[] objArr = new Object[1];
        String str = errorKind.format;
        copyOf = Arrays.copyOf(strArr, strArr.length);
        // The kind's format string is filled with the arguments and then wrapped, e.g. format
        // "Unknown %s" with "Foo" gives "[Error type: Unknown Foo]"; too few arguments throw
        // MissingFormatArgumentException.
        objArr[0] = String.format(str, Arrays.copyOf(copyOf, copyOf.length));
        // The message is built once here, and toString returns it as is.
        this.message = String.format("[Error type: %s]", Arrays.copyOf(objArr, 1));
    }

    @Override
    public final boolean isResolvedType() {
        return false;
    }

    @Override
    public final Collection getMembers() {
        return EmptyItemList.INSTANCE;
    }

    @Override
    public final ModelContext getModelContext() {
        return (DefaultModelContext) DefaultModelContext.lazyInstance.getValue();
    }

    @Override
    public final List getParameters() {
        return EmptyItemList.INSTANCE;
    }

    @Override
    public final String toString() {
        return this.message;
    }

    @Override
    public final Classifier getClassifier() {
        ErrorClassifiers.INSTANCE.getClass();
        return ErrorClassifiers.errorClass;
    }
}

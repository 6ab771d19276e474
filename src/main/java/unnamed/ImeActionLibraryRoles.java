/*
 * The roles of ImeAction that belong to library copies with no place in the running program: a
 * coroutine context element cast (18), the default connection opener of the local model
 * downloader as its compiled Kotlin had it (19; the Kotlin ModelDownloader keeps its own), a
 * sequence iterator (20) and the Kotlin-reflect type-argument rendering (any other opcode, built
 * from a TypeConstructor). Their types and callees are absent from the tree, so these members were
 * taken out of ImeAction as they were written; nothing calls this class and it stays out of the
 * build.
 */
package unnamed;

import com.ixlezo.accessimindsdk.ai.local.ModelDownloader;

import java.net.URL;

import kotlin.jvm.functions.Function1;

public final class ImeActionLibraryRoles implements Function1 {

    public final int opcode;

    /**
     * Always selects opcode 23, which falls to the default branch that renders a type argument.
     */
    public ImeActionLibraryRoles(final TypeConstructor returnType) {
        this.opcode = 23;
    }

    public ImeActionLibraryRoles(final int opcode) {
        this.opcode = opcode;
    }

    @Override
    public final Object invoke(final Object o) {
        Object result = null;

        switch (this.opcode) {

            case 18: {
                final ContextElement element = (ContextElement) o;
                // Returns null for any element that is not a TargetElement.
                return element instanceof TargetElement ? (TargetElement) element : null;
            }

            case 19:
                return ModelDownloader.fetch((URL) o);

            case 20: {
                final ElementSequence sequence = (ElementSequence) o;
                return sequence.iterator();
            }

            default: {
                // Render a type argument as "*", "in T", "out T" or "T"
                final TypeArgument argument = (TypeArgument) o;
                final Variance variance = argument.variance;
                // A null variance renders as the star projection.
                if (variance == null) {
                    return "*";
                }
                final TypeDescriptor type = argument.type;
                final TypeConstructor constructor = type instanceof TypeConstructor ? (TypeConstructor) type : null;
                // A TypeConstructor renders through render(true). Any other type goes through
                // String.valueOf, so a null type renders as "null".
                final String rendered = constructor != null ? constructor.render(true) : String.valueOf(type);
                // Relies on the declaration order of Variance: ordinal 0 gets no prefix, 1 gets
                // "in " and 2 gets "out ".
                final int ordinal = variance.ordinal();
                if (ordinal == 0) {
                    result = rendered;
                } else if (ordinal == 1) {
                    result = "in ".concat(rendered);
                } else if (ordinal == 2) {
                    result = "out ".concat(rendered);
                } else {
                    // If noBranchMatched returns, the result is null.
                    Errors.noBranchMatched();
                }
                return result;
            }
        }
    }
}

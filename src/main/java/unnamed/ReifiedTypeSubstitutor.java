/*
 * Rewrites a type so each type argument becomes its parameter's first upper bound, resolved
 * recursively. The substituted type's parameters are read through a capture and must match its
 * arguments in number. The type is then rebuilt twice with the same annotations: once with the
 * resolved bounds and once with star projections. The two are merged with ValueMerger.merge. Every
 * error message names ownerSuperTypeCall for context.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class ReifiedTypeSubstitutor {

  public static KType resolveUpperBounds(final KType kType, final KType ownerSuperTypeCall) {
    final TypeSubstitution typeSubstitution = TypeSubstitutor.create(ProtoDefaults.DEFAULT, kType);

    final KType substitutedType = (KType) TypeSubstitutor.substitute(typeSubstitution);

    final List<TypeProjection> props = substitutedType.getArguments();
    // A type with no arguments is returned as substituted, which ends the recursion.
    if (props.isEmpty()) return substitutedType;

    final CaptureContext s = TypeUtils.INSTANCE.createCapture((TypeMarker) substitutedType);
    final int totalTypeParameters = TypeUtils.INSTANCE.parameterCount(s);
    final List<TypeParameter> params = new ArrayList<>(totalTypeParameters);
    for (int index = 0; index < totalTypeParameters; index++) {
      params.add((TypeParameter) TypeUtils.INSTANCE.getParameter(s, index));
    }

    if (params.size() != props.size()) {
      throw new IllegalStateException(("Error inside type '" + ownerSuperTypeCall + "'. '" + substitutedType + "' params (" + params.size() + ") vs args (" + props.size() + ") mismatch.").toString());
    }

    final List resolvedTypeParameters = new ArrayList<>(CollectionSizes.sizeOrDefault(params));
    for (final TypeParameter parameter : params) {
      // Only the first upper bound is used. For example, List<String> whose parameter is bounded
      // by Any? resolves the argument to Any?, builds List<Any?> and List<*>, and merges them.
      final KType itBound = (KType) StringJoiner.firstOrNull(parameter.getUpperBounds());
      if (itBound == null) {
        throw new IllegalStateException(("Error inside type '" + ownerSuperTypeCall + "'. Parameter '" + parameter + "' has no upper bounds. There must always be at least the default 'Any?' upper bound").toString());
      }
      resolvedTypeParameters.add(TypeProjectionFactory.create(ReifiedTypeSubstitutor.resolveUpperBounds(itBound, ownerSuperTypeCall)));
    }

    final DenotableType fqName = substitutedType.getDenotable();
    if (fqName == null) {
      throw new IllegalStateException(("Error inside type '" + ownerSuperTypeCall + "'. The current type '" + substitutedType + "' is not denotable").toString());
    }

    final KType newBaseType = TypeFactory2.create(fqName, resolvedTypeParameters, substitutedType.getAnnotations(), 4);
    final List<TypeProjection> mutableProperties2 = new ArrayList<>(params.size());

    int i = 0;
    final int count = params.size();
    // Adds one STAR per parameter. With count 2, the loop adds at i=0, tests 1 < 2, adds again,
    // then tests 2 < 2 and stops.
    if (0 < count) {
      do {
        mutableProperties2.add(TypeProjection.STAR);
      } while ((i++) + 1 < count);
    }
    final KType baseType = TypeFactory2.create(fqName, mutableProperties2, substitutedType.getAnnotations(), 4);
    return ValueMerger.merge(newBaseType, baseType, true);
  }

}

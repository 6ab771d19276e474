/*
 * Computes a pair of types for a given type, recursing into its parts, with captured projections
 * and type arguments widened or narrowed depending on variance. approximateCapturedTypes handles
 * three shapes: an en0 type split into two parts by z54, a type whose constructor is a vs, and an
 * ordinary type whose arguments are processed one by one. replaceTypeArguments then rebuilds a
 * type from the per-argument results, choosing a projection for each argument. Both methods are
 * static and share no state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public abstract class CapturedTypeApproximation {
    /**
     * Returns a ce of two types, where the first element plays the lower role and the second the
     * upper role throughout the recursion. type.getClass() throws NullPointerException on a null
     * type before any work.
     */
    public static final ce approximateCapturedTypes(ta1 type) {
        type.getClass();
        // For an en0 type, the parts from z54.a and z54.b are approximated separately, and their
        // matching elements are recombined through wm4.a and f45.b.
        if (type.s0() instanceof en0) {
            ce lowerBounds = CapturedTypeApproximation.approximateCapturedTypes(z54.a(type));
            ce upperBounds = CapturedTypeApproximation.approximateCapturedTypes(z54.b(type));
            ta1 lower = f45.b(wm4.a(z54.a((ta1) lowerBounds.a), z54.b((ta1) upperBounds.a)), type);
            ta1 upper = f45.b(wm4.a(z54.a((ta1) lowerBounds.b), z54.b((ta1) upperBounds.b)), type);

            return new ce(lower, upper);
        } else {
            xu2 constructor = type.p0();
            // A vs constructor carries its own projection; its bound becomes the captured type,
            // with the nullability flag q0() of the outer type applied.
            if (type.p0() instanceof vs) {
                constructor.getClass();
                cw2 projection = ((vs) constructor).G();
                ta1 bound = projection.b();
                bound.getClass();
                ta1 capturedType = nw2.h(bound, type.q0());
                // IN_VARIANCE puts the captured type first and b45.d(type).p() second;
                // OUT_VARIANCE puts b45.d(type).o() first and the captured type second.
                switch (projection.a()) {
                    case IN_VARIANCE:
                        return new ce(capturedType, b45.d(type).p());
                    case OUT_VARIANCE:
                        return new ce(nw2.h(b45.d(type).o(), type.q0()), capturedType);
                    default:
                        ErrorThrower.throwAssertionValue(projection, "Only nontrivial projections should have been captured, not: ");
                        return null;
                }

            } else {
                // A type with no arguments, or whose argument count differs from its constructor's
                // parameter count, is returned unchanged as both elements.
                if (type.n0().isEmpty() || type.n0().size() != constructor.g().size()) {
                    return new ce(type, type);
                }
                ArrayList lowerArguments = new ArrayList();
                ArrayList upperArguments = new ArrayList();
                List arguments = type.n0();
                List parameters = constructor.g();
                parameters.getClass();
                // Each pair from jx.T holds an argument projection in f and its matching parameter
                // in g.
                for (vt1 pair : (ArrayList<vt1>) jx.T(arguments, parameters)) {
                    cw2 typeProjection = (cw2) pair.f;
                    vv2 parameter = (vv2) pair.g;
                    parameter.getClass();
                    tz2 parameterVariance = parameter.F();
                    if (parameterVariance == null) {
                        hw2.a(35);
                        throw null;
                    }
                    if (typeProjection == null) {
                        hw2.a(36);
                        throw null;
                    }
                    hw2 substitutor = hw2.b;
                    // When c() holds on the projection, the variance is forced to OUT_VARIANCE;
                    // otherwise hw2.b merges the parameter's declared variance with the
                    // projection's.
                    tz2 variance = typeProjection.c() ? tz2.OUT_VARIANCE : hw2.b(parameterVariance, typeProjection.a());
                    ou2 argument;
                    // Each ou2 holds the parameter, a first type and a second type; the side a
                    // projection leaves open is filled from hc0.e(parameter).
                    switch (variance) {
                        case INVARIANT:
                            argument = new ou2(parameter, Objects.requireNonNull(typeProjection.b()), Objects.requireNonNull(typeProjection.b()));
                            break;
                        case IN_VARIANCE:
                            argument = new ou2(parameter, Objects.requireNonNull(typeProjection.b()), Objects.requireNonNull(hc0.e(parameter).p()));
                            break;
                        case OUT_VARIANCE:
                            argument = new ou2(parameter, hc0.e(parameter).o(), Objects.requireNonNull(typeProjection.b()));
                            break;
                        default:
                            ErrorThrower.throwInternal();
                            return null;
                    }

                    if (typeProjection.c()) {
                        lowerArguments.add(argument);
                        upperArguments.add(argument);
                    } else {
                        // Both types of the argument are approximated again, then crossed over:
                        // the first result argument takes inUpper with outLower, and the second
                        // takes inLower with outUpper.
                        ce inBounds = CapturedTypeApproximation.approximateCapturedTypes(argument.b);
                        ta1 inLower = (ta1) inBounds.a;
                        ta1 inUpper = (ta1) inBounds.b;
                        ce outBounds = CapturedTypeApproximation.approximateCapturedTypes(argument.c);
                        ta1 outLower = (ta1) outBounds.a;
                        ta1 outUpper = (ta1) outBounds.b;
                        vv2 param = argument.a;

                        ou2 lowerArgument = new ou2(param, inUpper, outLower);
                        ou2 upperArgument = new ou2(param, inLower, outUpper);

                        lowerArguments.add(lowerArgument);
                        upperArguments.add(upperArgument);
                    }
                }

                // the lower bound collapses when any argument has an inconsistent in/out pair
                boolean lowerIsTrivial = false;
                Iterator iterator = lowerArguments.iterator();
                while (iterator.hasNext()) {
                    ou2 argument = (ou2) iterator.next();
                    argument.getClass();
                    if (!va1.a.b(argument.b, argument.c)) {
                        lowerIsTrivial = true;
                        break;
                    }
                }
                ta1 left = lowerIsTrivial
                        ? b45.d(type).o() : replaceTypeArguments(type, lowerArguments);
                return new ce(left, replaceTypeArguments(type, upperArguments));
            }
        }
    }

    /**
     * Builds one al2 per ou2, in list order, and w35.c puts the new arguments back into the type.
     */
    public static final ta1 replaceTypeArguments(ta1 type, ArrayList arrayList) {
        type.n0().size();
        arrayList.size();

        ArrayList newArguments = new ArrayList(lx.h(arrayList));

        for (ou2 argument : (ArrayList<ou2>) arrayList) {
            argument.getClass();
            ta1 upper = argument.c;
            ta1 lower = argument.b;
            vv2 parameter = argument.a;
            va1.a.b(lower, upper);

            al2 newArgument;
            // Equal types per tx0.a, or an IN_VARIANCE parameter, give a plain argument. Otherwise
            // the projection repeats no variance the parameter already declares: an OUT_VARIANCE
            // parameter with an OUT-projected second type yields INVARIANT.
            if (tx0.a(lower, upper) || parameter.F() == tz2.IN_VARIANCE) {
                newArgument = new al2(lower);
            } else if (d91.F(lower) && parameter.F() != tz2.IN_VARIANCE) {
                newArgument = new al2(upper, (tz2.OUT_VARIANCE == parameter.F())
                        ? tz2.INVARIANT : tz2.OUT_VARIANCE);
            } else {
                if (upper == null) {
                    d91.a(140);
                    throw null;
                }
                newArgument = (d91.y(upper) && upper.q0())
                        ? new al2(lower, (tz2.IN_VARIANCE == parameter.F())
                        ? tz2.INVARIANT : tz2.IN_VARIANCE)
                        : new al2(upper, (tz2.OUT_VARIANCE == parameter.F())
                        ? tz2.INVARIANT : tz2.OUT_VARIANCE);
            }
            newArguments.add(newArgument);
        }

        return w35.c(type, newArguments, null, 6);
    }
}

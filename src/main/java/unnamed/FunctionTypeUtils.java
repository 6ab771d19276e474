/*
 * Builds and reads function types whose type arguments are laid out as context receivers, then an
 * optional receiver, then value parameters, then the return type. createFunctionType writes that
 * layout, marks a receiver with an xk2.p annotation, and stores the context-receiver count under
 * xk2.q. getArityFromAnnotation reads the count back, and getArgumentTypes, getValueParameters and
 * getExtensionReceiverType slice the type's n0 arguments by it. isSuspendFunctionType and
 * isSuspendType classify a type by the class id found through lookupClassId.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class FunctionTypeUtils {
    public static final uh2 createFunctionType(d91 modelContext, n9 annotations, ta1 dispatchReceiver, List contextReceivers, ArrayList parameterTypes, ta1 returnType, boolean z) {
        qn1 classDescriptor;
        n9 annotations2 = os0.h;
        int size = contextReceivers.size() + parameterTypes.size();
        ArrayList arrayList = new ArrayList(size + (dispatchReceiver == null ? 0 : 1) + 1);
        ArrayList arrayList2 = new ArrayList(lx.h(contextReceivers));
        for (ta1 kotlinType : (List<ta1>) contextReceivers) {
            kotlinType.getClass();
            arrayList2.add(new al2(kotlinType));
        }
        arrayList.addAll(arrayList2);
        al2 singleElementIterable = null;
        if (dispatchReceiver != null) {
            singleElementIterable = new al2(dispatchReceiver);
        }
        if (singleElementIterable != null) {
            arrayList.add(singleElementIterable);
        }
        int i = 0;
        for (Object obj : parameterTypes) {
            int i2 = i + 1;
            // i turns negative only after int overflow, in which case kx.g() is called and the
            // method throws.
            if (i < 0) {
                kx.g();
                throw null;
            }
            ta1 kotlinType2 = (ta1) obj;
            kotlinType2.getClass();
            arrayList.add(new al2(kotlinType2));
            i = i2;
        }
        arrayList.add(new al2(returnType));
        // The arity excludes the return type: one context receiver, a receiver and two parameters
        // give five arguments and arity 4, so the non-z branch looks up "Function4".
        int size2 = contextReceivers.size() + parameterTypes.size() + (dispatchReceiver == null ? 0 : 1);
        if (z) {
            classDescriptor = modelContext.w(size2);
        } else {
            bp1 binding = yk2.a;
            StringBuilder sb = new StringBuilder();
            sb.append("Function");
            sb.append(size2);
            classDescriptor = modelContext.k(sb.toString());
        }
        if (dispatchReceiver != null) {
            no0 path = xk2.p;
            // The annotation is added only if it is absent, and the stored argument for xk2.q
            // below is the context-receiver count; if jx.C yields an empty list, the shared os0.h
            // annotations are used instead.
            if (!annotations.b(path)) {
                bi0 emptyArguments = bi0.f;
                ArrayList arrayList3 = jx.C(annotations, new cq(modelContext, path, emptyArguments));
                annotations = arrayList3.isEmpty() ? annotations2 : new q9(arrayList3, 0);
            }
        }
        if (!contextReceivers.isEmpty()) {
            int size3 = contextReceivers.size();
            no0 path2 = xk2.q;
            if (!annotations.b(path2)) {
                Map singletonMap = Collections.singletonMap(yk2.e, new jx0(size3));
                singletonMap.getClass();
                ArrayList arrayList4 = jx.C(annotations, new cq(modelContext, path2, singletonMap));
                annotations = arrayList4.isEmpty() ? annotations2 : new q9(arrayList4, 0);
            }
        }
        return wm4.b(g35.b(annotations), classDescriptor, arrayList);
    }

    /**
     * Returns a name only when the type carries xk2.r, the value jx.H takes from its arguments is
     * a jm2 holding a String, and bp1.f accepts that string; every other case gives null.
     */
    public static final bp1 getNameFromAnnotation(ta1 kotlinType) {
        c9 annotation = kotlinType.getAnnotations().e(xk2.r);
        if (annotation != null) {
            Object single = jx.H(annotation.k().values());
            jm2 nameValue = single instanceof jm2 ? (jm2) single : null;
            if (nameValue != null) {
                String name = (String) nameValue.a;
                if (name != null) {
                    String str = !bp1.f(name) ? null : name;
                    if (str != null) {
                        return bp1.e(str);
                    }
                }
            }
        }
        return null;
    }

    public static final ar0 lookupClassId(oo0 fqNameUnsafe) {
        // Only names where d() holds and c() does not are looked up; cr0.b is queried with i().b()
        // and g().b(), and a miss gives null.
        if (fqNameUnsafe.d() && !fqNameUnsafe.c()) {
            cr0 extractor = cr0.b;
            br0 found = extractor.a(fqNameUnsafe.i().b(), fqNameUnsafe.g().b());
            if (found != null) {
                return found.a;
            }
        }
        return null;
    }

    public static final List getArgumentTypes(ta1 kotlinType) {
        kotlinType.getClass();
        isSuspendFunctionType(kotlinType);
        int arityFromAnnotation = getArityFromAnnotation(kotlinType);
        if (arityFromAnnotation == 0) {
            return ai0.f;
        }
        // Takes the first count arguments, which are the context receivers, and unwraps each
        // projection with b().
        List subList = kotlinType.n0().subList(0, arityFromAnnotation);
        ArrayList arrayList = new ArrayList(lx.h(subList));
        for (cw2 projection : (Iterable<cw2>) subList) {
            arrayList.add(projection.b());
        }
        return arrayList;
    }

    public static final List getValueParameters(ta1 kotlinType) {
        kotlinType.getClass();
        isSuspendFunctionType(kotlinType);
        List arguments = kotlinType.n0();
        int arityFromAnnotation = getArityFromAnnotation(kotlinType);
        // Skips the context receivers, plus the receiver slot when the type is a suspend function
        // type carrying xk2.p, and drops the last argument, the return type. For example, [C, R,
        // P1, P2, Ret] with count 1 gives [P1, P2]. subList throws if the start passes the end.
        return arguments.subList(arityFromAnnotation + (isSuspendFunctionType(kotlinType) && kotlinType.getAnnotations().e(xk2.p) != null ? 1 : 0), arguments.size() - 1);
    }

    public static final ta1 getExtensionReceiverType(ta1 kotlinType) {
        kotlinType.getClass();
        isSuspendFunctionType(kotlinType);
        if (kotlinType.getAnnotations().e(xk2.p) == null) {
            return null;
        }
        // The receiver sits right after the context receivers, at the index equal to their count.
        return ((cw2) kotlinType.n0().get(getArityFromAnnotation(kotlinType))).b();
    }

    public static final boolean isSuspendFunctionType(ta1 kotlinType) {
        kotlinType.getClass();
        gw classifier = kotlinType.p0().y();
        if (classifier == null) {
            return false;
        }
        ar0 lookupClassId = null;
        if (classifier instanceof qn1) {
            // Only qn1 classifiers accepted by d91.J get a class id; otherwise the comparisons
            // below see null.
            if (d91.J(classifier)) {
                int marker = hc0.a;
                oo0 fqNameUnsafe = fc0.f(classifier);
                lookupClassId = lookupClassId(fqNameUnsafe);
            }
        }
        // Either wq0.d or zq0.d counts here, while isSuspendType accepts only zq0.d.
        if (tx0.a(lookupClassId, wq0.d)) {
            return true;
        }
        return tx0.a(lookupClassId, zq0.d);
    }

    public static final boolean isSuspendType(ta1 kotlinType) {
        kotlinType.getClass();
        gw classifier = kotlinType.p0().y();
        ar0 kind = null;
        if (classifier != null && (classifier instanceof qn1) && d91.J(classifier)) {
            int marker = hc0.a;
            oo0 fqNameUnsafe = fc0.f(classifier);
            kind = lookupClassId(fqNameUnsafe);
        }
        return tx0.a(kind, zq0.d);
    }

    public static final int getArityFromAnnotation(ta1 kotlinType) {
        kotlinType.getClass();
        c9 annotation = kotlinType.getAnnotations().e(xk2.q);
        if (annotation == null) {
            return 0;
        }
        g00 value = (g00) ti1.a(annotation.k(), yk2.e);
        // getClass() makes a missing yk2.e argument fail with a NullPointerException instead of
        // yielding a count.
        value.getClass();
        return ((Number) ((jx0) value).a).intValue();
    }
}

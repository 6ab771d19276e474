/*
 * The roles of TaggedDelegate that belong to library copies with no place in the running program:
 * the Kotlin type system context and its type-constructor matching (kinds 22 and 0), the Kotlin
 * annotation loader over protobuf metadata (kind 4), the callable-reference visitor (kind 9), the
 * predefined-signature builder (kind 10), the weakly held self-pruning link chain (kind 18), the
 * AppCompat action-mode callback wrapper, the emoji editable factory setup (kind 11), the
 * datatransport event loading (kind 25) and backend discovery, the solver variable printout
 * (kind 23), and a keyboard AI-panel callback that no code builds.
 * Their types are absent from the tree, so these members were taken out of TaggedDelegate as they
 * were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class TaggedDelegateLibraryRoles
    implements yy2,
        s9,
        ca,
        h6,
        v90,
        dn1,
        nx,
        nl2,
        iw2 {
  public Object primary;
  public Object secondary;
  public final int kind;

  /**
   * L() uses this form with kind 25 to pass a store and a transport context to apply().
   */
  public TaggedDelegateLibraryRoles(Object primary, int kind, Object secondary) {
    this.kind = kind;
    this.primary = primary;
    this.secondary = secondary;
  }

  public TaggedDelegateLibraryRoles(String str, Set names) {
    this.kind = 10;
    this.primary = str;
    this.secondary = names;
  }

  public TaggedDelegateLibraryRoles(kn1 referent, dn1 next) {
    this.kind = 18;
    // The referent is held strongly when mode is 1 or 3, or when mode is 4 and m1() is at most 32,
    // and weakly otherwise; for example mode 4 with m1() 40 becomes a WeakReference, while mode 4
    // with m1() 10 stays a direct reference.
    int mode = referent.G1();
    // Only some referents are held weakly.
    this.primary =
        mode != 1 && mode != 3 && (mode != 4 || referent.m1() > 32)
            ? new WeakReference<>(referent)
            : referent;
    this.secondary = next;
  }

  public TaggedDelegateLibraryRoles(e54 context, a64 index) {
    this.kind = 0;
    this.primary = context;
    this.secondary = al6.a(index);
  }

  /**
   * The annotation methods read extension fields from the protocol in primary and convert each
   * annotation through the TaggedHolderLibraryRoles in secondary.
   */
  public TaggedDelegateLibraryRoles(xs1 module, v47 notFoundClasses, lr protocol) {
    this.kind = 4;
    this.primary = protocol;
    this.secondary = new TaggedHolderLibraryRoles(module, notFoundClasses);
  }

  public TaggedDelegateLibraryRoles(HashMap matchingTypeConstructors, bf1 equalityAxioms) {
    this.kind = 22;
    this.primary = matchingTypeConstructors;
    this.secondary = equalityAxioms;
  }

  /**
   * Both slots point at the same container because V reads it from secondary while a0 reads it
   * from primary.
   */
  public TaggedDelegateLibraryRoles(v91 container) {
    this.kind = 9;
    this.primary = container;
    this.secondary = container;
  }

  public TaggedDelegateLibraryRoles(v42 source) {
    this.kind = 23;
    this.secondary = source;
  }

  public TaggedDelegateLibraryRoles(EditText editText) {
    this.kind = 11;
    this.primary = editText;
    // The watcher is attached before the editable factory is set, so it is already in place when
    // the first editable is produced by the new factory.
    kk0 watcher = new kk0(editText);
    this.secondary = watcher;
    editText.addTextChangedListener(watcher);
    // Double-checked creation: the unsynchronized null test keeps the common path lock-free, and
    // the second test inside the lock stops two threads from each creating and publishing a
    // factory.
    if (yj0.b == null) {
      Object lock = yj0.a;
      synchronized (lock) {
        if (yj0.b == null) {
          yj0 factory = new yj0();
          try {
            // Passing false loads the class without initializing it; if the lookup fails, yj0.c
            // stays unset but the factory is still published.
            yj0.c =
                Class.forName(
                    "android.text.DynamicLayout$ChangeWatcher", false, yj0.class.getClassLoader());
          } catch (Throwable ignored) {
            // The watcher class is optional.
          }
          // The factory is published only after the class lookup has been tried, so a thread that
          // sees a non-null yj0.b never repeats the lookup.
          yj0.b = factory;
        }
      }
    }
    editText.setEditableFactory(yj0.b);
  }

  /**
   * Unwraps whichever form the kind-18 constructor chose; it returns null once a weakly held
   * referent has been collected, and callers treat null as a dead link.
   */
  public kn1 getReferent() {
    Object referent = this.primary;
    return (kn1) (referent instanceof WeakReference ? ((WeakReference) referent).get() : referent);
  }

  /**
   * Both this method and onSuccess go through runWithSession with the IME from primary, the
   * request handle from secondary and the IME's aiPanel; they differ only in the task passed, and
   * onSuccess also hands the result string to it.
   */
  @Override
  public void A() {
    AccessimindIME ime = (AccessimindIME) this.primary;
    AccessimindIME.runWithSession(ime, (AiRequestHandle2) this.secondary, ime.aiPanel, new q4(ime, 6));
  }

  @Override
  public void onSuccess(String result) {
    AccessimindIME ime = (AccessimindIME) this.primary;
    AccessimindIME.runWithSession(
        ime, (AiRequestHandle2) this.secondary, ime.aiPanel, new k5(ime, result, 1));
  }

  @Override
  public gq2 A0(af1 type) {
    return a35.g(type);
  }

  @Override
  public hu C(iu constructor) {
    return a35.W(constructor);
  }

  @Override
  public boolean p(iu constructor) {
    return constructor instanceof cu;
  }

  /**
   * A captured type is replaced by its original through originalTypeOf before being passed to
   * a35.d.
   */
  @Override
  public iu x0(lk2 underlying) {
    return a35.d(this, originalTypeOf(underlying));
  }

  @Override
  public iu s(iq2 ktType) {
    return a35.d(this, ktType);
  }

  @Override
  public gq2 i(dq0 flexible) {
    return a35.N(flexible);
  }

  @Override
  public gq2 h(dq0 flexible) {
    return a35.Y(flexible);
  }

  @Override
  public gq2 g(lk2 simpleType) {
    return a35.a0(simpleType, true);
  }

  @Override
  public lk2 g_3(lk2 simpleType) {
    return a35.a0(simpleType, false);
  }

  @Override
  public lk2 h_3(dq0 flexible) {
    return a35.Y(flexible);
  }

  @Override
  public lk2 i_2(dq0 flexible) {
    return a35.N(flexible);
  }

  @Override
  public xt o0(iu constructor) {
    return a35.j(constructor);
  }

  @Override
  public lk2 t0(lk2 type) {
    return a35.i(type);
  }

  /**
   * Returns the next link of the kind-18 chain stored in secondary.
   */
  @Override
  public dn1 i0() {
    return (dn1) secondary;
  }

  /**
   * This type has no kd1 to report, so every call throws.
   */
  @Override
  public kd1 f() {
    throw new UnsupportedOperationException("Not supported");
  }

  @Override
  public boolean X(ef1 type) {
    return type instanceof yv1;
  }

  @Override
  public boolean c1(ef1 type) {
    return a35.B(type);
  }

  @Override
  public lk2 v0(ef1 type) {
    return a35.g(type);
  }

  @Override
  public p43 j0(ef1 type) {
    // Uses a35.g's result when it is present and otherwise falls back to the lower bound from f0
    // before asking a35.X.
    lk2 flexibleBounds = a35.g(type);
    return a35.X(flexibleBounds == null ? f0(type) : flexibleBounds);
  }

  @Override
  public lk2 f0(ef1 type) {
    aq0 flexible = a35.f(type);
    if (flexible != null) {
      gq2 lower = a35.N(flexible);
      if (lower != null) {
        return lower;
      }
    }
    gq2 simple = a35.g(type);
    Objects.requireNonNull(simple, "simpleType");
    return simple;
  }

  @Override
  public lk2 q(ef1 type) {
    aq0 flexible = a35.f(type);
    if (flexible != null) {
      gq2 upper = a35.Y(flexible);
      if (upper != null) {
        return upper;
      }
    }
    gq2 simple = a35.g(type);
    Objects.requireNonNull(simple, "simpleType");
    return simple;
  }

  @Override
  public g43 T0(lk2 type) {
    return a35.c(type);
  }

  @Override
  public h43 J(hu argument) {
    return a35.S(argument);
  }

  @Override
  public boolean t(h43 argument) {
    return a35.K(argument);
  }

  @Override
  public int u(g43 typeArgumentsList) {
    if (typeArgumentsList instanceof lk2) {
      return a35.b((ef1) typeArgumentsList);
    }
    if (typeArgumentsList instanceof ef) {
      return ((ef) typeArgumentsList).size();
    }
    StringBuilder builder =
        new StringBuilder("unknown type argument list type: ").append(typeArgumentsList);
    Class listClass = typeArgumentsList.getClass();
    HookDispatcher.appendAndThrowState(builder, nh2.a.b(listClass));
    return 0;
  }

  @Override
  public int o(ef1 type) {
    return a35.b(type);
  }

  @Override
  public h43 F0(g43 typeArgumentsList, int index) {
    if (typeArgumentsList instanceof iq2) {
      return a35.l((ef1) typeArgumentsList, index);
    }
    if (typeArgumentsList instanceof ef) {
      Object element = ((ef) typeArgumentsList).get(index);
      Objects.requireNonNull(element);
      return (h43) element;
    }
    StringBuilder builder =
        new StringBuilder("unknown type argument list type: ").append(typeArgumentsList);
    Class listClass = typeArgumentsList.getClass();
    HookDispatcher.appendAndThrowState(builder, nh2.a.b(listClass));
    return null;
  }

  @Override
  public h43 I0(ef1 type, int index) {
    return a35.l(type, index);
  }

  @Override
  public f83 V0(iq2 first, iq2 second) {
    return a35.k(this, first, second);
  }

  @Override
  public h43 I(ef1 type) {
    return a35.h(type);
  }

  @Override
  public h43 U(lk2 lowerBound, int index) {
    if (index >= 0 && index < a35.b(lowerBound)) {
      return a35.l(lowerBound, index);
    }
    return null;
  }

  @Override
  public f63 W(o53 typeParameter) {
    return a35.t(typeParameter);
  }

  @Override
  public ef1 g0(iu constructor) {
    return a35.O(constructor);
  }

  @Override
  public boolean B0(iu constructor) {
    return a35.J(constructor);
  }

  @Override
  public f63 v(h43 argument) {
    return a35.s(argument);
  }

  @Override
  public ef1 z(h43 argument) {
    return a35.q(this, argument);
  }

  public void addFunctionEntry(String str, String str2, Command command) {
    Map signatures = (LinkedHashMap) ((SoundHelper) this.secondary).f;
    // The builder is read only after command.D has run on it, since the parameter list b and
    // return pair c are taken from it afterwards.
    MethodSignatureBuilder builder = new MethodSignatureBuilder(this, str, str2);
    command.D(builder);
    String className = (String) this.primary;
    ArrayList parameters = builder.b;
    // Each parameter is a Pair whose e holds the descriptor string and whose f holds the
    // NodeSnapshot type; both lists are sized up front to the parameter count.
    ArrayList parameterDescriptors = new ArrayList<>(ListUtils.h(parameters));
    for (Pair parameter : (ArrayList<Pair>) parameters) {
      parameterDescriptors.add((String) parameter.e);
    }
    String returnDescriptor = (String) builder.c.e;
    String signature =
        className
            + "."
            + new StringBuilder()
                .append(str)
                .append('(')
                .append(CollectionUtils.joinToString(parameterDescriptors, "", null, null, vy1.v, 30))
                .append(')')
                .append(
                    returnDescriptor.length() > 1 ? "L" + returnDescriptor + ";" : returnDescriptor)
                .toString();
    NodeSnapshot returnType = (NodeSnapshot) builder.c.f;
    ArrayList parameterTypes = new ArrayList<>(ListUtils.h(parameters));
    for (Pair parameter : (ArrayList<Pair>) parameters) {
      parameterTypes.add((NodeSnapshot) parameter.f);
    }
    // Keys are whole signatures, so registering the same name and descriptors again replaces the
    // earlier NodeTree.
    signatures.put(signature, new NodeTree(returnType, parameterTypes, builder.a));
  }

  @Override
  public Object V(l62 property, Object data) {
    v91 container = (v91) this.secondary;
    Collection typeList = property.Q();
    int accessors;
    if (!typeList.isEmpty()) {
      accessors = -1;
    } else {
      accessors = (property.x != null ? 1 : 0) + (property.y != null ? 1 : 0);
    }
    if (property.j) {
      if (accessors == -1) {
        return new ReaderSource(container, property, c91.j);
      } else if (accessors == 0) {
        return new xc0(container, property, c91.j);
      } else if (accessors == 1) {
        return new zc0(container, property, c91.j);
      } else if (accessors == 2) {
        return new bd0(container, property, c91.j);
      }
    } else if (accessors == -1) {
      return new LazyDescriptor(container, property, c91.j);
    } else if (accessors == 0) {
      return new pd0(container, property, c91.j);
    } else if (accessors == 1) {
      return new sd0(container, property, c91.j);
    } else if (accessors == 2) {
      return new vd0(container, property, c91.j);
    }
    a30.z(property, "Unsupported property: ");
    return null;
  }

  /**
   * Of the visitor callbacks, only the xt0, ow, p62 and m62 ones build a value (a vc0 over the
   * container in primary); every other kind yields null.
   */
  @Override
  public Object a(sf0 aVar, Object obj) {
    return null;
  }

  @Override
  public Object a0(xt0 xt0Var, Object obj) {
    return new vc0((v91) this.primary, xt0Var);
  }

  @Override
  public Object Z0(lh1 lh1Var, Object obj) {
    return null;
  }

  @Override
  public Object X0(ow owVar, Object obj) {
    return a0(owVar, obj);
  }

  @Override
  public Object w0(uy1 uy1Var, Object obj) {
    return null;
  }

  @Override
  public Object k0(vs1 vs1Var, Object obj) {
    return null;
  }

  @Override
  public Object x(ys1 ys1Var, Object obj) {
    return null;
  }

  @Override
  public Object Z(fg1 fg1Var, Object obj) {
    return null;
  }

  @Override
  public Object J0(p62 p62Var, Object obj) {
    return a0(p62Var, obj);
  }

  @Override
  public Object H(y1_2 y1_22, Object obj) {
    return null;
  }

  @Override
  public Object F(e93 e93Var, Object obj) {
    return null;
  }

  @Override
  public Object D(m62 m62Var, Object obj) {
    return a0(m62Var, obj);
  }

  @Override
  public List n(rs1 rs1Var, k72 k72Var) {
    List valueParameters = k72Var.i;
    return transformList(
        valueParameters, (List) k72Var.k(((lr) this.primary).h), (ju1) rs1Var.f);
  }

  @Override
  public ArrayList z0(h82 h82Var, ju1 ju1Var) {
    List annotations = h82Var.v;
    return transformList(annotations, (List) h82Var.k(((lr) this.primary).k), ju1Var);
  }

  @Override
  public ArrayList S0(m82 m82Var, ju1 ju1Var) {
    List annotations = m82Var.o;
    return transformList(annotations, (List) m82Var.k(((lr) this.primary).l), ju1Var);
  }

  @Override
  public List M0(ProtoTypeTable protoTypeTable) {
    z62 proto = protoTypeTable.i;
    List annotations = proto.D;
    return transformList(
        annotations, (List) proto.k(((lr) this.primary).c), (ju1) protoTypeTable.f);
  }

  /**
   * callableKind 0 is rejected before the proto is read; otherwise the parameter annotations come
   * from n, with the j extension as the fallback.
   */
  @Override
  public List u0(rs1 rs1Var, a1 a1Var, int callableKind, int index, p82 p82Var) {
    if (callableKind == 0) {
      throw null;
    }
    List annotations = p82Var.n;
    return transformList(
        annotations, (List) p82Var.k(((lr) this.primary).j), (ju1) rs1Var.f);
  }

  @Override
  public List h0(rs1 rs1Var, a1 a1Var, int callableKind, int index, p82 p82Var) {
    List result = null;
    if (callableKind == 0) {
      throw null;
    }
    if (p82Var != null) {
      result = u0(rs1Var, a1Var, callableKind, index, p82Var);
    }
    if (result == null) {
      return uk0.e;
    }
    return result;
  }

  @Override
  public List b0(rs1 rs1Var, w72 w72Var) {
    List contextReceiverTypes = w72Var.D;
    return transformList(contextReceiverTypes, null, (ju1) rs1Var.f);
  }

  @Override
  public List a1(rs1 rs1Var, w72 w72Var) {
    List outerContextReceiverTypes = w72Var.C;
    return transformList(outerContextReceiverTypes, null, (ju1) rs1Var.f);
  }

  @Override
  public Object d(rs1 rs1Var, w72 w72Var, af1 expectedType) {
    return null;
  }

  @Override
  public Object Y0(rs1 rs1Var, w72 w72Var, af1 expectedType) {
    t62 value = (t62) u56.a(w72Var, ((lr) this.primary).i);
    if (value == null) {
      return null;
    }
    return ((TaggedHolderLibraryRoles) this.secondary).readAnnotationArgument(expectedType, value, (ju1) rs1Var.f);
  }

  @Override
  public List S(rs1 rs1Var, a1 a1Var, int callableKind) {
    ju1 nameResolver = (ju1) rs1Var.f;
    if (callableKind == 0) {
      throw null;
    }
    // A p72 takes its receiver annotations from z; a w72 is accepted only when NodeBounds.ordinalOf maps
    // callableKind to 1, 2 or 3, and any other message type goes to a30.x.
    if (a1Var instanceof p72) {
      List receiverTypes = ((p72) a1Var).z;
      return transformList(receiverTypes, null, nameResolver);
    }
    if (a1Var instanceof w72) {
      int kindIndex = NodeBounds.ordinalOf(callableKind);
      if (kindIndex != 1 && kindIndex != 2 && kindIndex != 3) {
        throw new IllegalStateException(
            "Unsupported callable kind with property proto for receiver annotations: "
                .concat(
                    callableKind != 1
                        ? callableKind != 2
                            ? callableKind != 3
                                ? callableKind != 4 ? "null" : "PROPERTY_SETTER"
                                : "PROPERTY_GETTER"
                            : "PROPERTY"
                        : "FUNCTION")
                .toString());
      }
      List receiverTypes = ((w72) a1Var).B;
      return transformList(receiverTypes, null, nameResolver);
    }
    a30.x(a1Var, "Unknown message: ");
    return null;
  }

  @Override
  public List Q0(rs1 rs1Var, a1 a1Var, int callableKind) {
    lr lrVar = (lr) this.primary;
    ju1 nameResolver = (ju1) rs1Var.f;
    if (callableKind == 0) {
      throw null;
    }
    // Each message type uses its own annotation list paired with its own extension fallback: a c72
    // uses l with b, a p72 uses y with d, and a w72 picks by NodeBounds.ordinalOf index, 1 giving y with
    // e, 2 giving z with f and 3 giving A with g.
    if (a1Var instanceof c72) {
      c72 constructor = (c72) a1Var;
      List annotations = constructor.l;
      return transformList(annotations, (List) constructor.k(lrVar.b), nameResolver);
    }
    if (a1Var instanceof p72) {
      p72 function = (p72) a1Var;
      List annotations = function.y;
      return transformList(annotations, (List) function.k(lrVar.d), nameResolver);
    }
    if (a1Var instanceof w72) {
      int kindIndex = NodeBounds.ordinalOf(callableKind);
      if (kindIndex != 1) {
        if (kindIndex != 2) {
          if (kindIndex == 3) {
            w72 property = (w72) a1Var;
            List annotations = property.A;
            return transformList(annotations, (List) property.k(lrVar.g), nameResolver);
          }
          q3.t("Unsupported callable kind with property proto");
          return null;
        }
        w72 property = (w72) a1Var;
        List annotations = property.z;
        return transformList(annotations, (List) property.k(lrVar.f), nameResolver);
      }
      w72 property = (w72) a1Var;
      List annotations = property.y;
      return transformList(annotations, (List) property.k(lrVar.e), nameResolver);
    }
    a30.x(a1Var, "Unknown message: ");
    return null;
  }

  /**
   * An empty list is replaced by fallbackList, or by uk0.e when there is none, before conversion;
   * each element is converted through the TaggedHolderLibraryRoles in secondary, so the result always has the
   * size of the list that was finally chosen.
   */
  public ArrayList transformList(List list, List fallbackList, ju1 nameResolver) {
    if (list.isEmpty()) {
      if (fallbackList == null) {
        list = uk0.e;
      } else {
        list = fallbackList;
      }
    }
    ArrayList arrayList = new ArrayList<>(ListUtils.h(list));
    for (w62 annotation : (List<w62>) list) {
      arrayList.add(((TaggedHolderLibraryRoles) this.secondary).readAnnotation(annotation, nameResolver));
    }
    return arrayList;
  }

  @Override
  public Collection b1(lk2 type) {
    return a35.R(this, type);
  }

  @Override
  public boolean e(o53 p0, p43 p1) {
    return a35.v(p0, p1);
  }

  @Override
  public boolean l(i6 p0, Menu p1) {
    return ((h6) this.primary).l(p0, p1);
  }

  @Override
  public boolean r(i6 p0, MenuItem p1) {
    return ((h6) this.primary).r(p0, p1);
  }

  @Override
  public boolean N(i6 p0, Menu p1) {
    // la3.c is applied to the sub-decor before the wrapped callback prepares the menu.
    ViewGroup subDecor = ((yc) this.secondary).E;
    la3.c(subDecor);
    return ((h6) this.primary).N(p0, p1);
  }

  /**
   * Forwards the finish, then drops any pending B callback, stops the running kb3 in C before
   * storing a new one targeting 0.0F, notifies r with the old y, clears y and finishes with la3.c
   * and J().
   */
  @Override
  public void e0(i6 p0) {
    ((h6) this.primary).e0(p0);
    yc delegate = (yc) this.secondary;
    if (delegate.A != null) {
      delegate.p.getDecorView().removeCallbacks(delegate.B);
    }
    if (delegate.z != null) {
      // The previous kb3 has b() called on it first, so two never stay stored in C at once.
      kb3 running = delegate.C;
      if (running != null) {
        running.b();
      }
      kb3 fadeOut = va3.a(delegate.z);
      fadeOut.a(0.0F);
      delegate.C = fadeOut;
      fadeOut.d(new mc(2, this));
    }
    delegate.r.onSupportActionModeFinished(delegate.y);
    delegate.y = null;
    ViewGroup subDecor = delegate.E;
    la3.c(subDecor);
    delegate.J();
  }

  @Override
  public void R0(lk2 p0, p43 p1) {}

  @Override
  public int E0(int p0) {
    return -1;
  }

  @Override
  public int j(int p0) {
    return 0;
  }

  @Override
  public p43 n0(lk2 p0) {
    return a35.X(p0);
  }

  @Override
  public boolean K0(lk2 p0) {
    return a35.D(a35.X(p0));
  }

  @Override
  public boolean r0(ef1 p0) {
    gq2 simple = a35.g(p0);
    return (simple != null ? a35.e(simple) : null) != null;
  }

  @Override
  public boolean R(lk2 p0) {
    gq2 simple = a35.g(p0);
    return (simple != null ? a35.d(this, originalTypeOf(simple)) : null) != null;
  }

  /**
   * False when the referent has been collected; otherwise the answer comes from p0.k1 applied to
   * the live referent.
   */
  @Override
  public boolean w(kn1 p0) {
    kn1 referent = getReferent();
    return referent != null && p0.k1(referent);
  }

  @Override
  public en1 first() {
    return null;
  }

  @Override
  public en1 b(kn1 p0) {
    return null;
  }

  @Override
  public dn1 p0(dn1 p0) {
    return p0;
  }

  /**
   * Follows the chain to its last link and returns p0 from there.
   */
  @Override
  public dn1 G0(dn1 p0) {
    dn1 next = (dn1) this.secondary;
    if (next != null) {
      return next.G0(p0);
    }
    return p0;
  }

  /**
   * A live link keeps itself and replaces its tail with the pruned rest; a dead link returns its
   * successor so the caller splices it out.
   */
  @Override
  public dn1 c0(en1 p0) {
    kn1 referent = getReferent();
    dn1 next = (dn1) this.secondary;
    if (referent != null) {
      this.secondary = next != null ? next.c0(p0) : null;
      return this;
    }
    return next;
  }

  @Override
  public dn1 N0(en1 p0, kn1 p1) {
    // Prunes the tail first, then applies the c0 rule to this link; for A dead, then B alive, then
    // null, B keeps itself with a null tail and A returns B, so A drops out of the chain.
    dn1 next = (dn1) this.secondary;
    dn1 result;
    if (next != null) {
      result = next.N0(p0, p1);
    } else {
      result = null;
    }
    if (getReferent() != null) {
      this.secondary = result;
      return this;
    }
    return result;
  }

  @Override
  public boolean q0(ef1 p0) {
    // True when a35.F gives different answers for the lower bound from f0 and the upper bound from
    // q.
    return a35.F(f0(p0)) != a35.F(q(p0));
  }

  @Override
  public boolean P0(ef1 p0) {
    return a35.F(p0);
  }

  @Override
  public boolean L0(ef1 p0) {
    return !q11.a(a35.X(f0(p0)), a35.X(q(p0)));
  }

  @Override
  public void Y(lk2 p0) {
    a35.M(p0);
  }

  @Override
  public void k(lk2 p0) {
    a35.L(p0);
  }

  @Override
  public void y(ef1 p0) {
    a35.f(p0);
  }

  @Override
  public boolean s0(p43 p0) {
    return a35.D(p0);
  }

  @Override
  public boolean C0(p43 abbreviatedType) {
    return a35.G(abbreviatedType);
  }

  @Override
  public dq0 d0(ef1 kotlinType) {
    return a35.f(kotlinType);
  }

  @Override
  public boolean y0(p43 type) {
    return a35.x(type);
  }

  @Override
  public boolean m0(p43 compositeType) {
    return a35.A(compositeType);
  }

  @Override
  public boolean H0(p43 compositeType) {
    return a35.z(compositeType);
  }

  @Override
  public ef1 E(ArrayList types) {
    // No types goes to q3.t and one type is returned as is; for several, each becomes a simple
    // type, with a flexible aq0 contributing its f and marking the result flexible, and any other
    // type goes to a30.c.
    int size = types.size();
    if (size != 0) {
      if (size != 1) {
        ArrayList arrayList = new ArrayList<>(ListUtils.h(types));
        boolean hasErrorType = false;
        boolean hasFlexibleType = false;
        for (f83 type : (ArrayList<f83>) types) {
          hasErrorType = hasErrorType || uv5.a(type);
          gq2 simple;
          if (type instanceof gq2) {
            simple = (gq2) type;
          } else {
            if (!(type instanceof aq0)) {
              a30.c();
              return null;
            }
            simple = ((aq0) type).f;
            hasFlexibleType = true;
          }
          arrayList.add(simple);
        }
        // Any error type, as reported by uv5.a, turns the whole intersection into an error type
        // that names the full list.
        if (hasErrorType) {
          String[] arguments = {types.toString()};
          return rm0.c(pm0.INTERSECTION_OF_ERROR_TYPES, arguments);
        }
        f53 f53Var = f53.a;
        if (!hasFlexibleType) {
          return f53Var.b(arrayList);
        }
        ArrayList arrayList2 = new ArrayList<>(ListUtils.h(types));
        for (f83 type : (ArrayList<f83>) types) {
          arrayList2.add(sb5.b(type));
        }
        // With flexible members, the result pairs the intersection of the simple parts with the
        // intersection of each type passed through sb5.b, combined by sv5.a.
        return sv5.a(f53Var.b(arrayList), f53Var.b(arrayList2));
      }
      return (f83) CollectionUtils.single(types);
    }
    q3.t("Expected some types");
    return null;
  }

  @Override
  public boolean T(lk2 kotlinType) {
    return a35.y(a35.X(kotlinType));
  }

  @Override
  public boolean O(p43 type) {
    return a35.y(type);
  }

  @Override
  public boolean B(p43 type) {
    return a35.E(type);
  }

  @Override
  public boolean K(lk2 first, lk2 second) {
    return a35.w(first, second);
  }

  @Override
  public boolean Q(lk2 type) {
    // Requires a35.G on the j0 result and a false a35.H on the type itself.
    return a35.G(j0(type)) && !a35.H(type);
  }

  @Override
  public boolean D0(lk2 p0) {
    return a35.e(p0) != null;
  }

  @Override
  public ot0 O0() {
    return null;
  }

  @Override
  public o53 M(p43 type, int index) {
    return a35.n(type, index);
  }

  @Override
  public ne6 U0(lk2 type) {
    return a35.U(this, type);
  }

  @Override
  public ef1 W0(ef1 type) {
    return a35.Z(this, type);
  }

  @Override
  public ef1 c(ef1 type) {
    return a35.P(type);
  }

  @Override
  public Collection l0(p43 type) {
    return a35.V(type);
  }

  @Override
  public int m(p43 type) {
    return a35.Q(type);
  }

  @Override
  public boolean P(p43 a, p43 b) {
    if (a instanceof o43) {
      if (b instanceof o43) {
        // Equal per a35.a, or matched by the bf1 in secondary, means true; failing that the map in
        // primary is tried in both directions, so with a mapping of X to Y both P(X, Y) and P(Y,
        // X) are true.
        if (!a35.a(a, b)) {
          o43 first = (o43) a;
          o43 second = (o43) b;
          Map matchingTypeConstructors = (Map) this.primary;
          if (!((bf1) this.secondary).d(first, second)) {
            if (matchingTypeConstructors != null) {
              o43 mappedFirst = (o43) matchingTypeConstructors.get(first);
              o43 mappedSecond = (o43) matchingTypeConstructors.get(second);
              if (mappedFirst != null && mappedFirst.equals(second)
                  || mappedSecond != null && mappedSecond.equals(first)) {
                return true;
              }
            }
            return false;
          }
        }
        return true;
      }
      pd3.g("Failed requirement.");
      return false;
    }
    pd3.g("Failed requirement.");
    return false;
  }

  /**
   * Returns the original type of a captured type when there is one, and otherwise the type itself.
   */
  public iq2 originalTypeOf(lk2 type) {
    ob0 captured = a35.e(type);
    if (captured != null) {
      gq2 original = captured.f;
      if (original != null) {
        return original;
      }
    }
    return (iq2) type;
  }

  @Override
  public Object L() {
    gi source = (gi) this.primary;
    qi context = (qi) this.secondary;
    pl2 store = (pl2) source.h;
    // The new kind-25 instance carries the store and the context into apply, which store.m is
    // expected to call with a SQLiteDatabase.
    return (Iterable) store.m(new TaggedDelegateLibraryRoles(store, 25, context));
  }

  @Override
  public Object apply(Object t) {
    pl2 pl2Var = (pl2) this.primary;
    qi qiVar = (qi) this.secondary;
    SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) t;
    ArrayList arrayList2 = new ArrayList<>();
    // With no context id the events query is skipped, and the list stays empty.
    Long contextId = pl2.k(sQLiteDatabase, qiVar);
    if (contextId != null) {
      pl2.r(
          sQLiteDatabase.query(
              "events",
              new String[] {
                "_id",
                "transport_name",
                "timestamp_ms",
                "uptime_ms",
                "payload_encoding",
                "payload",
                "code",
                "inline"
              },
              "context_id = ?",
              new String[] {contextId.toString()},
              null,
              null,
              null,
              String.valueOf(pl2Var.h.b)),
          new BackupData(pl2Var, arrayList2, qiVar, 22));
    }
    HashMap hashMap = new HashMap<>();
    // Builds a comma-separated id list, for example ids 3 and 7 give event_id IN (3,7); an empty
    // list still runs the query with event_id IN ().
    StringBuilder selection = new StringBuilder("event_id IN (");
    for (int index = 0; index < arrayList2.size(); index++) {
      selection.append(((li) arrayList2.get(index)).a);
      if (index < arrayList2.size() - 1) {
        selection.append(',');
      }
    }
    selection.append(')');
    pl2.r(
        sQLiteDatabase.query(
            "event_metadata",
            new String[] {"event_id", "name", "value"},
            selection.toString(),
            null,
            null,
            null,
            null),
        new SoundHelper(6, hashMap));
    ListIterator listIterator = arrayList2.listIterator();
    while (listIterator.hasNext()) {
      li liVar = (li) listIterator.next();
      long id = liVar.a;
      // Events with no metadata rows are left exactly as they came from the events query.
      if (!hashMap.containsKey(id)) {
        continue;
      }
      AppSettingsHelper eventBuilder = liVar.c.c();
      for (StringPair2 stringPair2 : (Set<StringPair2>) hashMap.get(id)) {
        eventBuilder.putMetadata(stringPair2.first, stringPair2.second);
      }
      qi transportContext = liVar.b;
      ei event = eventBuilder.buildEvent();
      // Replaces the element in place so list order and the id and context of each event are kept
      // while the event itself gains its metadata.
      listIterator.set(new li(id, transportContext, event));
    }
    return arrayList2;
  }

  public CctBackendFactory getBackendFactory(String name) {
    // The name-to-class map is built on the first call and cached in secondary; an empty map is
    // cached too, so a failed meta-data lookup is not retried.
    if ((Map) this.secondary == null) {
      Context context = (Context) this.primary;
      BaseBundle metadata;
      try {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
          Log.w("BackendRegistry", "Context has no PackageManager.");
          metadata = null;
        } else {
          ServiceInfo serviceInfo =
              packageManager.getServiceInfo(
                  new ComponentName(context, TransportBackendDiscovery.class), 128);
          if (serviceInfo != null) {
            metadata = serviceInfo.metaData;
          } else {
            Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
            metadata = null;
          }
        }
      } catch (PackageManager.NameNotFoundException e) {
        Log.w("BackendRegistry", "Application info not found.");
        metadata = null;
      }
      Map backends;
      if (metadata == null) {
        Log.w(
            "BackendRegistry",
            "Could not retrieve metadata, returning empty list of transport backends.");
        backends = Collections.EMPTY_MAP;
      } else {
        HashMap backendNames = new HashMap<>();
        for (String key : metadata.keySet()) {
          Object value = metadata.get(key);
          // Meta-data keys of the form backend:<class> list comma-separated names; substring(8)
          // drops the 8-character prefix, so backend:p.F with value cct, legacy maps both cct and
          // legacy to p.F.
          if (value instanceof String && key.startsWith("backend:")) {
            for (String part : ((String) value).split(",", -1)) {
              String backend = part.trim();
              if (!backend.isEmpty()) {
                backendNames.put(backend, key.substring(8));
              }
            }
          }
        }
        backends = backendNames;
      }
      this.secondary = backends;
    }
    String className = (String) ((Map) this.secondary).get(name);
    if (className == null) {
      return null;
    }
    try {
      // The class must subclass CctBackendFactory and have a no-argument constructor; every
      // reflection failure is logged and gives null.
      return (CctBackendFactory)
          Class.forName(className)
              .asSubclass(CctBackendFactory.class)
              .getDeclaredConstructor()
              .newInstance();
    } catch (ClassNotFoundException e) {
      Log.w("BackendRegistry", "Class " + className + " is not found.", e);
    } catch (IllegalAccessException e) {
      Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
    } catch (InstantiationException e) {
      Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
    } catch (NoSuchMethodException e) {
      Log.w("BackendRegistry", "Could not instantiate ".concat(className), e);
    } catch (InvocationTargetException e) {
      Log.w("BackendRegistry", "Could not instantiate ".concat(className), e);
    }
    return null;
  }

  @Override
  public String toString() {
    switch (kind) {
      case 18:
        {
          // The text always starts with <dead, with the referent appended only while it is alive;
          // for example a live link followed by a dead one prints <dead: x>; <dead>.
          StringBuffer buffer = new StringBuffer("<dead");
          kn1 referent = getReferent();
          if (referent != null) {
            buffer.append(": ");
            buffer.append(referent.toString());
          }
          buffer.append('>');
          if ((dn1) this.secondary != null) {
            buffer.append("; ");
            buffer.append(((dn1) this.secondary).toString());
          }
          return buffer.toString();
        }
      case 23:
        {
          // Prints the nine entries of l when primary is set, then appends the primary object
          // itself.
          cr2 matrix = (cr2) this.primary;
          String text = "[ ";
          if (matrix != null) {
            for (int index = 0; index < 9; index++) {
              text = NodeBounds.j(text).append(((cr2) this.primary).l[index]).append(" ").toString();
            }
          }
          return hy1.o(text, "] ").append((cr2) this.primary).toString();
        }
      default:
        return super.toString();
    }
  }
}

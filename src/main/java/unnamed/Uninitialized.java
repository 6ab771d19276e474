/*
 * Holds several unrelated behaviours behind one class. An int `kind`, fixed at construction, picks
 * the branch in apply and create; the static constants and the lazily built shared instance only
 * differ in that value. The largest part rewrites function descriptors: collectParameters calls
 * createType for the receiver, each parameter and the return type. createType gathers the
 * declaration's own type and its overridden declarations' types, and hands them to enhanceType.
 * enhanceType works out nullability and mutability qualifiers for each position from annotations,
 * defaults and the overridden types, and the results feed copyEnhanced. Alongside that are a
 * JSON-to-chat-message parser, a DNS lookup, a widget info builder, a name formatter and two
 * reporters that always throw.
 */
package unnamed;

import android.graphics.Rect;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Many interfaces share one object, and `kind` is read only in apply and create, so instances
 * differ in behaviour only there.
 */
public final class Uninitialized implements Formatter, ErrorReporter, VisibilityChecker, Resolver, Lookup, ToStringFunction, Transformer, ValueTransformer {
    /**
     * Shared instance with kind 0; the shown code assigns it only inside initialize, so it is null
     * until that method runs once.
     */
    public static Uninitialized instance;
    public static final Uninitialized ONE;
    public static final Uninitialized TWO;
    public static final Uninitialized THREE;
    public static final Uninitialized FOUR;
    public static final Uninitialized FIVE;
    public static final Uninitialized SIX;

    static {
        // The constants get kinds 1 through 6 in declaration order; create singles out only kind
        // 16, so all six take its default branch.
        Uninitialized uninitialized = new Uninitialized(1);
        Uninitialized uninitialized2 = new Uninitialized(2);
        Uninitialized uninitialized3 = new Uninitialized(3);
        Uninitialized uninitialized4 = new Uninitialized(4);
        Uninitialized uninitialized5 = new Uninitialized(5);
        Uninitialized uninitialized6 = new Uninitialized(6);

        ONE = uninitialized;
        TWO = uninitialized2;
        THREE = uninitialized3;
        FOUR = uninitialized4;
        FIVE = uninitialized5;
        SIX = uninitialized6;
    }

    /**
     * Set exactly once by a constructor: 13 from the Segment overload, the given int from the
     * other, and 0 for the shared instance.
     */
    public final int kind;

    /**
     * The Segment argument is ignored; every instance made here has kind 13, which create handles
     * through its default branch.
     */
    public Uninitialized(Segment segment) {
        this.kind = 13;
    }

    /**
     * Builds a model-role message from a JSON object in three independent passes: content parts,
     * tool calls and channels. An absent key leaves its list or map empty.
     */
    public static final ChatMessage toChatMessage(JsonObject jsonObject) {
        ArrayList partsList = new ArrayList<>();
        // When a key is present its value is cast, so for example a "content" that is not a JSON
        // array throws ClassCastException instead of being skipped.
        if (jsonObject.members.containsKey("content")) {
            Iterator contentIt = ((JsonArray) jsonObject.members.get("content")).members.iterator();
            while (contentIt.hasNext()) {
                JsonObject partObj = ((JsonElement) contentIt.next()).asObject();
                String typeStr = partObj.getValue("type").asString();
                // Only parts whose type equals "text" are kept; parts of any other type are
                // dropped silently. A null text string fails in requireNonNull with
                // NullPointerException.
                if (Objects2.objectsEqual(typeStr, "text")) {
                    String text = partObj.getValue("text").asString();
                    String text2 = Objects.requireNonNull(text);
                    partsList.add(new TextPart(text2));
                }
            }
        }
        ArrayList toolCallsList = new ArrayList<>();
        if (jsonObject.members.containsKey("tool_calls")) {
            Iterator callIt = ((JsonArray) jsonObject.members.get("tool_calls")).members.iterator();
            while (callIt.hasNext()) {
                JsonObject callObj = ((JsonElement) callIt.next()).asObject();
                // A call entry without a "function" object is skipped, so toolCallsList can be
                // shorter than the JSON array.
                if (callObj.members.containsKey("function")) {
                    JsonObject funcObj = callObj.getObject("function");

                    JsonElement nameVal = funcObj.getValue("name");
                    String toolName = nameVal.asString();

                    // Arguments are read as a nested JSON object, not a string, and are converted
                    // by JsonMapper into a LinkedHashMap, so iteration follows insertion order.
                    JsonObject argsObj = funcObj.getObject("arguments");

                    // These getClass calls act as null checks: a missing name or arguments object
                    // throws NullPointerException before any ToolCall is added.
                    toolName.getClass();
                    argsObj.getClass();

                    LinkedHashMap args = JsonMapper.toMap(argsObj);
                    toolCallsList.add(new ToolCall(toolName, args));
                }
            }
        }
        Map channelsMap = new LinkedHashMap<>();
        if (jsonObject.members.containsKey("channels")) {
            // Every channel value is converted with asString; the key-to-string pairs go into a
            // LinkedHashMap in the order the entry iterator yields them.
            Iterator entries = ((EntrySetView) jsonObject.getObject("channels").members.entrySet()).iterator();
            while (((EntryIteratorBase) entries).hasNext()) {
                Map.Entry entry = ((EntryIterator) entries).nextEntry();
                JsonElement entryVal = (JsonElement) entry.getValue();
                channelsMap.put(entry.getKey(), entryVal.asString());
            }
        }
        MessageParts parts = new MessageParts(partsList, 0);
        // The role is always MODEL; any role field in the JSON is not read.
        ChatRole outRole = ChatRole.MODEL;
        return new ChatMessage(outRole, parts, toolCallsList, channelsMap);
    }

    /**
     * synchronized makes concurrent first callers create a single instance; once instance is set,
     * later calls do nothing.
     */
    public static synchronized void initialize() {
        if (instance == null) {
            instance = new Uninitialized(0);
        }
    }

    @Override
    public void reportIncompleteHierarchy(ClassDescriptor descriptor, ArrayList unresolved) {
        // Always throws, so a caller can never go past an incomplete hierarchy; the unresolved
        // list appears in the message through its toString.
        throw new IllegalStateException("Incomplete hierarchy for class " + descriptor.getName() + ", unresolved classes " + unresolved);
    }

    @Override
    public void checkVisibility(Listable listable) {
        // A null listable fails here with NullPointerException; any other value ends in
        // IllegalStateException, so this method never returns normally.
        listable.getClass();
        throw new IllegalStateException("Cannot infer visibility for " + listable);
    }

    @Override
    public String format(Object obj) {
        // Only NamedValue is accepted: other types throw ClassCastException, and null passes the
        // cast but fails with NullPointerException when name is read.
        NamedValue namedValue = (NamedValue) obj;
        String name = namedValue.name;
        return name;
    }

    @Override
    public Object apply(Object obj) {
        // Both branches cast to byte[] and return the same reference, so every kind behaves alike;
        // a non-byte[] argument throws ClassCastException.
        switch (kind) {
            case 6:
                byte[] val = (byte[]) obj;
                return val;
            default:
                val = (byte[]) obj;
                return val;
        }
    }

    /**
     * Builds a substitution from the classifier's type parameters to the given type arguments. The
     * shape depends on whether the last parameter is captured from an outer declaration.
     */
    public TypeSubstitution resolveFunction(Classifier groupable, List list) {
        groupable.getClass();
        list.getClass();

        List typeParamsList = groupable.getTypeParameters();
        typeParamsList.getClass();

        // Only the last parameter is inspected; an empty parameter list yields null here and takes
        // the indexed path below.
        TypeParameterRef lastTyParam = (TypeParameterRef) CollectionUtils2.last(typeParamsList);

        if (lastTyParam != null && lastTyParam.isCapturedFromOuterDeclaration()) {
            Iterable originalsIt = groupable.getTypeParameters();
            originalsIt.getClass();
            // In the captured case each parameter is replaced by its original before pairing. For
            // example, parameters [T', U'] with originals [T, U] and arguments [String, Int] give
            // the map {T=String, U=Int}.
            List originalsList = new ArrayList(CollectionSizes.size(originalsIt));
            for (TypeParameterRef param : (Iterable<TypeParameterRef>) originalsIt) {
                Object original = param.getOriginal();
                originalsList.add(original);
            }
            Map resultMap = MapUtils.toMap(CollectionUtils2.zip(originalsList, list));
            return new MapSubstitution(1, resultMap);
        }
        // toArray with zero-length arrays allocates arrays of the right size, and parameter i
        // pairs with argument i; for example [T, U] and [String, Int] map T to String and U to
        // Int.
        Object[] typeParamsArr = typeParamsList.toArray(new TypeParameterRef[0]);
        Object[] typeArgsArr = list.toArray(new TypeProjection[0]);
        return new IndexedSubstitution((TypeParameterRef[]) typeParamsArr, (TypeProjection[]) typeArgsArr, false);
    }

    /**
     * Computes the enhanced type at one position: function pulls that position's type out of a
     * descriptor and is applied to the declaration and to each overridden declaration.
     */
    public KotlinType createType(FunctionDescriptor qualifier, RequestContext context, boolean flag, Options options, MemberKind target, TypeOptions typeOptions, boolean flag1, Function2 function) {
        // The enhancer carries context, flag, options and target; enhanceType reads these fields
        // back instead of taking them as parameters.
        TypeEnhancer enhancer = new TypeEnhancer(context, flag, options, target, false);
        KotlinType type = (KotlinType) function.invoke(qualifier);
        Iterable parameters = qualifier.getOverridden();
        parameters.getClass();

        // typeArgs holds one type per overridden declaration, in getOverridden order, and becomes
        // the list enhanceType compares the own type against.
        List typeArgs = new ArrayList(CollectionSizes.size(parameters));
        for (Listable param : (Iterable<Listable>) parameters) {
            param.getClass();
            KotlinType invoked = (KotlinType) function.invoke(param);
            typeArgs.add(invoked);
        }
        return enhanceType(enhancer, type, typeArgs, typeOptions, flag1);
    }

    /**
     * Flattens the type into positions, computes a qualifier Result for each position and applies
     * them via Segment.enhance. The own annotations and defaults are merged with the same position
     * in every overridden type.
     */
    public KotlinType enhanceType(TypeEnhancer enhancer, KotlinType type, List list, TypeOptions typeOptions, boolean flag) {
        Annotated context = (Annotated) enhancer.context;
        Options p12 = (Options) enhancer.options;
        boolean p2 = enhancer.flag;

        type.getClass();
        // items is the enhancer's list of positions in type; its indices are used for
        // qualifierParts and for lookups into every overridden type's list, and index 0 gets
        // special treatment below.
        ArrayList items = enhancer.enhance(type);

        int size = CollectionSizes.size(list);
        List typeArgResults = new ArrayList(size);
        // Each overridden type is flattened the same way; typeArgResults keeps one position list
        // per overridden type, in list order.
        for (Object obj : list) {
            TypeArgument typeArg = (TypeArgument) obj;
            List result = enhancer.enhance(typeArg);
            typeArgResults.add(result);
        }
        // set when some overridden type differs from this one
        int flag1 = 0;
        // Only when the enhancer's flag is set and there are overridden types: a single unequal
        // type sets flag1, and the scan stops there.
        if (p2 && !list.isEmpty()) {
            for (Object obj : list) {
                TypeArgument argType = (TypeArgument) obj;
                TypeChecker u = ((Context) p12.context).typeChecker;
                KotlinType t = (KotlinType) argType;
                if (((DefaultTypeChecker) u).equalTypes(type, t)) {
                    continue;
                }
                flag1 = 1;
                break;
            }
        }

        int count = items.size();
        Result[] qualifierParts = new Result[count];
        for (int index = 0; index < count; index++) {
            Lazy lazy = new Lazy(enhancer, items, index, 2);
            LazyValue lazyVal = LazyFactory.lazy(LazyModeKind.NONE, lazy);
            Result value = Result.NONE;
            // With a mismatch (flag1 set) only index 0 is computed, and every deeper position
            // keeps Result.NONE.
            if (index <= 0 || flag1 == 0) {
                Item item = (Item) items.get(index);
                Qualifier qualifier = (Qualifier) lazyVal.getValue();

                TypeArgument typearg = item.type;
                TypeParameterMarker typeparam = item.typeParameter;

                Level FORCE_FLEXITBLE_LEVEL = Level.FORCE_FLEXIBILITY;
                Level NULLABLE_LEVEL = Level.NULLABLE;
                Level NOT_NULL_LEVEL = Level.NOT_NULL;

                computeQualifiers:
                {
                    // A position with no type uses its parameter's variance; for an IN parameter
                    // nothing is computed and value stays Result.NONE.
                    if (typearg == null) {
                        Variance variance;
                        if (typeparam != null) {
                            // A parameter of another marker type is logged and makes the whole
                            // method return null; collectParameters then keeps the declared type
                            // at that position.
                            if (!(typeparam instanceof TypeParameterRef)) {
                                StringBuilder vManage = new StringBuilder("ClassicTypeSystemContext couldn't handle: ")
                                        .append(typeparam).append(", ");
                                Class cls = typeparam.getClass();
                                Logger.error(ClassNames.append(ReflectionFactory.instance, cls, vManage));
                                return null;
                            }
                            Variance2 toConv = ((TypeParameterRef) typeparam).getVariance();
                            toConv.getClass();
                            variance = Variance2Converter.convert(toConv);
                        } else {
                            variance = null;
                        }
                        if (variance == Variance.IN) {
                            break computeQualifiers;
                        }
                    }
                    boolean noTypeParam = typeparam == null;
                    Iterable originIt = EmptyList.INSTANCE;
                    Iterable originIt2;
                    // Start from the type's own annotations, or an empty list when the position
                    // has no type.
                    if (typearg != null) {
                        originIt2 = ((KotlinType) typearg).getAnnotations();
                    } else {
                        originIt2 = originIt;
                    }

                    TypeParameterRef origClsRef;
                    // origClsRef is what typeParameter returns for the type's constructor, reached
                    // through the simple type or, for a flexible type, through its lower bound.
                    if (typearg != null) {
                        SimpleType simpleRef = AnnotationUtils.asSimpleType(typearg);
                        if (simpleRef == null) {
                            FlexibleType flexibleRef = AnnotationUtils.asFlexibleType(typearg);
                            if (flexibleRef != null) {
                                simpleRef = AnnotationUtils.lowerBound(flexibleRef);
                                if (simpleRef == null) {
                                    simpleRef = AnnotationUtils.asSimpleType(typearg);
                                    simpleRef.getClass();
                                }
                            } else {
                                simpleRef = AnnotationUtils.asSimpleType(typearg);
                                simpleRef.getClass();
                            }
                        }
                        Classifier classRef = AnnotationUtils.typeConstructor(simpleRef);
                        if (classRef != null) {
                            origClsRef = AnnotationUtils.typeParameter(classRef);
                        } else {
                            origClsRef = null;
                        }
                    } else {
                        origClsRef = null;
                    }
                    boolean p3 = (MemberKind) enhancer.member == MemberKind.TYPE_PARAMETER_BOUNDS;

                    // At positions without a type parameter, the annotations of the enclosing
                    // context (or none when context is null) are combined with the type's own
                    // before both scans.
                    if (noTypeParam) {
                        if (!p3) {
                            ((Context) p12.context).settings.getClass();
                        }
                        Iterable containerAnnotations;
                        if (context == null || (containerAnnotations = context.getAnnotations()) == null) {
                            containerAnnotations = originIt;
                        }
                        originIt2 = CollectionUtils2.plus(containerAnnotations, originIt2);
                    }

                    MutabilityResolver mutRes = ((Context) p12.context).qualifierResolver;
                    mutRes.getClass();
                    // Wraps extractMutability as a function so each annotation can be turned into
                    // a possible mutability qualifier.
                    Function2 gq = new MutabilityFunction(1, mutRes, MutabilityResolver.class, "extractMutability", "extractMutability(Ljava/lang/Object;)Lkotlin/reflect/jvm/internal/impl/load/java/typeEnhancement/WithMigrationStatus;", 0, 0, 0);

                    Iterator booleanItr = originIt2.iterator();

                    NullabilityQualifierInfo m = null;
                    // Each continue moves to the next annotation; the mutability scan ends when
                    // the iterator is drained or on a conflict, and then the nullability work
                    // below always finishes with a break.
                    while (true) {
                        if (booleanItr.hasNext()) {
                            NullabilityQualifierInfo refOrNull = (NullabilityQualifierInfo) gq.invoke(booleanItr.next());
                            // While nothing is held, each result is taken as is, even null, so the
                            // first non-null result becomes the current one.
                            if (m == null) {
                                m = refOrNull;
                                continue;
                            }
                            boolean b = m.forWarningOnly;
                            if (refOrNull == null || refOrNull.equals(m)) {
                                continue;
                            }
                            boolean bCurr = refOrNull.forWarningOnly;
                            // A warning-only value never displaces a non-warning one, and a
                            // non-warning value replaces a warning-only one; for example [warning
                            // READ_ONLY, MUTABLE] ends as MUTABLE.
                            if (bCurr && !b) {
                                continue;
                            }
                            if (!bCurr && b) {
                                m = refOrNull;
                                continue;
                            }
                            // conflicting mutability annotations: none applies
                            m = null;
                        }
                        MutabilityResolver mutRes2 = ((Context) p12.context).qualifierResolver;
                        Function2 d2 = new ContextFunction(enhancer, 0, item);
                        mutRes2.getClass();

                        NullabilityQualifierInfo nullabilityInfo = null;
                        // Scans the same annotations for nullability. An annotation with no direct
                        // qualifier may still resolve to another annotation that carries one.
                        for (Object obj : originIt2) {
                            obj.getClass();
                            NullabilityQualifierInfo refOrNull = mutRes2.extractQualifier(obj, (Boolean) d2.invoke(obj));
                            if (refOrNull == null) {
                                Object classifier = mutRes2.resolveAnnotation(obj);
                                if (classifier != null) {
                                    // The resolved annotation's qualifier applies at the report
                                    // level for this annotation, or else at the global JSR-305
                                    // level; IGNORE drops it, and warning levels mark the copy as
                                    // warning-only.
                                    NullabilityLevel defLev = mutRes2.reportLevel(obj);
                                    if (defLev == null) {
                                        defLev = ((Jsr305Settings) mutRes2.settings.jsr305).globalLevel;
                                    }
                                    if (defLev == NullabilityLevel.IGNORE) {
                                        refOrNull = null;
                                    } else {
                                        NullabilityQualifierInfo def = mutRes2.extractQualifier(classifier, (Boolean) d2.invoke(classifier));
                                        if (def != null) {
                                            refOrNull = NullabilityQualifierInfo.copy(def, null, defLev.isWarning(), 1);
                                        } else {
                                            refOrNull = null;
                                        }
                                    }
                                } else {
                                    refOrNull = null;
                                }
                            }
                            if (nullabilityInfo != null) {
                                boolean b = nullabilityInfo.forWarningOnly;
                                if (refOrNull == null || refOrNull.equals(nullabilityInfo)) {
                                    continue;
                                }
                                boolean bCurr = refOrNull.forWarningOnly;
                                if (bCurr && !b) {
                                    continue;
                                }
                                // Two different values with the same warning status conflict; that
                                // clears the result and stops the scan. A non-warning value after
                                // a warning-only one falls through and replaces it.
                                if (bCurr || !b) {
                                    nullabilityInfo = null;
                                    break;
                                }
                            }
                            nullabilityInfo = refOrNull;
                        }
                        // An annotation-derived nullability decides the position;
                        // definitelyNotNull is set only for NOT_NULL on a type whose constructor
                        // yields a type parameter.
                        if (nullabilityInfo != null) {
                            Object a2 = nullabilityInfo.value;
                            Level yq4 = (Level) a2;
                            Mutability vo = m != null ? (Mutability) m.value : null;
                            boolean clsnameNotNull = a2 == NOT_NULL_LEVEL && origClsRef != null;
                            boolean bCurr = nullabilityInfo.forWarningOnly;
                            boolean migrationStatus = m != null && m.forWarningOnly;
                            value = new Result(yq4, vo, clsnameNotNull, bCurr, migrationStatus);
                            break;
                        }

                        // With no annotation nullability, a qualifier on that type parameter is
                        // used first, via a copy built with NOT_NULL_LEVEL, and otherwise the
                        // lazily computed default.
                        NullabilityQualifierInfo typeQualif;
                        if (origClsRef != null) {
                            typeQualif = enhancer.qualifierOf(origClsRef);
                        } else {
                            typeQualif = null;
                        }
                        NullabilityQualifierInfo origQualif;
                        if (typeQualif != null) {
                            origQualif = NullabilityQualifierInfo.copy(typeQualif, NOT_NULL_LEVEL, false, 2);
                        } else if (qualifier != null) {
                            origQualif = qualifier.nullability;
                        } else {
                            origQualif = null;
                        }
                        // definitelyNotNull holds when that type parameter's qualifier is
                        // NOT_NULL, or when such a parameter exists and the default says
                        // definitely not null.
                        boolean checkFlag = (typeQualif != null ? (Level) typeQualif.value : null) == NOT_NULL_LEVEL
                                || origClsRef != null && qualifier != null && qualifier.definitelyNotNull;

                        NullabilityQualifierInfo jTy2;
                        // The qualifier of the position's own type parameter; a NULLABLE value is
                        // replaced by FORCE_FLEXIBILITY before merging.
                        if (typeparam != null && (jTy2 = enhancer.qualifierOf(typeparam)) != null) {
                            if (jTy2.value == NULLABLE_LEVEL) {
                                jTy2 = NullabilityQualifierInfo.copy(jTy2, FORCE_FLEXITBLE_LEVEL, false, 2);
                            }
                        } else {
                            jTy2 = null;
                        }

                        if (jTy2 != null) {
                            Object o = jTy2.value;
                            if (origQualif != null) {
                                Object lCurr = origQualif.value;
                                boolean bConv = origQualif.forWarningOnly;
                                boolean clsFlag = jTy2.forWarningOnly;
                                // A warning-only parameter qualifier loses to a non-warning one; a
                                // non-warning one wins over a warning-only one. With equal warning
                                // status it wins only if its level compares greater.
                                if (!clsFlag || bConv) {
                                    if (clsFlag || !bConv) {
                                        Level lev = (Level) o;
                                        Level levCurr = (Level) lCurr;
                                        // The two checks reduce to compareTo > 0, so equal levels
                                        // keep origQualif.
                                        if (lev.compareTo(levCurr) >= 0 && lev.compareTo(levCurr) > 0) {
                                            origQualif = jTy2;
                                        }
                                    } else {
                                        origQualif = jTy2;
                                    }
                                }
                            } else {
                                origQualif = jTy2;
                            }
                        }

                        Level levFin = origQualif != null ? (Level) origQualif.value : null;
                        Mutability moVibes = m != null ? (Mutability) m.value : null;
                        boolean bLast = origQualif != null && origQualif.forWarningOnly;
                        boolean flag2 = m != null && m.forWarningOnly;
                        value = new Result(levFin, moVibes, checkFlag, bLast, flag2);
                        break;
                    }
                }

                // From here the computed value is merged with the matching position of each
                // overridden type.
                boolean tempFlag = value.nullabilityForWarning;
                List items3 = new ArrayList();

                for (Object op2 : typeArgResults) {
                    List ty2 = (List) op2;
                    // getOrNull returns null when an overridden type has fewer positions; such
                    // types, and positions without a type, add no Result.
                    Item item2 = (Item) CollectionUtils2.getOrNull(ty2, index);
                    TypeArgument typearg2;
                    Result result2;
                    if (item2 != null && (typearg2 = item2.type) != null) {
                        // Nullability is read from the type, or else from its enhancement.
                        // nullabilityForWarning becomes level != at, so it is true only when the
                        // value came from the enhancement.
                        Level at = TypeEnhancer.nullabilityOf(typearg2);
                        Level level;
                        if (at == null) {
                            KotlinType kt = EnhancedTypes.getEnhancement((KotlinType) typearg2);
                            if (kt != null) {
                                level = TypeEnhancer.nullabilityOf(kt);
                            } else {
                                level = null;
                            }
                        } else {
                            level = at;
                        }
                        Mutability q2 = TypeEnhancer.mutabilityOf(typearg2);
                        // q2 and at2 start equal; at2 differs only when it is taken from the
                        // enhancement, and that difference sets mutabilityForWarning.
                        Mutability at2 = TypeEnhancer.mutabilityOf(typearg2);
                        if (at2 == null) {
                            KotlinType kt = EnhancedTypes.getEnhancement((KotlinType) typearg2);
                            if (kt != null) {
                                at2 = TypeEnhancer.mutabilityOf(kt);
                            } else {
                                at2 = null;
                            }
                        }
                        SimpleType simple = AnnotationUtils.asSimpleType(typearg2);
                        boolean clsnameNotNull = (simple != null ? AnnotationUtils.definitelyNotNull(simple) : null) != null
                                || ((KotlinType) typearg2).unwrap() instanceof NotNullType;
                        result2 = new Result(level, at2, clsnameNotNull, level != at, at2 != q2);
                    } else {
                        result2 = null;
                    }
                    if (result2 != null) {
                        items3.add(result2);
                    }
                }
                // isFirst marks the outermost position when the enhancer flag is set; flag5 marks
                // the outermost position of a vararg parameter.
                boolean isFirst = index == 0 && p2;
                int flag5 = index == 0 && context instanceof ValueParameter && ((ValueParameter) context).varargType != null ? 1 : 0;

                Mutability q7 = value.mutability;
                Level lev = value.nullability;
                List attLev3 = new ArrayList();

                for (Object obNext2 : items3) {
                    Result result2 = (Result) obNext2;
                    Level ob;
                    if (result2.nullabilityForWarning) {
                        ob = null;
                    } else {
                        ob = result2.nullability;
                    }
                    if (ob != null) {
                        attLev3.add(ob);
                    }
                }

                Set set = CollectionUtils2.toSet(attLev3);
                Level ybTy2;
                // First pass: warning-only values are left out, including this position's own when
                // tempFlag is set. FORCE_FLEXIBILITY on the own value wins outright.
                if (tempFlag) {
                    ybTy2 = null;
                } else {
                    ybTy2 = lev;
                }
                Level levFin;
                if (ybTy2 == FORCE_FLEXITBLE_LEVEL) {
                    levFin = FORCE_FLEXITBLE_LEVEL;
                } else {
                    levFin = (Level) ChoiceResolver.select(set, NOT_NULL_LEVEL, NULLABLE_LEVEL, ybTy2, isFirst);
                }

                Level nullability;
                // The first pass chose nothing, so the second pass includes warning-only
                // overridden values and uses the own nullability even if warning-only.
                if (levFin == null) {
                    List tyLev = new ArrayList();
                    for (Object obj2 : items3) {
                        Result result2 = (Result) obj2;
                        Level ybTy4 = result2.nullability;
                        if (ybTy4 != null) {
                            tyLev.add(ybTy4);
                        }
                    }
                    Set strings2 = CollectionUtils2.toSet(tyLev);
                    if (lev != FORCE_FLEXITBLE_LEVEL) {
                        nullability = (Level) ChoiceResolver.select(strings2, NOT_NULL_LEVEL, NULLABLE_LEVEL, lev, isFirst);
                    } else {
                        nullability = FORCE_FLEXITBLE_LEVEL;
                    }
                } else {
                    nullability = levFin;
                }
                // flag, which collectParameters sets to fullyStrict for parameters and false for
                // receiver and return, clears nullability; a vararg's outer position also drops
                // NULLABLE.
                if (nullability == null || flag || flag5 != 0 && nullability == NULLABLE_LEVEL) {
                    nullability = null;
                }
                // true when nullability came only from the second pass, so it is stored as
                // warning-only.
                boolean bLast = nullability != null && levFin == null;

                boolean bFin = false;
                // definitelyNotNull survives only for NOT_NULL, and only from a source whose
                // warning status matches bLast: the own value first, then any overridden one.
                if (nullability == NOT_NULL_LEVEL) {
                    if (tempFlag == bLast && value.definitelyNotNull) {
                        bFin = true;
                    } else {
                        for (Object obNext2 : items3) {
                            Result result2 = (Result) obNext2;
                            if (result2.nullabilityForWarning == bLast && result2.definitelyNotNull) {
                                bFin = true;
                                break;
                            }
                        }
                    }
                }

                List attLev3y1 = new ArrayList();
                for (Object obNext2 : items3) {
                    Result result2 = (Result) obNext2;
                    Mutability q3;
                    if (result2.mutabilityForWarning) {
                        q3 = null;
                    } else {
                        q3 = result2.mutability;
                    }
                    if (q3 != null) {
                        attLev3y1.add(q3);
                    }
                }

                Set attSet = CollectionUtils2.toSet(attLev3y1);
                // The mutability merge mirrors nullability with MUTABLE and READ_ONLY, but has no
                // forced level, and the second pass uses q7 whatever its warning status.
                Mutability ybTy3 = value.mutabilityForWarning ? null : q7;

                Mutability qFin1 = Mutability.MUTABLE;
                Mutability qFin2 = Mutability.READ_ONLY;
                Mutability qMa = (Mutability) ChoiceResolver.select(attSet, qFin1, qFin2, ybTy3, isFirst);
                Mutability qFin;
                if (qMa == null) {
                    List attribs = new ArrayList();
                    for (Object obj3 : items3) {
                        Result result3 = (Result) obj3;
                        Mutability q3 = result3.mutability;
                        if (q3 != null) {
                            attribs.add(q3);
                        }
                    }
                    qFin = (Mutability) ChoiceResolver.select(CollectionUtils2.toSet(attribs), qFin1, qFin2, q7, isFirst);
                } else {
                    qFin = qMa;
                }
                boolean bLast2 = qFin != null && qMa == null;
                value = new Result(nullability, qFin, bFin, bLast, bLast2);
            }
            // Skipped positions store Result.NONE, so qualifierParts always has one entry per
            // position.
            qualifierParts[index] = value;
        }
        // Packs typeOptions and the per-position results into the function handed to
        // Segment.enhance.
        ContextFunction fun = new ContextFunction(typeOptions, 1, qualifierParts);

        boolean p4 = enhancer.skipRaw;
        // The unwrapped type is enhanced with the enhancer's skipRaw flag, and only the type of
        // the outcome is returned.
        return (KotlinType) Segment.enhance(type.unwrap(), fun, 0, p4).type;
    }

    @Override
    public Object createWidgetInfo(Object o) {
        // Copies text, bounds, points and language into a WidgetInfo, then registers a Handler of
        // kind 17 on the elements. The widget is returned whether or not any elements are present.
        WidgetData qu = (WidgetData) o;
        float flag = qu.confidence;
        String stateResolver = qu.text;
        Rect fun = qu.bounds;
        List mapKeys = qu.points;
        String queryLight = qu.language;
        WidgetInfo widget = new WidgetInfo(stateResolver, fun, mapKeys, queryLight, null);
        CallbackUtils.register(qu.elements, new Handler(17));
        return widget;
    }

    /**
     * Returns one entry per input, in order: every entry that is not enhanced passes through
     * unchanged, and enhanced functions are replaced by copyEnhanced copies.
     */
    public ArrayList collectParameters(Options st, Collection collection) {
        FlagTypes ft = FlagTypes.PREDICATE;
        st.getClass();
        ArrayList descriptors = new ArrayList<>(CollectionSizes.size(collection));

        for (Object descriptorElement : collection) {
            Listable qu = (Listable) descriptorElement;
            process:
            {
                // Only function descriptors are enhanced.
                if (!(qu instanceof FunctionDescriptor)) {
                    break process;
                }
                // A descriptor of kind code 2 whose original overrides exactly one declaration is
                // also left as is.
                if (qu.getKindCode() == 2 && qu.getOriginal().getOverridden().size() == 1) {
                    break process;
                }
                SourceElement source = SourceElements.sourceOf(qu);
                Annotations annotations;
                // Annotations come from the descriptor, plus wrapped Java annotations when the
                // source is a LazySource with a non-empty list.
                if (source == null) {
                    annotations = ((AnnotatedDescriptor) qu).getAnnotations();
                } else {
                    LazySource replacerer;
                    if (source instanceof LazySource) {
                        replacerer = (LazySource) source;
                    } else {
                        replacerer = null;
                    }
                    List listX;
                    if (replacerer != null) {
                        listX = (List) replacerer.annotations.getValue();
                    } else {
                        listX = null;
                    }
                    if (listX != null && !listX.isEmpty()) {
                        ArrayList filterWrapper = new ArrayList<>(CollectionSizes.size(listX));
                        for (Object element : listX) {
                            filterWrapper.add(new AnnotationWrapper((JavaAnnotation) element, st, true));
                        }
                        ArrayList arrList2 = CollectionUtils2.plus(((AnnotatedDescriptor) qu).getAnnotations(), filterWrapper);
                        // An empty combined list maps to the shared EmptyAnnotations instance, not
                        // an empty AnnotationList.
                        annotations = arrList2.isEmpty() ? EmptyAnnotations.INSTANCE : new AnnotationList(arrList2, 0);
                    } else {
                        annotations = ((AnnotatedDescriptor) qu).getAnnotations();
                    }
                }

                Options st1 = Contexts.withAnnotations(st, annotations);
                AccessorProperty property;
                RequestContext original;
                // For a property accessor backed by a non-hidden property, that property supplies
                // the context and the value parameters.
                if (qu instanceof PropertyAccessor && (property = ((AccessorImpl) qu).property) != null && !property.hidden) {
                    original = property;
                } else {
                    original = qu;
                }
                Receiver s2 = qu.getReceiverParameter();
                MemberKind member = MemberKind.VALUE_PARAMETER;
                KotlinType receiverTy;
                // The receiver is enhanced only when present, using the ValueParameter stored
                // under PARAMETER_KEY and its annotations when available.
                if (s2 != null) {
                    RequestContext holder;
                    if (original instanceof UserDataHolder) {
                        holder = (UserDataHolder) original;
                    } else {
                        holder = null;
                    }
                    ValueParameter receiverJP;
                    if (holder != null) {
                        receiverJP = (ValueParameter) holder.getUserData(CallableDescriptor.PARAMETER_KEY);
                    } else {
                        receiverJP = null;
                    }
                    FlagTypes all = FlagTypes.RECEIVER;
                    receiverTy = createType((FunctionDescriptor) qu, receiverJP, false,
                            receiverJP != null ? Contexts.withAnnotations(st1, receiverJP.getAnnotations()) : st1,
                            member, null, false, all);
                } else {
                    receiverTy = null;
                }

                CallableDescriptor callable;
                if (qu instanceof CallableDescriptor) {
                    callable = (CallableDescriptor) qu;
                } else {
                    callable = null;
                }
                MappedType mapped;
                if (callable != null) {
                    DeclarationDescriptor container = callable.getContainingDeclaration();
                    container.getClass();
                    ClassDescriptor moduleInfo = (ClassDescriptor) container;
                    // The lookup key is "<internal class name>.<signature>", with the class name
                    // taken from ClassMapping when it maps, or else computed from the class.
                    String signature = Signatures.compute(callable, 3);
                    String prefix = ClassMapping.NAME;
                    ClassId clsId = ClassMapping.map(DescriptorUtils.fqNameOf(moduleInfo).value);
                    String key = (clsId != null ? ClassIds.internalName(clsId) : TypeSignatures.compute(moduleInfo, TypeMappingMode.DEFAULT)) + "." + signature;
                    mapped = (MappedType) MappedTypes.MAP.get(key);
                    if (mapped != null) {
                        String version = mapped.version;
                        // A versioned entry must start with "2.", or Logger.fail is called and the
                        // whole method returns null, losing results built so far. A passing
                        // versioned entry is replaced by its fallback.
                        if (version != null && !StringUtils.startsWith(version, "2.", false)) {
                            Logger.fail("Check failed.");
                            return null;
                        }
                        if (version != null) {
                            mapped = mapped.fallback;
                        }
                    }
                } else {
                    mapped = null;
                }

                if (mapped != null) {
                    mapped.parameters.size();
                    ((CallableDescriptor) qu).getValueParameters().size();
                }

                JavaSettings javaSettings = ((Context) st.context).javaSettings;
                javaSettings.getClass();
                boolean fullyStrict;
                // Strict nullability turns on fullyStrict only for descriptors whose FLAG_KEY user
                // data is TRUE; under any other level it is false.
                if (((LambdaFunction) javaSettings.levels).invoke(FeatureKeys.NULLABILITY) == NullabilityLevel.STRICT) {
                    fullyStrict = qu instanceof UserDataHolder && Objects2.objectsEqual(qu.getUserData(CallableDescriptor.FLAG_KEY), Boolean.TRUE);
                } else {
                    ((Context) st1.context).settings.getClass();
                    fullyStrict = false;
                }

                Iterable parameters = original.getValueParameters();
                parameters.getClass();

                List paramTys = new ArrayList(CollectionSizes.size(parameters));
                for (Object object : parameters) {
                    ValueParameter valueParameter = (ValueParameter) object;
                    List where;
                    TypeOptions typeLevel;
                    if (mapped != null && (where = mapped.parameters) != null) {
                        // getOrNull gives null when the mapped list has no entry at this
                        // parameter's index, so that parameter gets no predefined options.
                        typeLevel = (TypeOptions) CollectionUtils2.getOrNull(where, valueParameter.index);
                    } else {
                        typeLevel = null;
                    }
                    LambdaFunction paramType = new LambdaFunction(24, valueParameter);
                    paramTys.add(createType((FunctionDescriptor) qu, valueParameter, false,
                            valueParameter != null ? Contexts.withAnnotations(st1, valueParameter.getAnnotations()) : st1,
                            member, typeLevel, fullyStrict, paramType));
                }

                PropertyDescriptor desc;
                if (qu instanceof PropertyDescriptor) {
                    desc = (PropertyDescriptor) qu;
                } else {
                    desc = null;
                }
                // A property that PropertyUtils reports as a field is treated as FIELD; everything
                // else is a method return type.
                MemberKind returnKind = desc != null && PropertyUtils.isField(desc) ? MemberKind.FIELD : MemberKind.METHOD_RETURN_TYPE;
                TypeOptions originDescriptor = mapped != null ? mapped.returnType : null;
                FlagTypes flag9 = FlagTypes.RETURN;
                FunctionDescriptor funcName = (FunctionDescriptor) qu;
                KotlinType endTy = createType(funcName, original, true, st1, returnKind, originDescriptor, false, flag9);
                KotlinType kotlinType = qu.getReturnType();
                kotlinType.getClass();

                // whether the return, receiver or any parameter type needs enhancement
                boolean proceedFlag;
                // proceedFlag is true as soon as the return, receiver or any parameter type
                // contains a PREDICATE type; the checks stop at the first hit.
                if (!TypeSearch.contains(kotlinType, ft, null)) {
                    Receiver receiver = qu.getReceiverParameter();
                    if (receiver != null ? !TypeSearch.contains(receiver.getType(), ft, null) : true) {
                        List valueParameters = qu.getValueParameters();
                        valueParameters.getClass();
                        boolean enhancements2 = false;
                        for (Object next : valueParameters) {
                            KotlinType it = ((ValueParameter) next).getType();
                            it.getClass();
                            if (TypeSearch.contains(it, ft, null)) {
                                enhancements2 = true;
                                break;
                            }
                        }
                        proceedFlag = enhancements2;
                    } else {
                        proceedFlag = true;
                    }
                } else {
                    proceedFlag = true;
                }
                EnhancementInfo temp;
                if (proceedFlag) {
                    EnhancementBuilder cqBuilder = new EnhancementBuilder();
                    temp = new EnhancementInfo(EnhancementDefaults.INSTANCE, cqBuilder);
                } else {
                    temp = null;
                }
                // When receiver, return and every parameter come back null and no EnhancementInfo
                // is needed, the descriptor is kept unchanged.
                if (receiverTy == null && endTy == null) {
                    boolean continueFlag = false;
                    for (Object next : paramTys) {
                        if (next != null) {
                            continueFlag = true;
                            break;
                        }
                    }
                    if (!continueFlag && temp == null) {
                        break process;
                    }
                }

                // A null enhanced receiver falls back to the declared receiver type, so
                // copyEnhanced always receives the current receiver.
                if (receiverTy == null) {
                    Receiver receiver = qu.getReceiverParameter();
                    if (receiver != null) {
                        receiverTy = receiver.getType();
                    } else {
                        receiverTy = null;
                    }
                }
                List qualifiers = new ArrayList(CollectionSizes.size(paramTys));
                int num = 0;
                for (Object replacerList2 : paramTys) {
                    int avenger = num + 1;
                    // num goes negative only after int overflow, so this guard fires only past
                    // Integer.MAX_VALUE parameters.
                    if (num < 0) {
                        ListFactory.throwIndexOverflow();
                        throw null;
                    }
                    KotlinType wrapper2 = (KotlinType) replacerList2;
                    if (wrapper2 == null) {
                        // A parameter with no enhanced type keeps its declared type, found by
                        // position in the descriptor's own value parameters.
                        wrapper2 = ((ValueParameter) qu.getValueParameters().get(num)).getType();
                        wrapper2.getClass();
                    }
                    qualifiers.add(wrapper2);
                    num = avenger;
                }

                if (endTy == null) {
                    endTy = qu.getReturnType();
                    endTy.getClass();
                }
                // The enhanced copy replaces qu and is what gets added to the output list.
                qu = funcName.copyEnhanced(receiverTy, qualifiers, endTy, temp);
            }
            // Each iteration adds exactly one descriptor, so output order and size match the
            // input.
            descriptors.add(qu);
        }

        return descriptors;
    }

    @Override
    public List lookup(String string) {
        try {
            // A null host throws NullPointerException here, outside the inner catch, so it is not
            // converted.
            string.getClass();
            try {
                InetAddress[] target = InetAddress.getAllByName(string);
                target.getClass();
                // The resolved addresses are returned in the order getAllByName gives them.
                return Arrays2.toList(target);
            } catch (NullPointerException e) {
                // A NullPointerException from inside the resolver becomes an UnknownHostException
                // naming the host, with the original exception kept as its cause.
                UnknownHostException cause = new UnknownHostException("Broken system behaviour for dns lookup of ".concat(string));
                cause.initCause(e);
                throw cause;
            }
        } catch (Throwable thrown) {
            // Every failure, checked or not, is rethrown unchanged, although lookup declares no
            // checked exceptions.
            throw rethrow(thrown);
        }
    }

    @Override
    public Object create(ProviderContext kc) {
        // Only kind 16 builds a registry-backed state; every other kind, including the six
        // constants and 13, returns a ReflectionBinding.
        switch (kind) {
            case 16:
                RegistryComponentState componentState = new RegistryComponentState((ComponentRegistry) kc.get(ComponentRegistry.class));
                return componentState;
            default:
                return new ReflectionBinding(ReflectionTarget.class, kc.getProvider(ReflectionSource.class));
        }
    }

    /**
     * Stores the kind that apply and create switch on.
     */
    public Uninitialized(int p) {
        this.kind = p;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is; the
        // RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}

/*
 * One Function2 class whose kind field selects among nine behaviours in invoke; each case casts
 * the argument to the type it expects. Cases 0, 1, 4 and the default return a Boolean test. Cases
 * 2, 3, 6 and 7 return null, a constant or the argument itself. Case 5 evaluates a held value, and
 * case 8 fills a report table. kindZero and kindOne are shared instances for the first two cases.
 */
package unnamed;

public final class PredicateFunction2 implements Function2 {
    public final int kind;
    public static final PredicateFunction2 kindZero = new PredicateFunction2(0);
    public static final PredicateFunction2 kindOne = new PredicateFunction2(1);

    public PredicateFunction2(int i) {
        this.kind = i;
    }

    /**
     * The second argument has no effect; kind is set the same way as in the one-argument
     * constructor.
     */
    public PredicateFunction2(int i, Object ignored) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                AbstractType type = (UnwrappedType) obj;
                Classifier classifier = type.getConstructor().getDescriptor();
                // True only when the type's constructor has a descriptor that is class-like or a
                // type parameter; a null descriptor gives false.
                return Boolean.valueOf(classifier != null && (classifier instanceof ClassLikeDescriptor || classifier instanceof TypeParameterDescriptor));
            }
            case 1: {
                KType kType = (KType) obj;
                PathChain defaultName = ReflectionCast.DEFAULT_NAME;
                return ReflectionCast.matches(kType);
            }
            case 2:
                return null;
            case 3:
                return TypeConstants.DEFAULT;
            case 4: {
                Listable listable = (Listable) obj;
                boolean z = false;
                // Only an item with arity 1 can match, and then only if its container's qualified
                // name is a key of BuiltinNameTable.nameMap; the container must be a
                // ClassDescriptor, or the cast fails.
                if (listable.getArity() == 1) {
                    ConfigSource container = listable.getContainer();
                    ClassDescriptor classDescriptor = (ClassDescriptor) container;
                    String prefix = BuiltinNameTable.PREFIX;
                    QualifiedName qualifiedName = TypeMappers.fqNameOf(classDescriptor);
                    if (BuiltinNameTable.nameMap.containsKey(qualifiedName)) {
                        z = true;
                    }
                }
                return Boolean.valueOf(z);
            }
            case 5:
                return ((ValueHolder) obj).value.evaluate();
            case 6:
                // Cases 6 and 7 return the argument unchanged after the cast, which throws
                // ClassCastException for a value that is not Listable.
                return (Listable) obj;
            case 7:
                return (Listable) obj;
            case 8: {
                ReportBuilder builder = (ReportBuilder) obj;
                // Sets the table java/util/Spliterator with two qualifier slots, both holding
                // Qualifiers.DEFAULT.
                String tableName = "java/util/".concat("Spliterator");
                Qualifier[] qualifiers = new Qualifier[2];
                qualifiers[1] = qualifiers[0] = Qualifiers.DEFAULT;
                builder.setTable(tableName, qualifiers);
                return Unit.INSTANCE;
            }
            // Any kind outside 0 to 8 lands here and reports whether the name differs from
            // ClassKeys.EXCLUDED_NAME.
            default: {
                PathChain fqName = (PathChain) obj;
                Boolean result = null;
                if (fqName != null) {
                    result = !fqName.equals(ClassKeys.EXCLUDED_NAME);
                } else {
                    // A null name is reported through checkArgument, and result stays null on this
                    // path.
                    Preconditions3.checkArgument("Argument for @NotNull parameter 'name' of kotlin/reflect/jvm/internal/impl/types/TypeSubstitutor$1.invoke must not be null");
                }
                return result;
            }
        }
    }
}

/*
 * Turns serialized member records for constructors, functions, properties and their parameters
 * into descriptors. Names come from the string table, types from the context's type resolver and
 * bit fields from ProtoFlags. Each loader builds its outer descriptor first. It then derives a
 * child LoaderContext carrying that descriptor's own type parameters, and resolves receivers,
 * parameters and return types through the child before calling initialize. Annotation sets are
 * wrapped around loader objects and the components' storage, or the shared empty instance is used
 * when the flags carry no annotation bit.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Builds constructor, function, property and value parameter descriptors from their protos. */
public final class DeclarationLoader {

  /**
   * Supplies the container, string, type and version tables, the type resolver and the components
   * that every method below reads.
   */
  public final LoaderContext context;
  /**
   * Built from the components' module and classes; used only by loadProperty to read annotations
   * directly when merging.
   */
  public final TaggedHolderLibraryRoles typeLoader;

  public DeclarationLoader(LoaderContext c) {
    this.context = c;
    this.typeLoader =
        new TaggedHolderLibraryRoles(
            ((LoaderComponents) context.components).module,
            ((LoaderComponents) context.components).classes);
  }

  /**
   * Returns the owner source for members of the given declaration, or null when it is neither a
   * package nor a deserialized class.
   */
  public OwnerSource resolveOwner(Declaration descriptor) {
    if (descriptor instanceof PackageFqName packageFqName) {
      return new PackageSource(
          ((PackageFragment) packageFqName).fqName,
          (StringTable) context.strings,
          (TypeTable) context.types,
          (ContainerSource) context.source);
    } else if (descriptor instanceof DeserializedClass pc) {
      return pc.ownerSource;
    }
    return null;
  }

  /**
   * Makes one context receiver per type proto through DescriptorFactory.createContextReceiver,
   * owned by the context's container, which must be a CallableDeclaration. Each receiver's flags
   * come from the same-index entry of flags; a shorter flags list leaves 0 for the rest. Null
   * results are dropped, so the list can be shorter than protos.
   */
  public ArrayList loadValueParameters(
      List<TypeProto> protos, List<ValueParameterProto> flags, MetadataProto typeTable, int callableKind) {
    Declaration container = (Declaration) context.container;
    Objects.requireNonNull(container);
    CallableDeclaration owner = (CallableDeclaration) container;
    Declaration d = owner.getContainer();
    Objects.requireNonNull(d);
    OwnerSource ownerBinarySource = resolveOwner(d);
    ArrayList valueParameters = new ArrayList();
    int index = 0;
    for (final Object item : protos) {
      int valueParamIndex = index + 1;
      // The index turns negative only after wrapping past Integer.MAX_VALUE, which is reported as
      // an overflow.
      if (index < 0) {
        ListFactory.throwIndexOverflow();
        throw null;
      }
      TypeProto arg = (TypeProto) item;

      int varargElementType = 0;
      ValueParameterProto protob = (ValueParameterProto) CollectionUtils.getOrNull(index, flags);
      // Flags stay 0 unless presence bit 1 marks the flags field as set.
      if (protob != null && ((protob.presentFields & 1) == 1)) {
        varargElementType = protob.flags;
      }
      // Annotations need both an owner source for the container's container and the
      // HAS_ANNOTATIONS bit.
      Annotations annotations =
          ownerBinarySource != null && ProtoFlags.HAS_ANNOTATIONS.get(varargElementType).booleanValue()
              ? new NeverEmptyCollection(
                  ((LoaderComponents) context.components).storage,
                  new ParameterAnnotationsLoader(
                      this, ownerBinarySource, typeTable, callableKind, index, protob, 1))
              : MultiModuleRegistrar.EMPTY;

      ReceiverParameter vp =
          DescriptorFactory.createContextReceiver(
              owner,
              ((ListHolder) context.typeResolver).resolve(arg),
              null,
              annotations,
              index);
      if (vp != null) {
        valueParameters.add(vp);
      }
      index = valueParamIndex;
    }
    return valueParameters;
  }

  /**
   * The annotation bit is read from flags, and useSiteTarget is passed through to the loader:
   * constructors and functions pass 1, properties 2, getters 3 and setters 4.
   */
  public Annotations createAnnotations(
      final MetadataProto typeTable, final int flags, final int useSiteTarget) {
    return !ProtoFlags.HAS_ANNOTATIONS.get(flags).booleanValue()
        ? MultiModuleRegistrar.EMPTY
        : new NeverEmptyCollection(
            ((LoaderComponents) context.components).storage,
            new AnnotationsLoader(this, typeTable, useSiteTarget, 0));
  }

  /**
   * Reads the annotation bit from the property's own flags; loadProperty calls it once with false
   * and once with true.
   */
  public Annotations createAccessorAnnotations(
      final PropertyProto proto, final boolean isGetter) {
    return !ProtoFlags.HAS_ANNOTATIONS.get(proto.flags).booleanValue()
        ? MultiModuleRegistrar.EMPTY
        : new NeverEmptyCollection(
            ((LoaderComponents) context.components).storage,
            new AccessorAnnotationsLoader(this, isGetter, proto));
  }

  /**
   * The container must be a ClassDescriptor. The child context adds no type parameters, and the
   * value parameters are loaded through it with callable kind 1.
   */
  public ConstructorDescriptor loadConstructor(
      final ConstructorProto proto, final boolean isPrimary) {

    ClassDescriptor classDescriptor = (ClassDescriptor) context.container;
    ConstructorDescriptor constructorDescriptor =
        new ConstructorDescriptor(
            classDescriptor,
            null,
            createAnnotations(proto, proto.flags, 1),
            isPrimary,
            1,
            proto,
            (StringTable) context.strings,
            (TypeTable) context.types,
            (VersionRequirements) context.versions,
            (ContainerSource) context.source,
            null);
    DeclarationLoader local =
        (DeclarationLoader) LoaderContext.child(context, constructorDescriptor, EmptyList.INSTANCE).loader;
    List<ValueParameterProto> valueList = proto.valueParameters;
    Objects.requireNonNull(valueList);
    final var loadParameterList =
        local.loadParameterList(valueList, proto, 1);
    VisibilityProto flgs = (VisibilityProto) ProtoFlags.VISIBILITY.get(proto.flags);
    DescriptorVisibility desc;
    // The ordinal goes through a switch map; a missing visibility gives -1, which falls to default
    // like any unmatched case, so both end as PRIVATE.
    switch (flgs == null ? -1 : z82.$SwitchMap$unnamed$v82[flgs.ordinal()]) {
      case 1:
        desc = Visibilities.INTERNAL;
        Objects.requireNonNull(desc);
        break;
      case 2:
        desc = Visibilities.PRIVATE;
        Objects.requireNonNull(desc);
        break;
      case 3:
        desc = Visibilities.PRIVATE_TO_THIS;
        Objects.requireNonNull(desc);
        break;
      case 4:
        desc = Visibilities.PROTECTED;
        Objects.requireNonNull(desc);
        break;
      case 5:
        desc = Visibilities.PUBLIC;
        Objects.requireNonNull(desc);
        break;
      case 6:
        desc = Visibilities.LOCAL;
        Objects.requireNonNull(desc);
        break;
      default:
        desc = Visibilities.PRIVATE;
        Objects.requireNonNull(desc);
    }
    constructorDescriptor.initialize(loadParameterList, desc);
    // Return type is the class's default type, isExpect is copied from the class, and names count
    // as stable unless CONSTRUCTOR_UNSTABLE_NAMES is set.
    constructorDescriptor.setReturnType(classDescriptor.getDefaultType());
    constructorDescriptor.isExpect = classDescriptor.isExpect();
    constructorDescriptor.hasStableParameterNames =
        !ProtoFlags.CONSTRUCTOR_UNSTABLE_NAMES.get(proto.flags).booleanValue();
    return constructorDescriptor;
  }

  public FunctionDescriptor loadFunction(FunctionProto fn) {
    StringTable nameResolver = (StringTable) context.strings;
    TypeTable containerSource = (TypeTable) context.types;
    fn.getClass();
    // Without presence bit 1, flags are rebuilt from oldFlags by keeping the low six bits and
    // moving bits 8 and up down to bit 6, dropping bits 6 and 7: oldFlags 0x1C5 gives (1 << 6) + 5
    // = 69.
    int flags = (fn.presentFields & 1) == 1 ? fn.flags : (fn.oldFlags >> 8 << 6) + (fn.oldFlags & 0x3F);
    Annotations annotations = createAnnotations(fn, flags, 1);
    int presentFields = fn.presentFields;
    // Receiver annotations are built only when presence bit 32 or 64 is set.
    Annotations receiverAnnotations =
        (presentFields & 32) == 32 || (presentFields & 64) == 64
            ? new LazyAnnotations(
                ((LoaderComponents) context.components).storage, new AnnotationsLoader(this, fn, 1, 1))
            : MultiModuleRegistrar.EMPTY;

    // Version requirements become NONE when the container's full name plus this function's name
    // equals KnownNames.RESERVED.
    VersionRequirements source =
        NameUtils.fqNameOf((Declaration) context.container)
                .child(NameLookup.name(nameResolver, fn.nameIndex))
                .equals(KnownNames.RESERVED)
            ? VersionRequirements.NONE
            : (VersionRequirements) context.versions;
    FunctionDescriptor result =
        new FunctionDescriptor(
            (Declaration) context.container,
            null,
            annotations,
            NameLookup.name(nameResolver, fn.nameIndex),
            ProtoEnums.memberKind((MemberKindProto) ProtoFlags.MEMBER_KIND.get(flags)),
            fn,
            (StringTable) context.strings,
            containerSource,
            source,
            (ContainerSource) context.source,
            null);

    final List typeParameterList = fn.typeParameters;
    Objects.requireNonNull(typeParameterList);
    // The child context scopes fn's type parameters, so tp below can resolve types that refer to
    // them.
    LoaderContext local = LoaderContext.child(context, result, typeParameterList);
    DeclarationLoader methodDeserializer = (DeclarationLoader) local.loader;
    ListHolder tp = (ListHolder) local.typeResolver;

    ReceiverParameter extensionReceiver = null;

    TypeProto protoReceiver = ProtoTypes.functionReceiverType(fn, containerSource);
    ResolvedType receiverType;
    // An extension receiver exists only when a receiver proto is present and resolves to non-null.
    if (protoReceiver != null
        && (receiverType = tp.resolve(protoReceiver)) != null) {
      extensionReceiver = DescriptorFactory.createExtensionReceiver(result, receiverType, receiverAnnotations);
    }

    ReceiverParameter dispatchReceiverParameter = null;
    Declaration c = (Declaration) context.container;
    // Only members of a class get a dispatch receiver, its this-receiver; other containers leave
    // it null.
    final var containingClass =
        c instanceof ClassDescriptor vsc ? vsc : null;
    if (containingClass != null) {
      dispatchReceiverParameter = containingClass.getThisReceiver();
    }
    List<TypeProto> contextReceiverTypes = ProtoTypes.functionContextReceivers(fn, containerSource);

    List<ValueParameterProto> valueParameters = fn.contextParameters;
    Objects.requireNonNull(valueParameters);

    // Context receivers come from fn.contextParameters with callable kind 1, through the child
    // loader.
    ArrayList loadValueParameters =
        methodDeserializer.loadValueParameters(
            contextReceiverTypes, valueParameters, fn, 1);

    // Type parameters are the child resolver's map values in the map's iteration order.
    List typesLst = CollectionUtils.toList(((Map) tp.typeParameters).values());
    List typeParameters = fn.valueParameters;
    Objects.requireNonNull(typeParameters);

    List valueParameterList = methodDeserializer.loadParameterList(typeParameters, fn, 1);
    TypeProto proto = ProtoTypes.functionReturnType(fn, containerSource);
    ResolvedType returnType2 = tp.resolve(proto);

    result.initialize(
        extensionReceiver,
        dispatchReceiverParameter,
        loadValueParameters,
        typesLst,
        valueParameterList,
        returnType2,
        ModalityMapper.modality((ModalityProto) ProtoFlags.MODALITY.get(flags)),
        ProtoEnums.visibility((VisibilityProto) ProtoFlags.VISIBILITY.get(flags)),
        EmptyMap.INSTANCE);

    // Every modifier is read from the flags computed above, so flags rebuilt from oldFlags feed
    // these as well.
    result.isOperator = ProtoFlags.IS_OPERATOR.get(flags).booleanValue();
    result.isInfix = ProtoFlags.IS_INFIX.get(flags).booleanValue();
    result.isExternal = ProtoFlags.IS_EXTERNAL_FUNCTION.get(flags).booleanValue();
    result.isInline = ProtoFlags.IS_INLINE.get(flags).booleanValue();
    result.isTailrec = ProtoFlags.IS_TAILREC.get(flags).booleanValue();
    result.isSuspend = ProtoFlags.IS_SUSPEND.get(flags).booleanValue();
    result.isExpect = ProtoFlags.IS_EXPECT_FUNCTION.get(flags).booleanValue();
    result.hasStableParameterNames = !ProtoFlags.FUNCTION_UNSTABLE_NAMES.get(flags).booleanValue();

    ((LoaderComponents) context.components).extensions.getClass();

    return result;
  }

  /**
   * With mergeAnnotations the property's annotations are read right away from proto.annotations
   * through typeLoader; otherwise createAnnotations builds them with use-site target 2.
   */
  public PropertyDescriptor loadProperty(PropertyProto proto, boolean mergeAnnotations) {
    EmptyAnnotations noAnnotations = MultiModuleRegistrar.EMPTY;

    StringTable nameResolver = (StringTable) context.strings;
    TypeTable containerSource = (TypeTable) context.types;
    proto.getClass();
    // Same flag recovery as in loadFunction: new flags when presence bit 1 is set, else rebuilt
    // from oldFlags.
    int flags = (proto.presentFields & 1) == 1 ? proto.flags : (proto.oldFlags >> 8 << 6) + (proto.oldFlags & 0x3F);

    Annotations annotations;
    if (mergeAnnotations) {
      Iterable annotationProtos = proto.annotations;
      Objects.requireNonNull(annotationProtos);
      ArrayList loadedAnnotations = new ArrayList(ListUtils.sizeOf(annotationProtos));

      for (final AnnotationProto annotation : (Iterable<AnnotationProto>) annotationProtos) {
        annotation.getClass();
        Object annotationEntry = typeLoader.readAnnotation(annotation, nameResolver);
        loadedAnnotations.add(annotationEntry);
      }

      // No annotation entries gives the shared empty instance rather than an empty composite.
      annotations = loadedAnnotations.isEmpty() ? noAnnotations : new CompositeMatcher(0, loadedAnnotations);
    } else {
      annotations = null;
    }

    PropertyDescriptor property =
        new PropertyDescriptor(
            (Declaration) context.container,
            null,
            annotations != null
                ? annotations
                : createAnnotations(proto, flags, 2),
            ModalityMapper.modality((ModalityProto) ProtoFlags.MODALITY.get(flags)),
            ProtoEnums.visibility((VisibilityProto) ProtoFlags.VISIBILITY.get(flags)),
            ProtoFlags.IS_VAR.get(flags).booleanValue(),
            NameLookup.name(nameResolver, proto.nameIndex),
            ProtoEnums.memberKind((MemberKindProto) ProtoFlags.MEMBER_KIND.get(flags)),
            ProtoFlags.IS_LATEINIT.get(flags).booleanValue(),
            ProtoFlags.IS_CONST.get(flags).booleanValue(),
            ProtoFlags.IS_EXTERNAL_PROPERTY.get(flags).booleanValue(),
            ProtoFlags.IS_DELEGATED.get(flags).booleanValue(),
            ProtoFlags.IS_EXPECT_PROPERTY.get(flags).booleanValue(),
            proto,
            (StringTable) context.strings,
            containerSource,
            (VersionRequirements) context.versions,
            (ContainerSource) context.source);

    final List typeParameterList = proto.typeParameters;
    Objects.requireNonNull(typeParameterList);
    // The child context scopes the property's type parameters; resolution and context receivers
    // below go through it.
    LoaderContext local = LoaderContext.child(context, property, typeParameterList);

    ListHolder tp = (ListHolder) local.typeResolver;

    // These annotations, which need HAS_GETTER and presence bit 32 or 64, are attached to the
    // extension receiver below.
    Annotations getterAnnotations =
        ProtoFlags.HAS_GETTER.get(flags)
            ? (proto.presentFields & 32) == 32 || (proto.presentFields & 64) == 64
                ? new LazyAnnotations(
                    ((LoaderComponents) context.components).storage, new AnnotationsLoader(this, proto, 3, 1))
                : MultiModuleRegistrar.EMPTY
            : MultiModuleRegistrar.EMPTY;

    TypeProto protoType = ProtoTypes.propertyReturnType(proto, containerSource);
    ResolvedType returnType2 = tp.resolve(protoType);

    List typesLst = CollectionUtils.toList(((Map) tp.typeParameters).values());

    Declaration c = (Declaration) context.container;
    ClassDescriptor containingClass;
    containingClass = c instanceof ClassDescriptor vcc ? vcc : null;

    ReceiverParameter dispatchReceiverParameter = null;
    if (containingClass != null) {
      dispatchReceiverParameter = containingClass.getThisReceiver();
    }

    ReceiverParameter extensionReceiver = null;
    TypeProto extensionReceiverType = ProtoTypes.propertyReceiverType(proto, containerSource);
    if (extensionReceiverType != null) {
      ResolvedType extensionReceiverType2 = tp.resolve(extensionReceiverType);

      if (extensionReceiverType2 != null) {
        extensionReceiver =
            DescriptorFactory.createExtensionReceiver(
                property,
                extensionReceiverType2,
                getterAnnotations);
      }
    }
    List<TypeProto> contextReceiverTypes = ProtoTypes.propertyContextReceivers(proto, containerSource);

    List valueParameters = proto.contextParameters;
    Objects.requireNonNull(valueParameters);
    final var contextReceivers =
        ((DeclarationLoader) local.loader).loadValueParameters(contextReceiverTypes, valueParameters, proto, 3);

    // setType must come before the accessors, because getter.initialize reads
    // property.getReturnType().
    property.setType(returnType2, typesLst, dispatchReceiverParameter, extensionReceiver, contextReceivers);

    // Default accessor flags are built from the property's annotation bit, visibility and
    // modality, and are used when presence bit 256 (getter) or 512 (setter) is missing.
    int accessorFlags =
        ProtoFlags.accessorFlags(
            ProtoFlags.HAS_ANNOTATIONS.get(flags),
            (VisibilityProto) ProtoFlags.VISIBILITY.get(flags),
            (ModalityProto) ProtoFlags.MODALITY.get(flags));

    SourceElement source = SourceElements.NO_SOURCE;

    PropertyGetter getter = null;

    if (ProtoFlags.HAS_GETTER.get(flags)) {
      int flags1 = (proto.presentFields & 256) == 256 ? proto.getterFlags : accessorFlags;
      boolean isNotDefault = ProtoFlags.IS_NOT_DEFAULT.get(flags1).booleanValue();
      boolean isExternal = ProtoFlags.IS_EXTERNAL_ACCESSOR.get(flags1).booleanValue();
      boolean isInline = ProtoFlags.IS_INLINE_ACCESSOR.get(flags1).booleanValue();
      Annotations propertyAnnotations =
          createAnnotations(proto, flags1, 3);
      // An explicit getter takes modality and visibility from its own flags; otherwise the factory
      // builds a default getter with just the annotations.
      if (isNotDefault) {
        getter =
            new PropertyGetter(
                property,
                propertyAnnotations,
                ModalityMapper.modality((ModalityProto) ProtoFlags.MODALITY.get(flags1)),
                ProtoEnums.visibility((VisibilityProto) ProtoFlags.VISIBILITY.get(flags1)),
                !isNotDefault,
                isExternal,
                isInline,
                property.getKind(),
                null,
                source);
      } else {
        getter =
            DescriptorFactory.createDefaultGetter(
                property,
                propertyAnnotations);
      }
      getter.initialize(property.getReturnType());
    }
    PropertySetter setter = null;
    if (ProtoFlags.HAS_SETTER.get(flags).booleanValue()) {
      int flags2 = (proto.presentFields & 512) == 512 ? proto.setterFlags : accessorFlags;
      boolean isNotDefault = ProtoFlags.IS_NOT_DEFAULT.get(flags2).booleanValue();
      boolean isExternal = ProtoFlags.IS_EXTERNAL_ACCESSOR.get(flags2).booleanValue();
      boolean isInline = ProtoFlags.IS_INLINE_ACCESSOR.get(flags2).booleanValue();
      Annotations setterAnnotations = createAnnotations(proto, flags2, 4);
      // A non-default setter gets its own child context with no type parameters, and its single
      // parameter is loaded from setterValueParameter with callable kind 4.
      if (isNotDefault) {
        setter =
            new PropertySetter(
                property,
                setterAnnotations,
                ModalityMapper.modality((ModalityProto) ProtoFlags.MODALITY.get(flags2)),
                ProtoEnums.visibility((VisibilityProto) ProtoFlags.VISIBILITY.get(flags2)),
                !isNotDefault,
                isExternal,
                isInline,
                property.getKind(),
                null,
                source
            );

        local = LoaderContext.child(local, setter, EmptyList.INSTANCE);
        final var setterParameters =
            ((DeclarationLoader) local.loader)
                .loadParameterList(ListFactory.listOf(proto.setterValueParameter), proto, 4);
        ValueParameter setterParameter = (ValueParameter) CollectionUtils.singleOrNull(setterParameters);
        // singleOrNull yields the parameter only when exactly one was loaded; otherwise
        // PropertySetter.reportNull(6) is called.
        if (setterParameter == null) {
          PropertySetter.reportNull(6);
          throw null;
        }
        setter.parameter = setterParameter;
      } else {
        setter = DescriptorFactory.createDefaultSetter(property, setterAnnotations
        );
      }
    }
    // HAS_CONSTANT installs ConstantLoader mode 0 and an annotation-class container installs mode
    // 1; when both hold, both calls run, the annotation-class one last.
    if (ProtoFlags.HAS_CONSTANT.get(flags).booleanValue()) {
      property.setInitializer(
          null,
          new ConstantLoader(this, proto, property, 0));
    }
    if ((containingClass != null ? containingClass.getKind() : null) == ClassKind.ANNOTATION_CLASS) {
      property.setInitializer(
          null,
          new ConstantLoader(this, proto, property, 1));
    }
    // The first field-annotation set is built with isGetter false and the second with true.
    property.initialize(
        getter,
        setter,
        new FieldAnnotations(createAccessorAnnotations(proto, false)),
        new FieldAnnotations(createAccessorAnnotations(proto, true)));
    return property;
  }

  /**
   * Builds one ValueParameter per proto, keeping its position as index, with name, resolved type,
   * default-value, crossinline and noinline bits, and an optional vararg element type. The owner
   * source comes from the callable's own container.
   */
  public List loadParameterList(
          final List<ValueParameterProto> valueProtos, final MetadataProto typeTable, final int callableKind) {
    TypeTable containerSource = (TypeTable) context.types;

    ListHolder tp = (ListHolder) context.typeResolver;
    Declaration containingDeclaration = (Declaration) context.container;
    Objects.requireNonNull(containingDeclaration);
    CallableDeclaration ow = (CallableDeclaration) containingDeclaration;
    Declaration d = ow.getContainer();
    Objects.requireNonNull(d);
    OwnerSource ownerBinarySource =
        resolveOwner(d);

    ArrayList result = new ArrayList(ListUtils.sizeOf(valueProtos));
    int index = 0;
    for (final Object item : valueProtos) {
      int param2 = index + 1;
      if (index < 0) {
        ListFactory.throwIndexOverflow();
        throw null;
      }

      Annotations annotations;
      final ValueParameterProto proto = (ValueParameterProto) item;
      int varargElementType = 0;
      varargElementType =
          (proto.presentFields & 1) == 1 ? proto.flags : 0;
      // Parameter annotations are built only with an owner source and the HAS_ANNOTATIONS bit;
      // flags are 0 when presence bit 1 is absent.
      if (ownerBinarySource != null && ProtoFlags.HAS_ANNOTATIONS.get(varargElementType).booleanValue()) {
        annotations =
            new NeverEmptyCollection(
                ((LoaderComponents) context.components).storage,
                new ParameterAnnotationsLoader(
                    this, ownerBinarySource, typeTable, callableKind, index, proto, 0));
      } else {
        annotations = MultiModuleRegistrar.EMPTY;
      }

      Name name = NameLookup.name((StringTable) context.strings, proto.nameIndex);

      TypeProto protoType = ProtoTypes.parameterType(proto, containerSource);
      ResolvedType type = tp.resolve(protoType);

      boolean declaresDefaultValue = ProtoFlags.DECLARES_DEFAULT_VALUE.get(varargElementType).booleanValue();
      boolean crossInline = ProtoFlags.IS_CROSSINLINE.get(varargElementType).booleanValue();
      boolean noInline = ProtoFlags.IS_NOINLINE.get(varargElementType).booleanValue();
      TypeProto varargElementType2 = null;
      int r1 = proto.presentFields;
      // The vararg element type comes inline under presence bit 16 or through the type table under
      // bit 32; bit 16 wins when both are set, and neither leaves it null.
      if ((r1 & 16) == 16) {
        varargElementType2 = proto.varargElementType;
      } else if ((r1 & 32) == 32) {
        varargElementType2 = containerSource.typeAt(proto.varargElementTypeId);
      }
      ResolvedType varargElementType3 =
          varargElementType2 != null ? tp.resolve(varargElementType2) : null;
      result.add(
          new ValueParameter(
              ow,
              null,
              index,
              annotations,
              name,
              type,
              declaresDefaultValue,
              crossInline,
              noInline,
              varargElementType3,
              SourceElements.NO_SOURCE));
      index = param2;
    }
    // The collected list is passed through CollectionUtils.toList before returning.
    return CollectionUtils.toList(result);
  }
}

/*
 * The roles of ServiceAdapter that belong to library copies with no place in the running program:
 * the Kotlin declaration renderer and function copy builder, the Kotlin metadata header visitor,
 * Lua table arithmetic, the datatransport CCT backend and its creation context, the fragment result
 * launcher, a text span match handler, a Material corner adjustment, a menu presenter callback, a
 * braille translator wrapper that no code builds, and the braille keyboard's session controller,
 * IME bridge and speech output (TalkBack braille internals).
 * Their types are absent from the tree, so these members were taken out of ServiceAdapter as they
 * were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.accessibility.braille.interfaces.BrailleWord;
import com.google.android.accessibility.braille.translate.TranslationResult;
import com.ixlezo.accessimind.AmTextProcessor;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ServiceAdapterLibraryRoles
        implements Controller,
                    PresenterCallback,
                    TableOps,
                    DeclarationVisitor,
                    FlagQuery,
                    FunctionCopyBuilder,
                    Launcher,
                    Config,
                    MatchHandler,
                    ValueOps,
                    WordTranslator,
                    ArgumentVisitor {
    public final int kind;
    public Object delegate;

    public ServiceAdapterLibraryRoles(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    public ServiceAdapterLibraryRoles(WordTranslator translator, TranslatorOptions options) {
        this.kind = 20;
        this.delegate = translator;
    }

    /**
     * Output order: context receivers, annotations, visibility, modality, modifiers, "fun", type
     * parameters, receiver, name, value parameters, return type, where clause. startsFromName
     * skips everything before the name. startsFromKeyword skips only the part before "fun".
     */
    public void renderFunctionBody(FunctionDecl function, StringBuilder sb) {
        DeclarationRenderer component = (DeclarationRenderer) this.delegate;
        RendererOptions options = component.options;
        if (!options.startsFromName()) {
            if (!options.startsFromKeyword()) {
                List contextReceivers = function.getContextReceivers();
                component.renderContextReceivers(sb, contextReceivers);
                component.renderAnnotations(sb, function, null);
                VisibilityKind visibility = function.getVisibility();
                component.renderVisibility(visibility, sb);
                component.renderModalityOf(function, sb);
                if (options.showsAllModifiers()) {
                    component.renderMemberModifiers(function, sb);
                }
                component.renderOverrideModifier(function, sb);
                if (options.showsAllModifiers()) {
                    // A modifier inherited from an overridden function is shown only when options ask for it.
                    boolean isOperator = false;
                    if (function.isOperator()) {
                        boolean overridesOperator = false;
                        for (Object overridden : function.getOverridden()) {
                            if (((FunctionDecl) overridden).isOperator()) {
                                overridesOperator = true;
                                break;
                            }
                        }
                        // The operator modifier is shown when the function is operator and either
                        // no overridden function is, or inherited modifiers are kept. An override
                        // of an operator function therefore hides it by default.
                        isOperator = !overridesOperator || options.keepsInheritedModifiers();
                    }

                    boolean isInfix = false;
                    if (function.isInfix()) {
                        boolean overridesInfix = false;
                        for (Object overridden : function.getOverridden()) {
                            if (((FunctionDecl) overridden).isInfix()) {
                                overridesInfix = true;
                                break;
                            }
                        }
                        // This follows the same rule as operator. For example, an infix override
                        // of an infix function shows "infix" only when keepsInheritedModifiers is
                        // set.
                        isInfix = !overridesInfix || options.keepsInheritedModifiers();
                    }

                    component.renderModifier(sb, function.isTailrec(), "tailrec");
                    component.renderModifier(sb, function.isSuspend(), "suspend");
                    component.renderModifier(sb, function.isInline(), "inline");
                    component.renderModifier(sb, isInfix, "infix");
                    component.renderModifier(sb, isOperator, "operator");
                } else {
                    // Without showsAllModifiers, suspend is the only per-function modifier
                    // written.
                    component.renderModifier(sb, function.isSuspend(), "suspend");
                }

                component.renderFlagModifiers(function, sb);
                if (options.isDebugMode()) {
                    if (function.isHiddenToOvercomeSignatureClash()) {
                        sb.append("/*isHiddenToOvercomeSignatureClash*/ ");
                    }

                    if (function.isHiddenForResolution()) {
                        sb.append("/*isHiddenForResolutionEverywhereBesideSupercalls*/ ");
                    }
                }
            }

            sb.append(component.keyword("fun"));
            sb.append(" ");
            List typeParameters = function.getTypeParameters();
            component.renderTypeParameters(sb, typeParameters, true);
            component.renderReceiverType(function, sb);
        }

        component.renderName(function, sb, true);
        List valueParameters = function.getValueParameters();
        component.renderValueParameters(sb, valueParameters, function.hasSynthesizedNames());
        component.renderReceiverAfterName(function, sb);
        TypeRef returnType = function.getReturnType();
        // omitReturnTypeOption suppresses the return type entirely. Otherwise, with
        // unitReturnTypeOption off, a null type or the DEFAULT_RETURN class type is skipped. With
        // it on, every return type is written and null prints "[NULL]".
        if (!(Boolean) options.omitReturnTypeOption.value) {
            if (!(Boolean) options.unitReturnTypeOption.value && returnType != null) {
                if (!TypeFactory.isClassType(returnType, ClassKeys.DEFAULT_RETURN)) {
                    sb.append(": ");
                    sb.append(returnType == null ? "[NULL]" : component.renderType(returnType));
                }
            } else {
                sb.append(": ");
                sb.append(returnType == null ? "[NULL]" : component.renderType(returnType));
            }
        }

        List typeParameters2 = function.getTypeParameters();
        component.renderWhereClause(sb, typeParameters2);
    }

    @Override
    public FunctionCopyBuilder withAnnotationsOf(VisibilityKind visibility) {
        return this;
    }

    @Override
    public FunctionCopyBuilder withDefaults() {
        return this;
    }

    @Override
    public FunctionCopyBuilder withFlags(int i2) {
        if (i2 == 0) {
            // Here throw null throws NullPointerException. Any flag value other than 0 returns
            // this unchanged.
            throw null;
        }
        return this;
    }

    @Override
    public FunctionCopyBuilder withModality(ModalityKind modality) {
        return this;
    }

    @Override
    public FunctionCopyBuilder withParameters(List list) {
        return this;
    }

    @Override
    public FunctionCopyBuilder withSource(NamedDecl source) {
        return this;
    }

    @Override
    public void onChange(Binding binding, ClassIdRef classId, Binding binding2) {}

    @Override
    public Object renderModule(ModuleDecl module, Object o) {
        StringBuilder sb = (StringBuilder) o;
        ((DeclarationRenderer) this.delegate).renderName(module, sb, true);
        return UnitValue.INSTANCE;
    }

    @Override
    public Object renderPackageFragment(ResolvedRequest resolvedRequest, Object o) {
        StringBuilder sb = (StringBuilder) o;
        DeclarationRenderer component = (DeclarationRenderer) this.delegate;
        PathChain packagePath = resolvedRequest.path;
        sb.append(component.keyword("package-fragment"));
        PathNode rootPair = packagePath.root;
        String s = component.renderFqName(PathSegments.of(PathNode.unwrap(rootPair)));
        // An empty qualified name writes the keyword alone, with no trailing space.
        if (s.length() > 0) {
            sb.append(" ");
            sb.append(s);
        }

        if (component.options.showsDefinedIn()) {
            // append returns the same builder, so the module name goes onto sb.
            StringBuilder target = sb.append(" in ");
            component.renderName(resolvedRequest.getContainingModule(), target, false);
        }

        return UnitValue.INSTANCE;
    }

    @Override
    public FunctionCopyBuilder withOwner() {
        return this;
    }

    @Override
    public Object renderProperty(ValueParameter valueParameter, Object o) {
        ((DeclarationRenderer) this.delegate).renderValueParameter(valueParameter, true, (StringBuilder) o, true);
        return UnitValue.INSTANCE;
    }

    @Override
    public FunctionCopyBuilder normalize() {
        return this;
    }

    @Override
    public void onDeclare(Binding binding, ClassLiteral classLiteral) {}

    @Override
    public FunctionCopyBuilder withTypeParam(ClassifierDecl classifier) {
        return this;
    }

    @Override
    public void setOption(Binding nodeKey, Object value) {
        // Keys are matched by string. A value of the wrong type leaves the field unchanged.
        HeaderFields fields = (HeaderFields) this.delegate;
        String nodeId = nodeKey.asString();
        if ("k".equals(nodeId)) {
            if (value instanceof Integer) {
                Integer i = (Integer) value;
                HeaderKind pathPoint = (HeaderKind) HeaderKind.BY_ID.get(i);
                // An id missing from BY_ID maps to UNKNOWN rather than null.
                fields.kind = pathPoint == null ? HeaderKind.UNKNOWN : pathPoint;
            }
        } else if ("mv".equals(nodeId)) {
            if (value instanceof int[]) {
                fields.metadataVersion = (int[]) value;
            }
        } else if ("xs".equals(nodeId)) {
            if (value instanceof String) {
                String style = (String) value;
                // An empty string leaves any earlier value in place.
                if (!style.isEmpty()) {
                    fields.extraString = style;
                }
            }
        } else {
            // Keys other than "k", "mv", "xs" and "xi" are ignored.
            if (!"xi".equals(nodeId)) {
                "pn".equals(nodeId);
                return;
            }
            if (value instanceof Integer) {
                fields.extraInt = (Integer) value;
            }
        }
    }

    @Override
    public Object renderName(NamedDecl named, Object o) {
        ((StringBuilder) o).append(named.getName());
        return UnitValue.INSTANCE;
    }

    @Override
    public FunctionCopyBuilder withType(TypeRef type) {
        return this;
    }

    @Override
    public Object renderFunction(FunctionDecl function, Object o) {
        renderFunctionBody(function, (StringBuilder) o);
        return UnitValue.INSTANCE;
    }

    @Override
    public FunctionCopyBuilder withAnnotation(AnnotationSet annotations) {
        return this;
    }

    @Override
    public ArrayVisitor resolveVariant(Binding nodeKey) {
        String name = nodeKey.asString();
        // "d1" gives collector 0 and "d2" gives collector 1. Any other name gets null.
        if ("d1".equals(name)) {
            return new ArrayCollector(this, 0);
        }

        if ("d2".equals(name)) {
            return new ArrayCollector(this, 1);
        }

        return null;
    }

    /**
     * Accessor mode ordinal 0 writes modifiers, then "<prefix> for ", then the property. For
     * example, "getter for " followed by the property. Ordinal 1 renders the accessor as a
     * function, 2 writes nothing, and any other value throws.
     */
    public void renderAccessor(AccessorDecl accessor, StringBuilder sb, String prefix) {
        DeclarationRenderer component = (DeclarationRenderer) this.delegate;
        int ordinal = component.options.getAccessorMode().ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    return;
                }

                ErrorThrower.throwInternal();
                return;
            }

            this.renderFunctionBody(accessor, sb);
            return;
        }

        component.renderMemberModifiers(accessor, sb);
        sb.append(prefix.concat(" for "));
        AccessorProperty correspondingProperty = accessor.getCorrespondingProperty();
        DeclarationRenderer.renderPropertyDeclaration(component, correspondingProperty, sb);
    }

    @Override
    public FunctionCopyBuilder asSelf() {
        return this;
    }

    @Override
    public FunctionDeclImpl build() {
        return (FunctionDeclImpl) this.delegate;
    }

    @Override
    public Object renderValueParam(PropertyDecl property, Object o) {
        DeclarationRenderer.renderPropertyDeclaration((DeclarationRenderer) this.delegate, property, (StringBuilder) o);
        return UnitValue.INSTANCE;
    }

    @Override
    public Object renderSetter(SetterDecl setter, Object o) {
        renderAccessor(setter, (StringBuilder) o, "setter");
        return UnitValue.INSTANCE;
    }

    @Override
    public Object renderConstructor(ConstructorDecl constructor, Object o) {
        boolean primary = constructor.isPrimary;
        StringBuilder sb = (StringBuilder) o;
        DeclarationRenderer component = (DeclarationRenderer) this.delegate;
        component.renderAnnotations(sb, constructor, null);
        RendererOptions options = component.options;
        boolean visibilityRendered;
        // Visibility is skipped only when options do not ask for it and the constructed class is
        // sealed.
        if (options.rendersConstructorVisibility()
                || constructor.getConstructedClass().getModality() != ModalityKind.SEALED) {
            VisibilityKind visibility = constructor.getVisibility();
            visibilityRendered = component.renderVisibility(visibility, sb);
        } else {
            visibilityRendered = false;
        }

        component.renderFlagModifiers(constructor, sb);
        // The keyword is written when the option is set, for a secondary constructor, or when
        // visibility was written. A plain primary constructor can therefore render without
        // "constructor".
        boolean renderKeyword = (Boolean) options.constructorKeywordOption.value || !primary || visibilityRendered;
        if (renderKeyword) {
            sb.append(component.keyword("constructor"));
        }

        ClassDecl owner = constructor.getOwnerClass();
        if (options.rendersConstructorName()) {
            // A space is added only after a keyword. With no keyword, the name starts the output.
            if (renderKeyword) {
                sb.append(" ");
            }

            component.renderName(owner, sb, true);
            component.renderTypeParameters(sb, constructor.getTypeParameters(), false);
        }

        List valueParameters = constructor.getValueParameters();
        component.renderValueParameters(sb, valueParameters, constructor.hasSynthesizedNames());
        // Only secondary constructors get the delegating call. It lists primary parameters that
        // have no default and are not vararg. For example, (a, b = 1, vararg c) lists only a. If
        // every parameter is excluded, nothing is appended.
        if ((Boolean) options.thisCallOption.value && !primary) {
            ConstructorLike primaryConstructor = owner.getPrimaryConstructor();
            if (primaryConstructor != null) {
                Iterable parameters = primaryConstructor.getValueParameters();
                // Only parameters without a default value appear in the delegating call.
                ArrayList notDefaultArguments = new ArrayList<>();
                for (Object parameter : parameters) {
                    ValueParameter valueParameter = (ValueParameter) parameter;
                    if (!valueParameter.declaresDefault() && valueParameter.varargElementType == null) {
                        notDefaultArguments.add(parameter);
                    }
                }

                if (!notDefaultArguments.isEmpty()) {
                    sb.append(" : ");
                    sb.append(component.keyword("this"));
                    sb.append(StringJoiner.joinToString(notDefaultArguments, ", ", "(", ")", Renderers.VALUE_ARGUMENT, 24));
                }
            }
        }

        if (options.rendersConstructorName()) {
            component.renderWhereClause(sb, constructor.getTypeParameters());
        }

        return UnitValue.INSTANCE;
    }

    @Override
    public Object renderGetter(Header header, Object o) {
        renderAccessor(header, (StringBuilder) o, "getter");
        return UnitValue.INSTANCE;
    }

    @Override
    public FunctionCopyBuilder withMeta() {
        return this;
    }

    @Override
    public Object renderPackageDirective(PackageViewDecl packageView, Object o) {
        StringBuilder sb = (StringBuilder) o;
        DeclarationRenderer component = (DeclarationRenderer) this.delegate;
        PathChain packagePath = packageView.path;
        sb.append(component.keyword("package"));
        PathNode rootPair = packagePath.root;
        String s = component.renderFqName(PathSegments.of(PathNode.unwrap(rootPair)));
        if (s.length() > 0) {
            sb.append(" ");
            sb.append(s);
        }

        if (component.options.showsDefinedIn()) {
            StringBuilder target = sb.append(" in context of ");
            component.renderName(packageView.module, target, false);
        }

        return UnitValue.INSTANCE;
    }

    @Override
    public Object renderTypeAlias(TypeAliasDecl typeAlias, Object o) {
        StringBuilder sb = (StringBuilder) o;
        DeclarationRenderer component = (DeclarationRenderer) this.delegate;
        component.renderAnnotations(sb, typeAlias, null);
        VisibilityKind visibility = typeAlias.visibility;
        component.renderVisibility(visibility, sb);
        component.renderMemberModifiers(typeAlias, sb);
        sb.append(component.keyword("typealias"));
        sb.append(" ");
        component.renderName(typeAlias, sb, true);
        component.renderTypeParameters(sb, typeAlias.getDeclaredTypeParameters(), false);
        component.renderCapturedTypeParams(typeAlias, sb);
        sb.append(" = ").append(component.renderType(typeAlias.getUnderlyingType()));
        return UnitValue.INSTANCE;
    }

    @Override
    public FunctionCopyBuilder withName(Binding binding) {
        return this;
    }

    @Override
    public FunctionCopyBuilder asCopy() {
        return this;
    }

    @Override
    public FunctionCopyBuilder withScope() {
        return this;
    }

    @Override
    public Object renderConstructorPlaceholder(ClassDecl classDecl, Object o) {
        StringBuilder sb = (StringBuilder) o;
        DeclarationRenderer component = (DeclarationRenderer) this.delegate;
        RendererOptions options = component.options;
        // Enum entries skip visibility, type parameters, the primary constructor, supertypes and
        // the where clause.
        boolean isEnumEntry = classDecl.getKind() == DeclarationKind.ENUM_ENTRY;
        if (!options.startsFromName()) {
            List contextReceivers = classDecl.getContextReceivers();
            component.renderContextReceivers(sb, contextReceivers);
            component.renderAnnotations(sb, classDecl, null);
            if (!isEnumEntry) {
                VisibilityKind visibility = classDecl.getVisibility();
                component.renderVisibility(visibility, sb);
            }
            // Modality is omitted where it is implicit: abstract interfaces and final singletons.
            if ((classDecl.getKind() != DeclarationKind.INTERFACE || classDecl.getModality() != ModalityKind.ABSTRACT)
                    && (!classDecl.getKind().isSingleton() || classDecl.getModality() != ModalityKind.FINAL)) {
                ModalityKind modality = classDecl.getModality();
                component.renderModality(modality, sb, DeclarationRenderer.defaultModality(classDecl));
            }
            component.renderMemberModifiers(classDecl, sb);
            // Each modifier needs both the option and the class's own flag.
            component.renderModifier(sb, options.getModifiers().contains(ModifierKind.INNER) && classDecl.isInner(), "inner");
            component.renderModifier(sb, options.getModifiers().contains(ModifierKind.DATA) && classDecl.isData(), "data");
            component.renderModifier(sb, options.getModifiers().contains(ModifierKind.INLINE) && classDecl.isInline(), "inline");
            component.renderModifier(sb, options.getModifiers().contains(ModifierKind.VALUE) && classDecl.isValue(), "value");
            component.renderModifier(sb, options.getModifiers().contains(ModifierKind.FUN) && classDecl.isFun(), "fun");
            String keyword;
            if (classDecl.isCompanionObject()) {
                keyword = "companion object";
            } else {
                // Kind ordinals 0 to 5 map to keywords. Any other ordinal throws.
                switch (classDecl.getKind().ordinal()) {
                    case 0:
                        keyword = "class";
                        break;
                    case 1:
                        keyword = "interface";
                        break;
                    case 2:
                        keyword = "enum class";
                        break;
                    case 3:
                        keyword = "enum entry";
                        break;
                    case 4:
                        keyword = "annotation class";
                        break;
                    case 5:
                        keyword = "object";
                        break;
                    default:
                        ErrorThrower.throwInternal();
                        return null;
                }
            }
            sb.append(component.keyword(keyword));
        }
        if (!Descriptors.isCompanion(classDecl)) {
            if (!options.startsFromName()) {
                DeclarationRenderer.appendSpace(sb);
            }
            component.renderName(classDecl, sb, true);
        } else {
            if ((Boolean) options.companionObjectOption.value) {
                if (options.startsFromName()) {
                    // When starting from the name, the keyword block above was skipped, so
                    // "companion object" is written here instead.
                    sb.append("companion object");
                }
                DeclarationRenderer.appendSpace(sb);
                ClassifierDecl referenceClass = classDecl.getContainingClass();
                if (referenceClass != null) {
                    sb.append("of ");
                    Binding name = referenceClass.getName();
                    sb.append(component.renderIdentifier(name, false));
                }
            }
            // A companion with the default name is left unnamed, except in debug mode.
            if (options.isDebugMode() || !ArrayUtils.objectsEqual(classDecl.getName(), ReservedNames.COMPANION_DEFAULT)) {
                if (!options.startsFromName()) {
                    DeclarationRenderer.appendSpace(sb);
                }
                Binding name = classDecl.getName();
                sb.append(component.renderIdentifier(name, true));
            }
        }
        if (!isEnumEntry) {
            List typeParameters = classDecl.getDeclaredTypeParameters();
            component.renderTypeParameters(sb, typeParameters, false);
            component.renderCapturedTypeParams(classDecl, sb);
            if (!classDecl.getKind().isSingleton()) {
                if ((Boolean) options.valueClassConstructorOption.value) {
                    ConstructorDecl primaryConstructor = classDecl.getPrimaryConstructor();
                    if (primaryConstructor != null) {
                        sb.append(" ");
                        component.renderAnnotations(sb, primaryConstructor, null);
                        VisibilityKind constructorVisibility = primaryConstructor.getVisibility();
                        component.renderVisibility(constructorVisibility, sb);
                        sb.append(component.keyword("constructor"));
                        List valueParameters = primaryConstructor.getValueParameters();
                        component.renderValueParameters(sb, valueParameters, primaryConstructor.hasSynthesizedNames());
                    }
                }
            }
            // Supertypes are omitted when the option is set, for the Nothing type, when the list
            // is empty, or when Any is the only supertype.
            if (!(Boolean) options.superTypesOption.value && !TypeFactory.isNothingType(classDecl.getDefaultType())) {
                Collection superTypes = classDecl.getTypeConstructor().getSupertypes();
                if (!superTypes.isEmpty()
                        && (superTypes.size() != 1 || !TypeFactory.isAnyType((TypeRef) superTypes.iterator().next()))) {
                    DeclarationRenderer.appendSpace(sb);
                    sb.append(": ");
                    StringJoiner.joinTo(superTypes, sb, ", ", null, null, new TypeRenderFunction(component, 1), 60);
                }
            }
            component.renderWhereClause(sb, typeParameters);
        }
        return UnitValue.INSTANCE;
    }

    @Override
    public ArgumentVisitor visitNested(ClassIdRef classId, Binding binding) {
        return null;
    }

    @Override
    public Object renderReceiver(ReceiverDecl receiver, Object o) {
        ((DeclarationRenderer) this.delegate).renderReceiverParameter(receiver, (StringBuilder) o, true);
        return UnitValue.INSTANCE;
    }

    @Override
    public String toString() {
        // Only kind 23 has a custom form: the scope followed by its declared member keys.
        switch (kind) {
            case 23: {
                DeclarationScope scope = (DeclarationScope) this.delegate;
                return scope + ": " + ((Map) Lazies.getValue(scope.declaredMembers, DeclarationScope.PROPERTIES[0])).keySet();
            }
            default:
                return super.toString();
        }
    }

    @Override
    public void onReset() {}

    @Override
    public TableValue negate(TableValue value) {
        return value;
    }

    @Override
    public TableEntry combine(TableValue first, TableValue second) {
        return LuaTable2.createEntry(first, second);
    }

    @Override
    public boolean isPositive() {
        return false;
    }

    @Override
    public TableValue getZero() {
        return (TableValue) this.delegate;
    }

    @Override
    public TableValue getIndexed(TableValue[] values, int i2) {
        // There is no bounds check. An out-of-range index throws ArrayIndexOutOfBoundsException.
        return values[i2];
    }

    @Override
    public boolean isNegative() {
        return false;
    }

    @Override
    public Object get() {
        // A new engine is built on every call.
        Context context = (Context) ((ContextHolder) this.delegate).context;
        EventClock eventClock = new EventClock(15);
        UptimeClock uptimeClock = new UptimeClock(15);
        return new SuggestionEngine(context, eventClock, uptimeClock, 11);
    }

    public BackendResult sendRequest(SuggestionEngine request) throws IOException {
        CctBackend backend = (CctBackend) this.delegate;
        URL url = (URL) request.url;
        TransportLog.debug("CctTransportBackend", "Making request to: %s", url);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30000 ms (30 s). The read timeout comes from the
        // backend.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.readTimeout);
        connection.setDoOutput(true);
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/2.3.3 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.apiKey;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }

        // Both streams close in reverse order when the block exits. The gzip stream closes first
        // and writes its trailer, then the connection stream closes. Reading the response before
        // that point would leave the request body incomplete.
        try (OutputStream outputStream = connection.getOutputStream();
             OutputStream stream = new GZIPOutputStream(outputStream)) {
            ServiceAdapter encoderHolder = backend.encoder;
            BatchedRequest payload = (BatchedRequest) request.payload;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
            EncoderConfig config = (EncoderConfig) encoderHolder.delegate;
            JsonWriterSession session = new JsonWriterSession(writer, config.objectEncoders, config.valueEncoders,
                    config.fallbackEncoder, config.ignoreNulls);
            session.add(payload);
            session.close();
            // Buffered JSON must be flushed while still inside the block, because the gzip stream
            // is closed on exit and anything left in a buffer would never be sent.
            session.jsonWriter.flush();
        } catch (ConnectException | UnknownHostException e) {
            Log.e("TransportRuntime.".concat("CctTransportBackend"), "Couldn't open connection, returning with 500", e);
            return new BackendResult(500, null, 0L);
        } catch (EncodeFailure | IOException e) {
            Log.e("TransportRuntime.".concat("CctTransportBackend"), "Couldn't encode request, returning with 400", e);
            return new BackendResult(400, null, 0L);
        }

        // From here on an IOException is not caught and reaches the caller. This includes one from
        // getResponseCode.
        int responseCode = connection.getResponseCode();
        Log.i("TransportRuntime.".concat("CctTransportBackend"), Texts.concat(responseCode, "Status Code: "));
        Log.i("TransportRuntime.".concat("CctTransportBackend"), "Content-Type: " + connection.getHeaderField("Content-Type"));
        Log.i("TransportRuntime.".concat("CctTransportBackend"), "Content-Encoding: " + connection.getHeaderField("Content-Encoding"));
        // Redirects are not followed automatically, because setInstanceFollowRedirects(false) is
        // set above. Only 301, 302 and 307 are returned with the Location URL so the caller can
        // resend. Any other 3xx falls to the non-200 branch. A missing Location makes new URL
        // throw MalformedURLException.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String location = connection.getHeaderField("Location");
            return new BackendResult(responseCode, new URL(location), 0L);
        }
        if (responseCode != 200) {
            return new BackendResult(responseCode, null, 0L);
        }

        // The response is only gunzipped when Content-Encoding is exactly "gzip". Any other value
        // is read as plain text.
        try (InputStream inputStream = connection.getInputStream();
             InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                     ? new GZIPInputStream(inputStream)
                     : inputStream) {
            // Only a 200 response is parsed. Its nextRequestMillis is the only non-zero delay this
            // method ever returns.
            long nextRequestMillis = ResponseParser.parse(new BufferedReader(new InputStreamReader(stream))).nextRequestMillis;
            return new BackendResult(responseCode, null, nextRequestMillis);
        }
    }

    @Override
    public void deliverResult(Object managedCallback) {
        ResultData resultData = (ResultData) managedCallback;
        FragmentStack fragmentStack = (FragmentStack) this.delegate;
        // pollLast takes the most recent launch, so results pair with launches in last-in,
        // first-out order. The record is removed even when no fragment is found.
        LaunchRecord pendingResult = (LaunchRecord) fragmentStack.pendingLaunches.pollLast();
        if (pendingResult == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }

        String who = pendingResult.who;
        int requestCode = pendingResult.requestCode;
        FragmentItem fragment = fragmentStack.store.findByWho(who);
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
            return;
        }

        fragment.onResult(requestCode, resultData.resultCode, resultData.data);
    }

    @Override
    public void dispatch(MenuModel menu, boolean isPopup) {
        // A sub-menu closes its whole root menu before the event is forwarded.
        if (menu instanceof SubMenuModel) {
            ((SubMenuModel) menu).parentMenu.getRootMenu().close(false);
        }

        PresenterCallback callback = ((MenuBarPresenter) this.delegate).callback;
        if (callback != null) {
            callback.dispatch(menu, isPopup);
        }
    }

    @Override
    public boolean openSubMenu(MenuModel menu) {
        MenuBarPresenter presenter = (MenuBarPresenter) this.delegate;
        // The presenter's own menu never opens here. Any other menu must be a SubMenuModel, or the
        // cast throws. The getClass() call throws NullPointerException when its item is null.
        if (menu != presenter.menu) {
            ((SubMenuModel) menu).item.getClass();
            PresenterCallback callback = presenter.callback;
            if (callback != null) {
                return callback.openSubMenu(menu);
            }
        }
        return false;
    }

    @Override
    public boolean handleMatch(CharSequence sequence, int start, int end, TextMatch match) {
        // Only a span equal to the delegate string is handled. It keeps the low two bits of flags
        // and sets bit 4, for example 11 becomes 7, and returns false. Every other span returns
        // true.
        if (TextUtils.equals(sequence.subSequence(start, end), (String) this.delegate)) {
            match.flags = match.flags & 3 | 4;
            return false;
        }
        return true;
    }

    public CornerValue wrapIfNeeded(CornerValue corner) {
        if (corner instanceof ProportionalCorner) {
            return corner;
        }
        // Proportional corners pass through unchanged. Any other corner is offset by the negated
        // adjustment, so an adjustment of 4 becomes -4.
        return new OffsetShape(-((ShapeAdjustment) this.delegate).getAdjustment(), corner);
    }

    public static final SettingsRecord DEFAULT_SETTINGS = new SettingsRecord(0, false, false, 0, 0);

    @Override
    public String translateWord(BrailleWord brailleWord) {
        return ((WordTranslator) this.delegate).translateWord(brailleWord);
    }

    @Override
    public TranslationResult translate(CharSequence sequence, int i2) {
        TranslationResult translated = ((WordTranslator) this.delegate).translate(sequence, i2);
        // A null translation is passed through without any post-processing.
        if (translated == null) {
            return translated;
        }

        // Each newline is replaced by the symbol prefix plus NEW_LINE cells. The text length is
        // re-read on every pass, so it reflects earlier corrections.
        for (int i = 0; i < translated.text().length(); i++) {
            if (translated.text().charAt(i) == '\n') {
                BrailleWord brailleWord = new BrailleWord();
                brailleWord.append(BrailleChars.SYMBOL_PREFIX);
                brailleWord.append(BrailleWord.NEW_LINE);
                translated = TranslationResult.correctTranslation(translated, brailleWord, i, i + 1);
            }
        }

        CharSequence charSequence = translated.text();
        // Matching runs over the text as it stood before this loop. Each symbol's name is
        // translated by a recursive call, and the cells are placed after the symbol prefix.
        Matcher matcher = PatternHolder.SYMBOLS.matcher(charSequence);
        // Matched symbols are replaced by the braille of their Unicode character names.
        while (matcher.find()) {
            String symbolicName = Character.getName(matcher.group().codePointAt(0));
            BrailleWord with = new BrailleWord();
            with.append(BrailleChars.SYMBOL_PREFIX);
            with.append(translate(symbolicName, -1).cells());
            translated = TranslationResult.correctTranslation(translated, with, matcher.start(), matcher.end());
        }

        return translated;
    }

    /**
     * This is true only while the session is dirty and its pending job exists and is active.
     */
    @Override
    public boolean isActive() {
        BrailleSession brailleSession = (BrailleSession) this.delegate;
        if (brailleSession.dirty) {
            BrailleInputJob job = brailleSession.pending;
            if (job != null && job.isActive()) {
                return true;
            }
        }
        return false;
    }

    public CharSequence lookupLabel(NodeWrapper v) {
        if (v != null) {
            AccessibilityNodeInfo node = v.info;
            if (node.getViewIdResourceName() != null && node.getPackageName() != null) {
                AccessiMindSdkApplication application = AccessiMindSdkApplication.getInstance();
                if (application != null && application.getLabelsDir() != null) {
                    String resourceName = node.getViewIdResourceName();
                    // The id is the text after the first '/' (char 47). For example, "pkg:id/send"
                    // gives "send". With no '/', indexOf gives -1 and the whole name is used.
                    String id = resourceName.substring(resourceName.indexOf(47) + 1);
                    // Labels are read from "<app name and version>.json" in the labels directory.
                    File labelsFile = new File(application.getLabelsDir(), ((BrailleHostController) this.delegate).getService().getAppNameAndVer(node.getPackageName().toString()) + ".json");
                    return (CharSequence) AmTextProcessor.readStringMap(labelsFile.getAbsolutePath()).get(id);
                }
            }
        }

        return null;
    }

    public boolean showKeyboard() {
        BrailleHostController controller = (BrailleHostController) this.delegate;
        // switchToInputMethod needs API 30 or higher. Below that, or when disconnected, this
        // returns false without trying.
        if (controller.isConnected() && Build.VERSION.SDK_INT >= 30) {
            String imeId = BrailleHostController.findImeId(controller, true);
            if (imeId != null && controller.getService().getSoftKeyboardController().switchToInputMethod(imeId)) {
                return true;
            }
        }

        return false;
    }

    public boolean invokeCallback(int id, Object... args) {
        BrailleHostController controller = (BrailleHostController) this.delegate;
        // When disconnected, the command is not run and false is returned.
        return controller.isConnected() && controller.commandHandler.performCommand(id, args);
    }

    @Override
    public void start() {
        BrailleSession brailleSession = (BrailleSession) this.delegate;
        // Like setListener and setEnabled, the call is dropped silently unless the session is
        // dirty and a job is pending.
        if (brailleSession.dirty) {
            BrailleInputJob job = brailleSession.pending;
            if (job != null) {
                job.start();
            }
        }
    }

    public void speakInternal(CharSequence charSequence, int queueMode, SpeechOptions speechOptions) {
        BrailleInputController brailleInputController = (BrailleInputController) this.delegate;
        // A missing controller is logged and nothing is spoken.
        if (brailleInputController == null) {
            Logger4.log("BrailleCommon", 6, null, "%s: %s", "BrailleCommonReaderSpeaker", "Instance does not init correctly.");
            return;
        }

        BrailleInputSession session = (BrailleInputSession) brailleInputController.owner.session;
        // A muted session drops the speech silently.
        if (!session.muted) {
            session.speaker.speak(charSequence, queueMode, speechOptions);
        }
    }

    @Override
    public void setListener(ControllerListener listener) {
        BrailleSession brailleSession = (BrailleSession) this.delegate;
        if (brailleSession.dirty) {
            BrailleInputJob job = brailleSession.pending;
            if (job != null) {
                job.setListener(listener);
            }
        }
    }

    @Override
    public void setEnabled(boolean z) {
        BrailleSession brailleSession = (BrailleSession) this.delegate;
        if (brailleSession.dirty) {
            BrailleInputJob job = brailleSession.pending;
            if (job != null) {
                job.setEnabled(z);
            }
        }
    }

    public void speakWithConfig(int interrupt, String string) {
        // Queue mode 0 is passed directly. The options built from interrupt carry their own
        // queueMode separately.
        speakInternal(string, 0, buildConfig(interrupt, null));
    }

    public boolean canLabel(NodeWrapper nodeWrapper) {
        BrailleHostController controller = (BrailleHostController) this.delegate;
        // This is true when a stored label exists or the service can add one. The second check
        // runs only if no stored label is found.
        return controller.isConnected()
                && (!TextUtils.isEmpty(lookupLabel(nodeWrapper)) || controller.getService().canAddLabel(nodeWrapper.info));
    }

    public void speak(CharSequence charSequence) {
        speakInternal(charSequence, 0, buildConfig(3, null));
    }
}

/*
 * Declares twelve extension descriptors when the class loads. Each one ties a containing message
 * type to a field number from 150 to 153, a field type and a Java value class. registerAll passes
 * every one of them to the given registry.
 */
package unnamed;

public abstract class ExtensionRegistry {
    /**
     * This is the only INT32 extension, numbered 151 on ClassProto.p with Integer values, and it
     * is built with SourceElement.h rather than g.
     */
    public static final Extension integerRecord = SourceElement.h(ClassProto.p, 0, null, 151, FieldType.INT32, Integer.class);
    public static final Extension requestExtension;
    public static final Extension responseExtension;
    public static final Extension errorExtension;
    public static final Extension sessionExtension;
    public static final Extension eventExtension;
    public static final Extension batchExtension;
    public static final Extension configExtension;
    public static final Extension timingExtension;
    public static final Extension metricsExtension;
    public static final Extension statusExtension;
    public static final Extension dataExtension;

    static {
        // This block runs after integerRecord's initializer and assigns each remaining final field
        // exactly once; AnnotationData.l and MESSAGE are shared by all the g calls.
        PackageProto packageProto = PackageProto.L;
        AnnotationData annotationData = AnnotationData.l;
        FieldType messageType = FieldType.MESSAGE;
        // Number 150 recurs across PackageProto, ProtoConstructor, FunctionProto, ProtoProperty
        // and the later containers; a number only has to be distinct within one containing type.
        requestExtension = SourceElement.g(packageProto, annotationData, 150, messageType, AnnotationData.class);
        responseExtension = SourceElement.g(ProtoConstructor.p, annotationData, 150, messageType, AnnotationData.class);
        errorExtension = SourceElement.g(FunctionProto.D, annotationData, 150, messageType, AnnotationData.class);
        ProtoProperty protoProperty = ProtoProperty.J;
        sessionExtension = SourceElement.g(protoProperty, annotationData, 150, messageType, AnnotationData.class);
        // ProtoProperty.J carries four extensions, so each takes its own number: 150, 152, 153,
        // and 151 for configExtension.
        eventExtension = SourceElement.g(protoProperty, annotationData, 152, messageType, AnnotationData.class);
        batchExtension = SourceElement.g(protoProperty, annotationData, 153, messageType, AnnotationData.class);
        SettingsProto settingsProto;
        // This is the only MESSAGE extension built with h; it passes SettingsProto.u twice and
        // uses SettingsProto as its value class.
        configExtension = SourceElement.h(protoProperty, settingsProto = SettingsProto.u, settingsProto, 151, messageType, SettingsProto.class);
        timingExtension = SourceElement.g(ValueProto.m, annotationData, 150, messageType, AnnotationData.class);
        metricsExtension = SourceElement.g(SettingsMessage2.s, annotationData, 150, messageType, AnnotationData.class);
        statusExtension = SourceElement.g(Message3.z, annotationData, 150, messageType, AnnotationData.class);
        dataExtension = SourceElement.g(EntryMessage.s, annotationData, 150, messageType, AnnotationData.class);
    }

    public static void registerAll(ExtensionRegistryLite extensionRegistryLite) {
        // Each of the twelve fields is passed once, in declaration order.
        extensionRegistryLite.a(integerRecord);
        extensionRegistryLite.a(requestExtension);
        extensionRegistryLite.a(responseExtension);
        extensionRegistryLite.a(errorExtension);
        extensionRegistryLite.a(sessionExtension);
        extensionRegistryLite.a(eventExtension);
        extensionRegistryLite.a(batchExtension);
        extensionRegistryLite.a(configExtension);
        extensionRegistryLite.a(timingExtension);
        extensionRegistryLite.a(metricsExtension);
        extensionRegistryLite.a(statusExtension);
        extensionRegistryLite.a(dataExtension);
    }
}

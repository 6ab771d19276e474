/*
 * Encodes a LanguageConfig into an ArgumentHolder as three tagged fields, through the shared
 * INSTANCE. The static block builds one FieldDescriptor per field, each carrying a
 * FieldTagAnnotation with tag 3, 4 or 5, and encode passes those descriptors with their values to
 * ArgumentHolder.add.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class ConfigEncoder implements Converter {
    public static final ConfigEncoder INSTANCE = new ConfigEncoder();
    public static final FieldDescriptor languageOption;
    public static final FieldDescriptor legacyApiFlag;
    public static final FieldDescriptor sdkVersion;

    static {
        HashMap annotations = TypeRegistry3.annotationsFor(FieldTagAnnotation.class, new FieldTagValue(3));
        languageOption = new FieldDescriptor("languageOption", TypeRegistry3.immutableCopy(annotations));
        HashMap annotations2 = TypeRegistry3.annotationsFor(FieldTagAnnotation.class, new FieldTagValue(4));
        // The encoded name here is "isUsingLegacyApi", so it differs from the Java field name
        // legacyApiFlag.
        legacyApiFlag = new FieldDescriptor("isUsingLegacyApi", TypeRegistry3.immutableCopy(annotations2));
        HashMap annotations3 = TypeRegistry3.annotationsFor(FieldTagAnnotation.class, new FieldTagValue(5));
        sdkVersion = new FieldDescriptor("sdkVersion", TypeRegistry3.immutableCopy(annotations3));
    }

    @Override // unnamed.Converter
    public final void encode(Object value, Object context) throws IOException {
        LanguageConfig config = (LanguageConfig) value;
        // Both casts throw ClassCastException unless the caller passes a LanguageConfig and an
        // ArgumentHolder.
        ArgumentHolder argumentHolder = (ArgumentHolder) context;
        // Fields are added in tag order 3, 4, 5; only languageOption takes data from the config,
        // and the other two are given null.
        argumentHolder.add(languageOption, config.languageOption);
        argumentHolder.add(legacyApiFlag, (Object) null);
        argumentHolder.add(sdkVersion, (Object) null);
    }
}

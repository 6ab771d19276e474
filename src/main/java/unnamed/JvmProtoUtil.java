/*
 * Parses package, function and class metadata messages from Base64-encoded string arrays paired
 * with a string table, and derives JVM method and field signatures from parsed constructor,
 * function and property messages. All parsing shares EXTENSION_REGISTRY, built once when the class
 * loads. Each signature method first uses a name and descriptor stored in a signature extension,
 * selected by bitField flags. Otherwise it builds the descriptor from resolved types through
 * typeToDescriptor, and returns null as soon as any type has no class name.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class JvmProtoUtil {
    /**
     * Used both for the delimited string table and for the main message, so extension fields in
     * either are recognised.
     */
    public static final ExtensionRegistryLite2 EXTENSION_REGISTRY;

    static {
        EXTENSION_REGISTRY = ExtensionRegistryFactory.create(ProtoDefaults.REGISTER_EXTENSIONS);
    }

    public static MethodSignature toConstructorSignature(ProtoConstructor constructorProto, StringSource strings, CommandManifest commands) {
        // These getClass calls act as null checks, throwing NullPointerException before any lookup
        // is done.
        constructorProto.getClass();

        strings.getClass();

        commands.getClass();

        Extension extension = JvmProtoExtensions.constructorSignature;
        extension.getClass();
        PairMessage signature = (PairMessage) ExtensionLookup.getExtension(constructorProto, extension);
        // Bit 1 of bitField marks a stored name index; without it, constructors always get the
        // name "<init>".
        String name = signature != null && (signature.bitField & 1) == 1 ? strings.getString(signature.name) : "<init>";
        String desc;
        // Bit 2 marks a stored descriptor index, which is used as is instead of being built from
        // parameter types.
        if (signature != null && (signature.bitField & 2) == 2) {
            desc = strings.getString(signature.desc);
        } else {
            Iterable parameters = constructorProto.valueParameters;
            parameters.getClass();
            ArrayList descriptors = new ArrayList<>(CollectionSizes.sizeOrDefault(parameters));
            for (ProtoValueParameter parameter : (Iterable<ProtoValueParameter>) parameters) {
                parameter.getClass();
                String descriptor = typeToDescriptor(ProtoTypeResolver.parameterType(parameter, commands), strings);
                // A parameter type without a class name makes the whole result null rather than a
                // partial descriptor.
                if (descriptor == null) {
                    return null;
                }
                descriptors.add(descriptor);
            }
            // Descriptors are joined with no separator inside "(" and ")V"; for example, parameter
            // descriptors "A" and "B" give "(AB)V".
            desc = CollectionUtils.joinToString(descriptors, "", "(", ")V", null, 56);
        }
        return new MethodSignature(name, desc);
    }

    public static PropertySignature toPropertySignature(ProtoProperty property, StringSource strings, CommandManifest commands, boolean readSyntheticMethods) {
        property.getClass();

        strings.getClass();

        commands.getClass();

        Extension extension = JvmProtoExtensions.propertySignature;
        extension.getClass();
        PropertySignatureProto signature = (PropertySignatureProto) ExtensionLookup.getExtension(property, extension);
        // With no property signature extension, the method returns null.
        if (signature != null) {
            VarintMessage field;
            if ((signature.bitField & 1) == 1) {
                field = signature.field;
            } else {
                field = null;
            }
            // When there is no stored field, a signature is built only if synthetic methods are
            // not requested; with readSyntheticMethods true and no field, the result is null.
            if (field != null || !readSyntheticMethods) {
                // The field's own name index is used when its bit 1 is set; otherwise the
                // property's name index is used.
                int nameIndex = field != null && (field.bitField & 1) == 1 ? field.name : property.name;
                String desc;
                if (field != null && (field.bitField & 2) == 2) {
                    desc = strings.getString(field.desc);
                } else {
                    // With no stored descriptor, the descriptor comes from the property's resolved
                    // type and is null when that type has no class name.
                    desc = typeToDescriptor(ProtoTypeResolver.propertyType(property, commands), strings);
                    if (desc == null) {
                        return null;
                    }
                }
                return new PropertySignature(strings.getString(nameIndex), desc);
            }
        }
        return null;
    }

    public static MethodSignature toFunctionSignature(FunctionProto function, StringSource strings, CommandManifest commands) {
        function.getClass();

        strings.getClass();

        commands.getClass();

        Extension extension = JvmProtoExtensions.methodSignature;
        extension.getClass();
        PairMessage signature = (PairMessage) ExtensionLookup.getExtension(function, extension);
        // Name index falls back to the function's own name when there is no extension or its bit 1
        // is clear.
        int nameIndex = signature != null && (signature.bitField & 1) == 1 ? signature.name : function.name;
        String desc;
        if (signature == null || (signature.bitField & 2) != 2) {
            // The receiver type, when one resolves, goes ahead of the value parameters, so it
            // becomes the first descriptor in the parameter list.
            List receiver = ListFactory.listOfNotNull(ProtoTypeResolver.receiverType(function, commands));
            Iterable parameters = function.valueParameters;
            parameters.getClass();
            ArrayList parameterTypes = new ArrayList<>(CollectionSizes.sizeOrDefault(parameters));
            for (ProtoValueParameter parameter : (Iterable<ProtoValueParameter>) parameters) {
                parameter.getClass();
                parameterTypes.add(ProtoTypeResolver.parameterType(parameter, commands));
            }
            ArrayList allTypes = CollectionUtils.plus(receiver, parameterTypes);
            ArrayList descriptors = new ArrayList<>(CollectionSizes.sizeOrDefault(allTypes));
            for (ProtoType type : (ArrayList<ProtoType>) allTypes) {
                String descriptor = typeToDescriptor(type, strings);
                if (descriptor == null) {
                    return null;
                }
                descriptors.add(descriptor);
            }
            String returnDescriptor = typeToDescriptor(ProtoTypeResolver.returnType(function, commands), strings);
            if (returnDescriptor == null) {
                return null;
            }
            // Parameter descriptors sit inside parentheses and the return descriptor follows; for
            // example, descriptors "A" and "B" with return "R" give "(AB)R".
            desc = CollectionUtils.joinToString(descriptors, "", "(", ")", null, 56).concat(returnDescriptor);
        } else {
            desc = strings.getString(signature.desc);
        }
        return new MethodSignature(strings.getString(nameIndex), desc);
    }

    /**
     * Reads the property's flags extension as an int and tests it with PROPERTY_FLAG; a missing
     * extension throws NullPointerException at getClass.
     */
    public static final boolean isConst(ProtoProperty property) {
        property.getClass();

        ThresholdedBooleanFunction ignored = Flags.PROPERTY_FLAG;
        ThresholdedBooleanFunction flag = Flags.PROPERTY_FLAG;
        Object flags = property.getExtension(JvmProtoExtensions.propertyFlags);
        flags.getClass();
        return flag.isSet(((Number) flags).intValue());
    }

    public static String typeToDescriptor(ProtoType type, StringSource strings) {
        String result;
        // Only types carrying a class name produce a descriptor; callers treat the null from any
        // other type as "no signature".
        if (type.hasClassName()) {
            result = TypeDescriptorUtil.toDescriptor(strings.getQualifiedClassName(type.className));
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Decodes the Base64 strings into one byte stream, reads the length-delimited string table
     * first, then parses the package message from the bytes that follow, and returns both as a
     * pair. The order matters because both reads consume the same stream.
     */
    public static final Pair2 readPackageData(String[] data, String[] strings) {
        try {
            strings.getClass();
            byte[] bytes = Base64Decoder.decodeBytes(data);
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
            StringTableResolver resolver = readStringTable(stream, strings);
            MessageParser parser = PackageProto.PARSER;
            parser.getClass();
            ProtoInputReader input = new ProtoInputReader(stream);
            MessageCodec message = (MessageCodec) parser.parsePartialFrom(input, EXTENSION_REGISTRY);
            try {
                if (false) {
                    throw (InvalidProtoException) null;
                }
                // Checks that parsing stopped at end of input (last tag 0) and not at a stray
                // end-group tag; any InvalidProtoException has the partly parsed message attached
                // before it propagates.
                input.checkLastTagWas(0);
            } catch (InvalidProtoException e) {
                e.unfinishedMessage = message;
                throw e;
            }
            // A message missing required fields is rejected, with the partial message attached to
            // the exception.
            if (!message.isInitialized()) {
                String errorMessage = new InvalidStateException().getMessage();
                InvalidProtoException e = new InvalidProtoException(errorMessage);
                e.unfinishedMessage = message;
                throw e;
            }
            PackageProto packageProto = (PackageProto) message;
            return new Pair2(resolver, packageProto);
        } catch (Throwable t) {
            // Passes any throwable on unchanged, checked ones included, instead of wrapping it.
            throw rethrow(t);
        }
    }

    /**
     * Same steps as readPackageData, but the bytes after the string table are parsed as a function
     * message.
     */
    public static final Pair2 readFunctionData(String[] data, String[] strings) {
        try {
            strings.getClass();
            byte[] bytes = Base64Decoder.decodeBytes(data);
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
            StringTableResolver resolver = readStringTable(stream, strings);
            MessageParser parser = FunctionProto.PARSER;
            parser.getClass();
            ProtoInputReader input = new ProtoInputReader(stream);
            MessageCodec message = (MessageCodec) parser.parsePartialFrom(input, EXTENSION_REGISTRY);
            try {
                if (false) {
                    throw (InvalidProtoException) null;
                }
                input.checkLastTagWas(0);
            } catch (InvalidProtoException e) {
                e.unfinishedMessage = message;
                throw e;
            }
            if (!message.isInitialized()) {
                String errorMessage = new InvalidStateException().getMessage();
                InvalidProtoException e = new InvalidProtoException(errorMessage);
                e.unfinishedMessage = message;
                throw e;
            }
            FunctionProto functionProto = (FunctionProto) message;
            return new Pair2(resolver, functionProto);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Same steps as readPackageData, but the bytes after the string table are parsed as a class
     * message.
     */
    public static final Pair2 readClassData(String[] data, String[] strings) {
        try {
            strings.getClass();
            byte[] bytes = Base64Decoder.decodeBytes(data);
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
            StringTableResolver resolver = readStringTable(stream, strings);
            MessageParser parser = ClassProto.PARSER;
            parser.getClass();
            ProtoInputReader input = new ProtoInputReader(stream);
            MessageCodec message = (MessageCodec) parser.parsePartialFrom(input, EXTENSION_REGISTRY);
            try {
                if (false) {
                    throw (InvalidProtoException) null;
                }
                input.checkLastTagWas(0);
            } catch (InvalidProtoException e) {
                e.unfinishedMessage = message;
                throw e;
            }
            if (!message.isInitialized()) {
                String errorMessage = new InvalidStateException().getMessage();
                InvalidProtoException e = new InvalidProtoException(errorMessage);
                e.unfinishedMessage = message;
                throw e;
            }
            ClassProto classProto = (ClassProto) message;
            return new Pair2(resolver, classProto);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Reads one length-prefixed message of string-table entries, leaving the stream positioned at
     * the main message; a null parse result throws NullPointerException from requireNonNull.
     */
    public static StringTableResolver readStringTable(ByteArrayInputStream stream, String[] strings) {
        Object companion = StringTableResolver.COMPANION;
        ExtensionRegistryLite2 registry = JvmProtoUtil.EXTENSION_REGISTRY;
        RepeatedMessage types = (RepeatedMessage) RepeatedMessage.PARSER.parseDelimitedFrom(stream, registry);
        return new StringTableResolver(Objects.requireNonNull(types), strings);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so this cast does not check anything and the original throwable is thrown
        // as is; the declared return type only lets callers write "throw rethrow(t)" so the
        // compiler sees that path end.
        throw (T) thrown;
    }
}

/*
 * Reads a serialized built-ins package from a stream: first a version header, then, if that
 * version is compatible, a protocol buffer message parsed with the built-ins extension registry.
 * The stream is closed whether parsing succeeds or fails, and any checked exception escapes
 * unchecked through sneakyThrow. On success the parsed message and the version actually read are
 * wrapped in a Resource together with the given path chain, layer and type context.
 */
package unnamed;

import java.io.InputStream;

public abstract class BuiltInsLoader {

    public static Resource readBuiltInsPackage(PathChain pathChain, Layer layer, TypeContext typeResolver,
        InputStream inputStream) {
        try {
            VersionInfo actual;
            VersionInfo expected;
            ParsedBuiltIns builtIns;
            try {
                // The header is read before the message, so the message reader starts where the
                // header ended.
                actual = VersionReader.read(inputStream);
                expected = VersionInfo.VERSION;
                // With major version 0 the minor versions must match; otherwise the minor may not be newer.
                if (actual.major == 0
                    ? expected.major == 0 && actual.minor == expected.minor
                    : actual.major == expected.major && actual.minor <= expected.minor) {
                    // This branch runs only for compatible versions: expected 1.8 accepts actual
                    // 1.5 but not 1.9 or 2.0, and expected 0.3 accepts only 0.3.
                    ExtensionLookup registry = ExtensionLookups.create(BuiltInsExtensions.ENTRIES);
                    MessageParser parser = ParsedBuiltIns.PARSER;
                    ProtoInputReader reader = new ProtoInputReader(inputStream);
                    AbstractMessageCodec message = (AbstractMessageCodec) parser.parse(reader, registry);
                    try {
                        // Tag 0 confirms the parse ended at end of input; on failure the partly
                        // parsed message is attached to the exception before it is rethrown.
                        reader.checkLastTag(0);
                    } catch (InvalidProtoException e) {
                        e.partialMessage = message;
                        throw e;
                    }
                    // A message that is missing required fields is rejected the same way and also
                    // carries the partial message.
                    if (!message.isComplete()) {
                        InvalidStateException cause = new InvalidStateException();
                        InvalidProtoException e = new InvalidProtoException(cause.getMessage());
                        e.partialMessage = message;
                        throw e;
                    }
                    builtIns = (ParsedBuiltIns) message;
                } else {
                    // An incompatible version is only marked here; the error is raised after the
                    // stream has been closed.
                    builtIns = null;
                }
            } catch (Throwable th) {
                // Closes the stream through StreamCloser along with the pending failure, then
                // rethrows that failure.
                StreamCloser.closeFinally(inputStream, th);
                throw th;
            }
            inputStream.close();
            if (builtIns == null) {
                throw new UnsupportedOperationException(
                    "Kotlin built-in definition format version is not supported: expected " + expected + ", actual "
                        + actual + ". Please update Kotlin");
            }
            return new Resource(pathChain, layer, typeResolver, builtIns, actual);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

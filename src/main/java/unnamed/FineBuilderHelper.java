package unnamed;

/**
 * Builds file paths of the speech SDK's debug dumps (AsrDebugWriter, VadDebugWriter): a
 * StringBuilder started with a folder, and parts appended to it in order.
 */
public final class FineBuilderHelper {

    private FineBuilderHelper() {
    }

    public static StringBuilder newBuilder(String path) {
        return new StringBuilder(path);
    }

    /**
     * The builder's text with name and suffix appended, e.g. "/dump/asr/" + "id" + ".pcm".
     */
    public static String joinFileName(StringBuilder builder, String name, String suffix) {
        return builder.append(name).append(suffix).toString();
    }

    public static String joinPath(StringBuilder builder, String separator, String name, String suffix) {
        return builder.append(separator).append(name).append(suffix).toString();
    }
}

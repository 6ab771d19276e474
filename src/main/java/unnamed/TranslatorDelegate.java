/*
 * The on-device translator's parts that its native bridge reaches: remote config, model file
 * storage and event logging, plus the helpers that name language-pair files and write them.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class TranslatorDelegate {
    public final RemoteConfigHolder config;
    public final Storage storage;
    public final TranslatorLogging logging;

    public TranslatorDelegate(RemoteConfigHolder config, Storage storage, TranslatorLogging logging) {
        this.config = config;
        this.storage = storage;
        this.logging = logging;
    }

    /** Example: en and de give en_de. */
    public static String languagePair(String source, String target) {
        return source + "_" + target;
    }

    /** Writes the text as UTF-8 into the named file; a null or empty text writes nothing. */
    public static void writeFile(File dir, String name, String content) throws IOException {
        if (content == null || content.isEmpty()) return;
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Storage {
        File getModelDirectory(String modelName, ModelType type, boolean temporary);
    }
}

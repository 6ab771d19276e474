/*
 * Sort keys of a plug-in's audio files: 5 the title, ignoring case, and 6 the id, which breaks ties.
 */
package unnamed;

import java.util.Locale;
import java.util.function.Function;

public final class FieldExtractor implements Function<AudioEntry, String> {
    public final int kind;

    public FieldExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public final String apply(AudioEntry entry) {
        return kind == 5 ? entry.audio.title.toLowerCase(Locale.ROOT) : entry.id;
    }
}

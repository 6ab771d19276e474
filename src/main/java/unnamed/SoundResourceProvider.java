/*
 * Maps resource ids to sound resources by passing the host reader's context and the id to
 * ReaderSoundHooks.resource.
 */
package unnamed;

import com.ixlezo.accessimindsdk.host.ReaderSoundHooks;

public final class SoundResourceProvider implements ResourceProvider {

    public final ReaderState host;

    public SoundResourceProvider(ReaderState host) {
        this.host = host;
    }

    @Override
    public int getResource(int resourceId) {
        return ReaderSoundHooks.resource(host.reader.context, resourceId);
    }
}

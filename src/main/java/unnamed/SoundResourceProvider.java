/*
 * Maps resource ids to sound resources by passing the host reader's service and the id to
 * ReaderSoundHooks.resource.
 */
package unnamed;

import com.ixlezo.accessimindsdk.host.ReaderSoundHooks;

public final class SoundResourceProvider implements ResourceProvider {

    public final BrailleInputSession host;

    public SoundResourceProvider(BrailleInputSession host) {
        this.host = host;
    }

    @Override
    public int getResource(int resourceId) {
        return ReaderSoundHooks.resource(host.host.service, resourceId);
    }
}

/*
 * The host service as sound previews see it: the one running now, if any, and its audio bridge,
 * which plays a sound resource or file once on the host's own sound output.
 */
package com.ixlezo.accessimindsdk.host;

public final class HostService {
    public static volatile HostService current;
    public final AudioBridge audioBridge;

    public HostService(AudioBridge audioBridge) {
        this.audioBridge = audioBridge;
    }

    public interface AudioBridge {
        /** True when the preview started; false lets the caller play it another way. */
        boolean previewSoundResource(int resourceId, String filePath, float rate, float volume);
    }
}

/*
 * Stand-in for Unisound's IAudioSource (com.unisound.client, Unisound USC SDK): not the real
 * library; only the interface the app implements, through which the SDK opens, reads, writes and
 * closes the microphone and speaker PCM streams.
 */
package com.unisound.client;

public interface IAudioSource {
    int openAudioIn();

    int openAudioOut();

    int readData(byte[] data, int len);

    int writeData(byte[] data, int len);

    void closeAudioIn();

    void closeAudioOut();
}

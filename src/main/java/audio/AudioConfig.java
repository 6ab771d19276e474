package audio;

/**
 * The speed processor as the platform speech path uses it: setRate sets the speed factor, feed
 * takes the engine's PCM and read gives back the processed PCM.
 */
public class AudioConfig extends PcmSpeedProcessor {

    public AudioConfig(int sampleRate, int channels) {
        super(sampleRate, channels);
    }

    public void setRate(float rate) {
        setSpeed(rate);
    }

    public void feed(byte[] data, int len) {
        writeBytes(data, len);
    }

    public int read(byte[] data, int len) {
        return readBytes(data, len);
    }
}

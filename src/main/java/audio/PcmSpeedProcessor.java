package audio;

import java.util.Arrays;

/**
 * Changes the speed of 16-bit little-endian PCM without changing its pitch, and raises its volume,
 * the way the Sonic library does: it finds the pitch period of the voice and drops or repeats whole
 * periods, blending each join over one period. PCM goes in through writeBytes and the processed PCM
 * comes out through readBytes; input shorter than two of the longest periods waits for more.
 */
public class PcmSpeedProcessor {
    private final int channels;
    private final int minPeriod;
    private final int maxPeriod;
    private final int maxRequired;
    /** Step between the samples compared when looking for the period, about 4 kHz. */
    private final int skip;
    private float speed = 1.0f;
    private float volume = 1.0f;
    private short[] input = new short[0];
    private int inputFrames;
    private short[] output = new short[0];
    private int outputFrames;
    private int remainingToCopy;

    public PcmSpeedProcessor(int sampleRate, int channels) {
        this.channels = channels;
        minPeriod = sampleRate / 400;
        maxPeriod = sampleRate / 65;
        maxRequired = 2 * maxPeriod;
        skip = Math.max(1, sampleRate / 4000);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** 1 keeps the level; 2 doubles it, clipping at full scale. */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void writeBytes(byte[] data, int len) {
        int frames = len / (2 * channels);
        input = ensure(input, inputFrames + frames);
        int base = inputFrames * channels;
        for (int i = 0; i < frames * channels; i++) {
            input[base + i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
        }
        inputFrames += frames;
        int start = outputFrames;
        if (speed > 1.00001f || speed < 0.99999f) {
            changeSpeed();
        } else {
            output = ensure(output, outputFrames + inputFrames);
            System.arraycopy(input, 0, output, outputFrames * channels, inputFrames * channels);
            outputFrames += inputFrames;
            inputFrames = 0;
        }
        if (volume != 1.0f) {
            for (int i = start * channels; i < outputFrames * channels; i++) {
                output[i] = (short) Math.max(-32768, Math.min(32767, (int) (output[i] * volume)));
            }
        }
    }

    /** Moves at most len bytes of processed PCM into data and returns how many it moved. */
    public int readBytes(byte[] data, int len) {
        int frames = Math.min(outputFrames, len / (2 * channels));
        int count = frames * channels;
        for (int i = 0; i < count; i++) {
            data[2 * i] = (byte) output[i];
            data[2 * i + 1] = (byte) (output[i] >> 8);
        }
        System.arraycopy(output, count, output, 0, (outputFrames - frames) * channels);
        outputFrames -= frames;
        return count * 2;
    }

    private short[] ensure(short[] buffer, int frames) {
        int needed = frames * channels;
        return buffer.length >= needed ? buffer : Arrays.copyOf(buffer, Math.max(needed, buffer.length * 2));
    }

    private void changeSpeed() {
        if (inputFrames < maxRequired) {
            return;
        }
        int position = 0;
        do {
            if (remainingToCopy > 0) {
                int frames = Math.min(maxRequired, remainingToCopy);
                output = ensure(output, outputFrames + frames);
                System.arraycopy(input, position * channels, output, outputFrames * channels, frames * channels);
                outputFrames += frames;
                remainingToCopy -= frames;
                position += frames;
            } else {
                int period = findPitchPeriod(position);
                position += speed > 1.0f ? period + skipPeriod(position, period) : insertPeriod(position, period);
            }
        } while (position + maxRequired <= inputFrames);
        System.arraycopy(input, position * channels, input, 0, (inputFrames - position) * channels);
        inputFrames -= position;
    }

    /** The period with the smallest mean difference between the samples one period apart. */
    private int findPitchPeriod(int position) {
        int best = 0;
        long bestDiff = 0;
        for (int period = minPeriod; period <= maxPeriod; period++) {
            long diff = 0;
            for (int i = 0; i < period; i += skip) {
                diff += Math.abs(mono(position + i) - mono(position + i + period));
            }
            if (best == 0 || diff * best < bestDiff * period) {
                best = period;
                bestDiff = diff;
            }
        }
        return best;
    }

    private int mono(int frame) {
        int sum = 0;
        for (int c = 0; c < channels; c++) {
            sum += input[frame * channels + c];
        }
        return sum;
    }

    /** Blends two periods into one, so a period is dropped; returns the frames written. */
    private int skipPeriod(int position, int period) {
        int frames;
        if (speed >= 2.0f) {
            frames = (int) (period / (speed - 1.0f));
        } else {
            frames = period;
            remainingToCopy = (int) (period * (2.0f - speed) / (speed - 1.0f));
        }
        output = ensure(output, outputFrames + frames);
        overlapAdd(frames, outputFrames, position, position + period);
        outputFrames += frames;
        return frames;
    }

    /** Writes a period, then a blend back into it, so a period is repeated; returns the input used. */
    private int insertPeriod(int position, int period) {
        int frames;
        if (speed < 0.5f) {
            frames = (int) (period * speed / (1.0f - speed));
        } else {
            frames = period;
            remainingToCopy = (int) (period * (2.0f * speed - 1.0f) / (1.0f - speed));
        }
        output = ensure(output, outputFrames + period + frames);
        System.arraycopy(input, position * channels, output, outputFrames * channels, period * channels);
        overlapAdd(frames, outputFrames + period, position + period, position);
        outputFrames += period + frames;
        return frames;
    }

    /** Fades the input at rampDown out while the input at rampUp fades in. */
    private void overlapAdd(int frames, int outPos, int rampDown, int rampUp) {
        for (int c = 0; c < channels; c++) {
            int o = outPos * channels + c;
            int d = rampDown * channels + c;
            int u = rampUp * channels + c;
            for (int t = 0; t < frames; t++) {
                output[o] = (short) ((input[d] * (frames - t) + input[u] * t) / frames);
                o += channels;
                d += channels;
                u += channels;
            }
        }
    }
}

/*
 * Converts interleaved 16-bit or float PCM in chunks. position, outputIndex and previous carry
 * over between convert() calls, so the output does not depend on where chunks are split, and
 * finish() pads the last stretch. Each instance must see a single stream in order.
 */
package com.ixlezo.accessimind.translation;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import unnamed.ThrowHelper;

// Downmixes PCM to mono 16-bit little-endian at 24 kHz using linear interpolation.
final class TranslationPcmResampler {
    private final int rate;
    private final int channels;
    private final boolean floating;
    private long position = -1L;
    private long outputIndex;
    private int previous;

    public TranslationPcmResampler(int sourceRate, int sourceChannels, boolean floatingPoint) {
        // Accepts 8 to 192 kHz and 1 to 8 channels.
        if (sourceRate < 8_000 || sourceRate > 192_000 || sourceChannels < 1 || sourceChannels > 8) {
            ThrowHelper.throwIOException("file_format");
            throw null;
        }
        rate = sourceRate;
        channels = sourceChannels;
        floating = floatingPoint;
    }

    public byte[] convert(ByteBuffer input) {
        ByteBuffer buffer = input.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int size = channels * (floating ? 4 : 2);
        // Each chunk may be at most 1 MiB and must hold whole frames.
        if (buffer.remaining() > 1_048_576 || buffer.remaining() % size != 0) {
            ThrowHelper.throwIOException("file_pcm_buffer");
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        while (buffer.remaining() >= size) {
            double sum = 0;
            for (int channel = 0; channel < channels; channel++) {
                double sample;
                if (floating) {
                    float value = buffer.getFloat();
                    if (!Float.isFinite(value)) {
                        ThrowHelper.throwIOException("file_pcm_float");
                        return null;
                    }
                    // Float samples are clamped to [-1, 1] and scaled to the 16-bit range.
                    sample = Math.max(-1f, Math.min(1f, value)) * Short.MAX_VALUE;
                } else {
                    sample = buffer.getShort();
                }
                sum += sample;
            }
            int current = (int) Math.round(sum / channels);
            position++;
            // Counts input frames against the length cap, for example 48000 × 1800 = 86,400,000
            // frames at 48 kHz.
            if (position >= rate * TranslationInputPolicy.MAX_FILE_SECONDS) {
                ThrowHelper.throwIOException("file_duration");
                return null;
            }
            if (position == 0) {
                write(output, current);
                outputIndex = 1;
            } else {
                // Output sample k lies at input time k·rate/24000 and is emitted once the input
                // reaches it, blended between the previous and current frames. At 48 kHz, with
                // position 2 and k 1, the fraction is (48000 − 24000) / 24000 = 1, which gives the
                // current frame.
                while (outputIndex * rate <= position * 24_000L) {
                    double fraction = (double) (outputIndex * rate
                            - (position - 1) * 24_000L)
                            / 24_000.0;
                    int interpolated = (int) Math.round(previous * (1 - fraction) + current * fraction);
                    write(output, interpolated);
                    outputIndex++;
                }
            }
            previous = current;
        }
        return output.toByteArray();
    }

    public byte[] finish() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Repeats the last frame until the output spans all position+1 input frames; does nothing
        // if convert() never saw a frame.
        while (position >= 0 && outputIndex * rate < (position + 1) * 24_000L) {
            write(output, previous);
            outputIndex++;
        }
        return output.toByteArray();
    }

    private static void write(ByteArrayOutputStream output, int value) {
        // Little-endian: low byte first, keeping only the low 16 bits.
        output.write(value & 0xff);
        output.write((value >> 8) & 0xff);
    }
}

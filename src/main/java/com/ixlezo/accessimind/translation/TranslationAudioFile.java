/*
 * Streams the audio behind a Uri as mono 16-bit 24 kHz PCM through read(). The first read opens
 * the source. A RIFF/WAVE file holding 16-bit integer or 32-bit float PCM is read straight from
 * its data chunk; anything else goes through MediaExtractor, which picks the first audio track.
 * Raw PCM tracks feed TranslationPcmResampler directly, while compressed ones pass through a
 * MediaCodec decoder first. Each read drains the converted bytes kept in pending into the caller's
 * buffer and refills pending from whichever path was opened. cancel() sets a volatile flag that
 * the read loop checks, and close() releases every held stream, codec and descriptor.
 */
package com.ixlezo.accessimind.translation;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import unnamed.ThrowHelper;

final class TranslationAudioFile implements AutoCloseable {
    private final Context context;
    private final Uri uri;
    /**
     * Passed to openAssetFileDescriptor so that cancel() can also abort a content-provider open
     * that is still in progress.
     */
    private final CancellationSignal cancellation = new CancellationSignal();
    private ParcelFileDescriptor parcelDescriptor;
    private AssetFileDescriptor descriptor;
    private MediaExtractor extractor;
    private MediaCodec decoder;
    private TranslationPcmResampler resampler;
    private InputStream wavStream;
    /**
     * Bytes per frame (channels times sample width), for example 4 for stereo 16-bit; each WAV
     * read is cut to a multiple of it, because convert() rejects partial frames.
     */
    private int wavFrameAlign;
    /**
     * Bytes still left in the data chunk according to its declared size, so reading stops there
     * even if more chunks follow.
     */
    private long wavRemaining;
    private boolean started;
    private boolean inputEnded;
    private boolean outputEnded;
    private volatile boolean cancelled;
    /**
     * Converted output not yet handed out; offset counts how much of it has already been copied to
     * callers.
     */
    private byte[] pending = new byte[0];
    private int offset;

    public TranslationAudioFile(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /**
     * The direct WAV path is tried first; only when it returns false is a MediaExtractor source
     * set up from a file descriptor.
     */
    private void open() throws IOException {
        if (tryOpenWav()) {
            return;
        }
        extractor = new MediaExtractor();
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            parcelDescriptor = ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
            extractor.setDataSource(parcelDescriptor.getFileDescriptor());
        } else {
            descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r", cancellation);
            if (descriptor == null) {
                ThrowHelper.throwIOException("file_unavailable");
                return;
            }
            // A negative declared length means the descriptor covers the whole file; otherwise
            // only the declared byte range is given to the extractor.
            if (descriptor.getDeclaredLength() < 0) extractor.setDataSource(descriptor.getFileDescriptor());
            else extractor.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getDeclaredLength());
        }
        MediaFormat format = null;
        // At most 32 tracks are inspected, and the first one whose MIME type starts with "audio/"
        // is selected.
        for (int index = 0, count = Math.min(extractor.getTrackCount(), 32); index < count; index++) {
            MediaFormat candidate = extractor.getTrackFormat(index);
            String type = candidate.getString(MediaFormat.KEY_MIME);
            if (type == null || !type.startsWith("audio/")) continue;
            extractor.selectTrack(index);
            format = candidate;
            break;
        }
        if (format == null) {
            ThrowHelper.throwIOException("file_no_audio");
            return;
        }
        // Duration is in microseconds, so the 1800-second cap is 1,800,000,000. Tracks without a
        // duration pass this check, and the resampler then enforces the limit by counting frames.
        if (format.containsKey(MediaFormat.KEY_DURATION)
                && format.getLong(MediaFormat.KEY_DURATION) > TranslationInputPolicy.MAX_FILE_SECONDS * 1_000_000L) {
            ThrowHelper.throwIOException("file_duration");
            return;
        }
        String mime = format.getString(MediaFormat.KEY_MIME);
        // Raw PCM needs no decoder; for decoded tracks the resampler stays null until the
        // decoder's output format is known.
        if (MediaFormat.MIMETYPE_AUDIO_RAW.equals(mime)) {
            resampler = converter(format);
        } else {
            decoder = MediaCodec.createDecoderByType(mime);
            decoder.configure(format, null, null, 0);
            decoder.start();
        }
        // Set only once opening has fully succeeded, so a read after a failed open calls open()
        // again.
        started = true;
    }

    private static TranslationPcmResampler converter(MediaFormat format) {
        // A missing KEY_PCM_ENCODING is taken as 16-bit, the MediaFormat default; anything other
        // than 16-bit or float is rejected.
        int encoding = format.containsKey(MediaFormat.KEY_PCM_ENCODING) ? format.getInteger(MediaFormat.KEY_PCM_ENCODING)
                : AudioFormat.ENCODING_PCM_16BIT;
        if (encoding != AudioFormat.ENCODING_PCM_16BIT && encoding != AudioFormat.ENCODING_PCM_FLOAT) {
            ThrowHelper.throwIOException("file_pcm_encoding");
            return null;
        }
        return new TranslationPcmResampler(format.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                format.getInteger(MediaFormat.KEY_CHANNEL_COUNT),
                encoding == AudioFormat.ENCODING_PCM_FLOAT);
    }

    // Reads 16-bit or float PCM WAV files directly; anything else falls back to MediaExtractor.
    private boolean tryOpenWav() {
        InputStream stream = null;
        try {
            if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                stream = new FileInputStream(new File(uri.getPath()));
            } else stream = context.getContentResolver().openInputStream(uri);
            // openInputStream may return null, in which case the extractor path is used instead.
            if (stream == null) return false;
            byte[] header = new byte[12];
            // The 12-byte RIFF header holds "RIFF", a 4-byte size that is not checked, and "WAVE".
            if (readFully(stream, header) != 12
                    || header[0] != 'R' || header[1] != 'I' || header[2] != 'F' || header[3] != 'F'
                    || header[8] != 'W' || header[9] != 'A' || header[10] != 'V' || header[11] != 'E') {
                stream.close();
                return false;
            }
            byte[] tag = new byte[8];
            int format = 0;
            int channels = 0;
            int rate = 0;
            int bits = 0;
            while (readFully(stream, tag) == 8) {
                // Each chunk starts with a 4-character id followed by a little-endian 32-bit size.
                int size = java.nio.ByteBuffer.wrap(tag, 4, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
                if (tag[0] == 'f' && tag[1] == 'm' && tag[2] == 't' && tag[3] == ' ') {
                    // The size must be at least 16, the bytes needed for the fields read below,
                    // and is capped at 4096 so the allocation stays bounded.
                    if (size < 16 || size > 4096) {
                        stream.close();
                        return false;
                    }
                    byte[] fmt = new byte[size];
                    if (readFully(stream, fmt) != size) {
                        stream.close();
                        return false;
                    }
                    java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(fmt).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                    // fmt layout: format tag, channel count, sample rate, byte rate and block
                    // align (both skipped), then bits per sample.
                    format = buffer.getShort() & 0xFFFF;
                    channels = buffer.getShort() & 0xFFFF;
                    rate = buffer.getInt();
                    buffer.getInt();
                    buffer.getShort();
                    bits = buffer.getShort() & 0xFFFF;
                } else if (tag[0] == 'd' && tag[1] == 'a' && tag[2] == 't' && tag[3] == 'a') {
                    // Only tag 1 (integer PCM) with 16 bits or tag 3 (IEEE float) with 32 bits is
                    // accepted; a data chunk seen before any fmt chunk leaves format at 0 and
                    // falls back.
                    if ((format != 1 || bits != 16) && (format != 3 || bits != 32)) {
                        stream.close();
                        return false;
                    }
                    boolean floatingPoint = format == 3;
                    resampler = new TranslationPcmResampler(rate, channels, floatingPoint);
                    wavFrameAlign = channels * (floatingPoint ? 4 : 2);
                    // Masked so that sizes above 2 GiB stay positive.
                    wavRemaining = size & 0xFFFFFFFFL;
                    // The stream is now positioned at the first data byte and belongs to this
                    // object until close().
                    wavStream = stream;
                    started = true;
                    return true;
                } else {
                    // Other chunks are skipped, plus one pad byte for odd sizes. When skip()
                    // returns 0, a single-byte read either advances the stream or ends the skip at
                    // end of stream.
                    long remaining = size & 0xFFFFFFFFL;
                    if ((size & 1L) != 0L) remaining++;
                    while (remaining > 0L) {
                        long skipped = stream.skip(remaining);
                        if (skipped > 0L) { remaining -= skipped; continue; }
                        if (stream.read() < 0) break;
                        remaining--;
                    }
                }
            }
            stream.close();
        } catch (Exception ignored) {
            if (stream != null) try { stream.close(); } catch (Exception ignoredClose) { }
        }
        return false;
    }

    /**
     * Returns fewer bytes than target.length only when the stream ends first.
     */
    private static int readFully(InputStream input, byte[] target) throws IOException {
        int total = 0;
        while (total < target.length) {
            int read = input.read(target, total, target.length - total);
            if (read < 0) break;
            total += read;
        }
        return total;
    }

    public void cancel() {
        cancelled = true;
        cancellation.cancel();
    }

    @Override public void close() {
        // Cancelling first stops any read loop still running. Each release has its own try so that
        // one failure does not skip the rest, and nulling the fields makes a second close do
        // nothing.
        cancel();
        if (wavStream != null) {
            try { wavStream.close(); } catch (Exception ignored) { }
            wavStream = null;
        }
        if (decoder != null) {
            try { decoder.stop(); } catch (Exception ignored) { }
            try { decoder.release(); } catch (Exception ignored) { }
            decoder = null;
        }
        if (extractor != null) {
            try { extractor.release(); } catch (Exception ignored) { }
            extractor = null;
        }
        if (parcelDescriptor != null) {
            try { parcelDescriptor.close(); } catch (Exception ignored) { }
            parcelDescriptor = null;
        }
        if (descriptor != null) {
            try { descriptor.close(); } catch (Exception ignored) { }
            descriptor = null;
        }
    }

    /**
     * Fills the whole buffer unless the source ends or the read is cancelled; returns -1 only when
     * no byte was written.
     */
    public int read(byte[] buffer) throws IOException {
        if (!started) open();
        int written = 0;
        // Reset whenever data moves; 30 seconds without progress ends the read with
        // "file_decoder_deadline".
        long lastProgress = SystemClock.elapsedRealtime();
        while (written < buffer.length && !cancelled) {
            if (offset < pending.length) {
                int count = Math.min(buffer.length - written, pending.length - offset);
                System.arraycopy(pending, offset, buffer, written, count);
                offset += count;
                written += count;
                lastProgress = SystemClock.elapsedRealtime();
                continue;
            }
            // Consumed output is zeroed before it is dropped.
            java.util.Arrays.fill(pending, (byte) 0);
            pending = new byte[0];
            offset = 0;
            // outputEnded is set only after finish() has been queued in pending, so the loop
            // leaves only once the tail has been drained too.
            if (outputEnded) break;
            if (wavStream != null) {
                int alignment = Math.max(2, wavFrameAlign);
                // Holds 2048 frames, for example 8192 bytes for stereo 16-bit.
                byte[] source = new byte[alignment * 2048];
                int read = 0;
                while (read < source.length && wavRemaining > 0L) {
                    int count = wavStream.read(source, read, (int) Math.min(source.length - read, wavRemaining));
                    if (count < 0) break;
                    read += count;
                    wavRemaining -= count;
                    // Stops early at the first frame boundary instead of waiting for the buffer to
                    // fill.
                    if (read % alignment == 0 && read > 0) break;
                }
                // Rounds down to whole frames, for example 4102 bytes with 4-byte frames becomes
                // 4100.
                read = read / alignment * alignment;
                if (read <= 0) {
                    outputEnded = true;
                    pending = resampler.finish();
                    continue;
                }
                pending = resampler.convert(java.nio.ByteBuffer.wrap(source, 0, read));
                continue;
            }
            // No decoder means a raw PCM track, whose samples go straight to the resampler.
            if (decoder == null) {
                ByteBuffer input = ByteBuffer.allocate(65_536);
                int size = extractor.readSampleData(input, 0);
                if (size < 0) {
                    outputEnded = true;
                    pending = resampler.finish();
                    continue;
                }
                pending = resampler.convert(input);
                extractor.advance();
                continue;
            }
            // Feeds at most one extractor sample per pass, waiting up to 10 ms for an input slot;
            // once the track runs out, an empty end-of-stream buffer is queued.
            if (!inputEnded) {
                int input = decoder.dequeueInputBuffer(10_000L);
                if (input >= 0) {
                    ByteBuffer target = decoder.getInputBuffer(input);
                    if (target == null) {
                        ThrowHelper.throwIOException("file_decoder_input");
                        return 0;
                    }
                    int size = extractor.readSampleData(target, 0);
                    if (size < 0) {
                        decoder.queueInputBuffer(input, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputEnded = true;
                    } else {
                        decoder.queueInputBuffer(input, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                        lastProgress = SystemClock.elapsedRealtime();
                    }
                }
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Negative codes other than a format change, such as try-again-later, fall through to
            // the deadline check.
            int output = decoder.dequeueOutputBuffer(info, 10_000L);
            if (output == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The decoder's output rate, channel count or encoding may differ from the
                // track's, so the resampler is rebuilt and its interpolation state starts over.
                resampler = converter(decoder.getOutputFormat());
                lastProgress = SystemClock.elapsedRealtime();
            } else if (output >= 0) {
                try {
                    if (info.size > 0) {
                        if (resampler == null) resampler = converter(decoder.getOutputFormat());
                        ByteBuffer value = decoder.getOutputBuffer(output);
                        if (value == null) throw new IOException("file_decoder_output");
                        pending = resampler.convert(value.slice());
                        lastProgress = SystemClock.elapsedRealtime();
                    }
                    // At end of stream the resampler's tail is appended after the last converted
                    // block, so both are delivered.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputEnded = true;
                        if (resampler != null) {
                            byte[] tail = resampler.finish();
                            byte[] merged = java.util.Arrays.copyOf(pending, pending.length + tail.length);
                            System.arraycopy(tail, 0, merged, pending.length, tail.length);
                            java.util.Arrays.fill(pending, (byte) 0);
                            java.util.Arrays.fill(tail, (byte) 0);
                            pending = merged;
                        }
                    }
                } finally {
                    // In finally, so the codec gets its buffer back even when conversion fails.
                    decoder.releaseOutputBuffer(output, false);
                }
            }
            if (SystemClock.elapsedRealtime() - lastProgress > 30_000L) {
                ThrowHelper.throwIOException("file_decoder_deadline");
                return 0;
            }
        }
        // Cancellation is reported as "file_cancelled" even when some bytes were already copied.
        if (cancelled) {
            ThrowHelper.throwIOException("file_cancelled");
            return 0;
        }
        return written == 0 ? -1 : written;
    }
}

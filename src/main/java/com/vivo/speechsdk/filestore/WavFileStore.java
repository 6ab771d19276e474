/*
 * Writes PCM audio to a WAV file by wrapping the base file store's data with a 44-byte RIFF
 * header. onStart writes the header with zero size fields, or detects one already there and leaves
 * it alone. onStop then seeks back and patches the RIFF size at offset 4 and the data size at
 * offset 40. onStart must run before onStop, because headerPresent, set in onStart, decides
 * whether the sizes are overwritten or added to. The format comes from a WavFormat, built directly
 * or through its Builder.
 */
package com.vivo.speechsdk.filestore;

import com.vivo.speechsdk.common.utils.LogUtil;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@SuppressWarnings("PointlessBitwiseExpression")
public class WavFileStore extends AbsFileStore {

    private final static short PCM_FORMAT = 0x0001;
    private final static String DATA_CHUNK_ID = "data";
    private static final String TAG = "WavFileStore";
    public final static int CHANNEL_MONO = 1;
    public final static int CHANNEL_STEREO = 2;
    public final static int BITS_PER_SAMPLE_16 = 16;
    public final static int BITS_PER_SAMPLE_8 = 8;
    private final static int DEFAULT_SAMPLE_RATE = 16000;


    private @SourceMarker
    short bitsPerSample = BITS_PER_SAMPLE_16;
    private @SourceMarker
    short channels = CHANNEL_MONO;
    private @SourceMarker
    int sampleRate = DEFAULT_SAMPLE_RATE;
    private boolean headerPresent = false;

    /**
     * Layout: "RIFF", size, "WAVE", "fmt ", 16, then 16 format bytes (36 bytes so far), then
     * "data" and its size, so audio starts at byte 44.
     */
    private final static int HEADER_SIZE = 44;

    private static final String RIFF_ID = "RIFF";
    private static final String WAVE_ID = "WAVE";
    private static final String FMT_ID = "fmt ";
    private static final int FMT_CHUNK_SIZE = 16;

    /**
     * A null wavFormat keeps the defaults of 16 bits, mono and 16000 Hz; the int values are
     * narrowed to short for the header fields.
     */
    public WavFileStore(String path, boolean append, FileStoreListener fileStoreListener, @ParamFieldHint WavFormat wavFormat) {
        super(path, append, fileStoreListener);
        if (wavFormat != null) {
            bitsPerSample = (short) WavFormat.getBitsPerSample(wavFormat);
            channels = (short) WavFormat.getChannels(wavFormat);
            sampleRate = WavFormat.getSampleRate(wavFormat);
        }
    }

    public WavFileStore(String path, boolean append, @ParamFieldHint WavFormat wavFormat) {
        this(path, append, null, wavFormat);
    }

    @Override
    public void onStart() {
        try {
            writeHeader();
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onStop() {
        try {
            updateRiffSize();
            updateDataSize();
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Reports the base store's size plus the 44 header bytes.
     */
    @Override
    public int getSize() {
        return super.getSize() + HEADER_SIZE;
    }

    /**
     * Shifting by 8, 16 and 24 moves each byte into the low position in turn, so the int goes out
     * least significant byte first, the little-endian order RIFF uses.
     */
    private void writeInt(int i) throws IOException {
        file.write(i);
        file.write(i >> 8);
        file.write(i >> 16);
        file.write(i >> 24);
    }

    private void writeShort(short i) throws IOException {
        file.write(i);
        file.write(i >> 8);
    }

    private void writeString(String string) throws IOException {
        for (int i = 0, len = string.length(); i < len; i++) {
            file.write(string.charAt(i));
        }
    }

    private int readRiffSize() throws IOException {
        file.seek(4);
        return readInt();
    }

    private int readDataSize() throws IOException {
        file.seek(40);
        return readInt();
    }

    /**
     * Rebuilds a little-endian int from four single-byte reads, the reverse of writeInt.
     */
    private int readInt() throws IOException {
        return (file.read()) + (file.read() << 8) + (file.read() << 16) + (file.read() << 24);
    }

    /**
     * A file shorter than 44 bytes counts as having no header, so writeHeader writes one from
     * offset 0.
     */
    private boolean hasRiffHeader() throws IOException {
        if (file.length() < HEADER_SIZE) {
            return false;
        }
        file.seek(0);
        return file.readByte() == RIFF_ID.charAt(0) && file.readByte() == RIFF_ID.charAt(1) && file.readByte() == RIFF_ID.charAt(2) && file.readByte() == RIFF_ID.charAt(3);
    }

    private void updateRiffSize() throws IOException {
        int size;
        // When appending to an existing WAV, the stored RIFF size is read back and increased
        // rather than replaced.
        if (headerPresent) {
            size = readRiffSize();
            size += super.getSize();
            file.seek(4);
        } else {
            file.seek(4);
            // The 36 covers the header bytes after this size field; for example, a super.getSize()
            // of 32000 gives 32036.
            size = 36 + super.getSize();
        }
        writeInt(size);
    }

    private void updateDataSize() throws IOException {
        int size;
        if (headerPresent) {
            size = readDataSize();
            size += super.getSize();
            file.seek(40);
        } else {
            // For a fresh header the data size is just super.getSize(), for example 32000, 8 bytes
            // less than the 32036 written as the RIFF size.
            file.seek(40);
            size = super.getSize();
        }
        writeInt(size);
    }

    private void writeHeader() throws IOException {
        headerPresent = hasRiffHeader();
        // An existing header is kept as is, and onStop later adds to its sizes.
        if (headerPresent) {
            return;
        }
        file.seek(0);
        writeString(RIFF_ID);
        // This zero is a placeholder that updateRiffSize overwrites at offset 4 in onStop.
        writeInt(0);
        writeString(WAVE_ID);
        writeString(FMT_ID);
        writeInt(FMT_CHUNK_SIZE);
        writeShort(PCM_FORMAT);
        writeShort(channels);
        writeInt(sampleRate);
        // Byte rate is samples per second times bytes per frame; for 16000 Hz mono 16-bit that is
        // 16000 * 1 * 2 = 32000.
        writeInt(sampleRate * channels * (bitsPerSample / 8));
        // Block align is bytes per frame: 1 * 16 / 8 = 2 for mono 16-bit, or 4 for stereo.
        writeShort((short) (channels * bitsPerSample / 8));
        writeShort(bitsPerSample);
        writeString(DATA_CHUNK_ID);
        // This zero is a placeholder for the data size, patched at offset 40 in onStop.
        writeInt(0);
    }

    /**
     * This annotation has source retention, so it carries no information at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    public @interface SourceMarker {
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    public @interface ParamFieldHint {
    }

    public static class WavFormat {
        private int bitsPerSample;
        private int channels;
        private int sampleRate;

        public WavFormat(int sampleRate, int bitsPerSample, int channels) {
            this.bitsPerSample = bitsPerSample;
            this.channels = channels;
            this.sampleRate = sampleRate;
        }

        /**
         * The getters are static and read the fields of the WavFormat passed in.
         */
        public static int getBitsPerSample(WavFormat wavFormat) {
            return wavFormat.bitsPerSample;
        }

        public static int getChannels(WavFormat wavFormat) {
            return wavFormat.channels;
        }

        public static int getSampleRate(WavFormat wavFormat) {
            return wavFormat.sampleRate;
        }

        public static class Builder {
            private @SourceMarker
            int bitsPerSample ;
            private @SourceMarker
            int channels  ;
            private @SourceMarker
            int sampleRate;

            /**
             * sampleRate stays DEFAULT_SAMPLE_RATE unless setSampleRate is called.
             */
            public Builder() {
                bitsPerSample = BITS_PER_SAMPLE_16;
                channels = CHANNEL_MONO;
                sampleRate = DEFAULT_SAMPLE_RATE;
            }

            public WavFormat build() {
                return new WavFormat(sampleRate, bitsPerSample, channels);
            }

            public Builder setChannels(int channels) {
                this.channels = channels;
                return this;
            }

            public Builder setSampleRate(int sampleRate) {
                this.sampleRate = sampleRate;
                return this;
            }

            public Builder setBitsPerSample(int bitsPerSample) {
                this.bitsPerSample = bitsPerSample;
                return this;
            }
        }

    }
}

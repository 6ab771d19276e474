/*
 * Writes protobuf-style wire data, with each instance playing the role chosen by kind. Kind 1
 * buffers tags, varints and raw bytes in a fixed array and flushes them to an OutputStream when
 * full. Kind 0 grows an in-memory array that can be extended at either end, used by writeBytes,
 * writeBytesBackward and writeString. The static compute methods predict encoded sizes so a length
 * can be written before a body, and kinds 2 and 3 reuse the same four fields to hold attribute ids
 * or an error code, message and exception.
 */
package unnamed;

import android.content.res.TypedArray;
import android.util.SparseArray;

import java.io.OutputStream;

public final class ByteWriter {
    /**
     * Field meaning depends on kind: in kind 1 output is the stream, limit the buffered count and
     * position the capacity; in kind 0 limit is the offset of the first held byte, position the
     * held count, and output an optional PendingSlice not yet copied in.
     */
    public Object output;
    public int position;
    public Object buffer;
    public int limit;
    public static final byte[] EMPTY_BYTES = new byte[0];
    // Selects which role this instance plays; set by the constructors.
    public int kind;

    public ByteWriter(final boolean b) {
        this.kind = 0;
    }

    /**
     * Kind 2 keeps the host and an empty SparseArray, and stores two resource ids from the styled
     * attributes, 0 where unset.
     */
    public ByteWriter(final AttributeHost host, final StyledAttributes attributes) {
        this.kind = 2;
        this.buffer = new SparseArray<>();
        this.output = host;
        final TypedArray array = (TypedArray) attributes.array;
        this.position = array.getResourceId(28, 0);
        this.limit = array.getResourceId(53, 0);
    }

    public static ByteWriter ofErrorCode(final int n) {
        return new ByteWriter(4, n, null, null);
    }

    /**
     * A tag packs the field number above three wire-type bits, so field 16 gives 128, a 2-byte
     * varint.
     */
    public static int computeTagSize(final int n) {
        return varintSize(n << 3);
    }

    public static int computeUInt32Size(final int n, final int n2) {
        return computeTagSize(n) + computeInt32SizeNoTag(n2);
    }

    public static int computeEnumSize(final int n, final int n2) {
        return computeTagSize(n) + computeInt32SizeNoTag(n2);
    }

    /**
     * The cast to T is erased, so checked stream exceptions escape undeclared; returning
     * RuntimeException lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * writeInt32NoTag sign-extends negatives to 64 bits, so any negative, such as -1, takes all 10
     * bytes.
     */
    public static int computeInt32SizeNoTag(final int n) {
        if (n >= 0) {
            return varintSize(n);
        }
        return 10;
    }

    public static ByteWriter newInstance(final OutputStream outputStream, final int n) {
        return new ByteWriter(outputStream, new byte[n]);
    }

    public void writeTag(final int n, final int n2) {
        this.writeUInt32NoTag(n << 3 | n2);
    }

    public ByteWriter(final OutputStream output, final byte[] buffer) {
        this.kind = 1;
        this.output = output;
        this.buffer = buffer;
        this.limit = 0;
        this.position = buffer.length;
    }

    /**
     * Emits 7 bits per byte, lowest first, with the top bit set on all but the last: 300 becomes
     * 0xAC then 0x02.
     */
    public void writeUInt32NoTag(int n) {
        while ((n & 0xFFFFFF80) != 0x0) {
            this.writeRawByte((n & 0x7F) | 0x80);
            n >>>= 7;
        }
        this.writeRawByte(n);
    }

    @Override
    public String toString() {
        // Kind 0 decodes its bytes as UTF-8, from the pending slice if set, otherwise through
        // toByteString, which may trim the buffer.
        switch (this.kind) {
            case 0: {
                final PendingSlice pending = (PendingSlice) this.output;
                return (pending == null ? this.toByteString() : pending).toStringUtf8();
            }
            default: {
                return super.toString();
            }
        }
    }

    /**
     * Prepends: ensureSpace leaves at least length free bytes before the start, the bytes go just
     * below it and the start moves down; any pending slice was already copied in, so output is
     * cleared.
     */
    public void writeBytesBackward(final ByteSlice slice) {
        final int length = slice.length;
        this.ensureSpace(length, 0);
        System.arraycopy(slice.bytes, slice.offset, this.buffer, this.limit - length, length);
        this.limit -= length;
        this.position += length;
        this.output = null;
    }

    /**
     * n is room needed before the content, n2 after it. A pending slice becomes an array of
     * exactly n+length+n2 with its bytes at offset n. Otherwise a short buffer grows to the needed
     * total, raised to 32 or to twice the held count, with content at 0 for appends or pushed to
     * the end, less n2, for prepends: 10 bytes at offset 2 in 16, prepending 5, gives total 15,
     * grown to 32, content at 22.
     */
    public void ensureSpace(final int n, final int n2) {
        final PendingSlice pending = (PendingSlice) this.output;
        if (pending != null) {
            final ByteSlice slice = pending.toSlice();
            this.output = null;
            final int length = slice.length;
            this.position = length;
            this.limit = n;
            final byte[] copy = new byte[n + length + n2];
            this.buffer = copy;
            System.arraycopy(slice.bytes, slice.offset, copy, n, length);
            return;
        }
        final int limit = this.limit;
        final int position = this.position;
        final byte[] array = (byte[]) this.buffer;
        if (limit + position + n2 > array.length || limit < n) {
            int size = n + position + n2;
            if (size >= 32) {
                final int doubled = position * 2;
                if (size < doubled) {
                    size = doubled;
                }
            } else {
                size = 32;
            }
            final int start;
            if (n == 0) {
                start = 0;
            } else {
                start = size - position - n2;
            }
            if (size != array.length) {
                final byte[] grown = new byte[size];
                System.arraycopy(array, limit, grown, start, position);
                this.buffer = grown;
                this.limit = start;
            }
        }
    }

    public void flush() {
        this.flushBuffer();
    }

    public ByteWriter(final int capacity) {
        this.kind = 0;
        this.buffer = new byte[capacity];
        this.position = 0;
        this.limit = 0;
        this.output = null;
    }

    /**
     * When the buffered count reaches capacity the array is flushed first, so the store below
     * stays in bounds.
     */
    public void writeRawByte(int n) {
        if (this.limit == this.position) {
            this.flushBuffer();
        }
        final byte[] buffer = (byte[])this.buffer;
        final int limit = this.limit;
        this.limit = limit + 1;
        buffer[limit] = (byte)n;
    }

    /**
     * Counts 7-bit groups from which high bits are set; any negative has its top bit set and gets
     * 5.
     */
    public static int varintSize(int n) {
        if ((n & 0xFFFFFF80) == 0x0) {
            return 1;
        }
        if ((n & 0xFFFFC000) == 0x0) {
            return 2;
        }
        if ((0xFFE00000 & n) == 0x0) {
            return 3;
        }
        if ((n & 0xF0000000) == 0x0) {
            return 4;
        }
        return 5;
    }

    public void writeByte(final byte b) {
        this.ensureSpace(0, 1);
        ((byte[])this.buffer)[this.limit + this.position++] = b;
    }

    public static int varintSizeLong(long n) {
        if ((-128L & n) == 0x0L) {
            return 1;
        }
        if ((-16384L & n) == 0x0L) {
            return 2;
        }
        if ((-2097152L & n) == 0x0L) {
            return 3;
        }
        if ((-268435456L & n) == 0x0L) {
            return 4;
        }
        if ((-34359738368L & n) == 0x0L) {
            return 5;
        }
        if ((-4398046511104L & n) == 0x0L) {
            return 6;
        }
        if ((-562949953421312L & n) == 0x0L) {
            return 7;
        }
        if ((-72057594037927936L & n) == 0x0L) {
            return 8;
        }
        if ((Long.MIN_VALUE & n) == 0x0L) {
            return 9;
        }
        return 10;
    }

    public void writeBytes(final ByteSlice slice) {
        final int length = slice.length;
        this.ensureSpace(0, length);
        System.arraycopy(slice.bytes, slice.offset, this.buffer, this.limit + this.position, length);
        this.position += length;
    }

    /**
     * On a failed write limit keeps its count and the exception is rethrown unchecked.
     */
    public void flushBuffer() {
        try {
            ((OutputStream)this.output).write((byte[])this.buffer, 0, this.limit);
            this.limit = 0;
        }
        catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Trims the array to exactly the held bytes unless they already fill it, then wraps position
     * bytes from limit.
     */
    public ByteSlice toByteString() {
        final int position = this.position;
        final byte[] array = (byte[]) this.buffer;
        if (position != array.length) {
            final byte[] trimmed = new byte[position];
            System.arraycopy(array, this.limit, trimmed, 0, position);
            this.buffer = trimmed;
            this.limit = 0;
        }
        return ByteSlice.wrap(this.limit, this.position, (byte[]) this.buffer);
    }

    /**
     * Least significant byte first: 0x12345678 is written as 78 56 34 12.
     */
    public void writeLittleEndian32(final int n) {
        this.writeRawByte(n & 0xFF);
        this.writeRawByte((n >> 8 & 0xFF));
        this.writeRawByte((n >> 16 & 0xFF));
        this.writeRawByte((n >> 24 & 0xFF));
    }

    /**
     * Wire type 2 marks a length-delimited field: the varint size comes before the body.
     */
    public void writeMessage(final int n, final SerializableMessage message) {
        this.writeTag(n, 2);
        this.writeMessageNoTag(message);
    }

    public void writeLittleEndian64(long n) {
        this.writeRawByte((int)n & 0xFF);
        this.writeRawByte((int)(n >> 8) & 0xFF);
        this.writeRawByte((int)(n >> 16) & 0xFF);
        this.writeRawByte((int)(n >> 24) & 0xFF);
        this.writeRawByte((int)(n >> 32) & 0xFF);
        this.writeRawByte((int)(n >> 40) & 0xFF);
        this.writeRawByte((int)(n >> 48) & 0xFF);
        this.writeRawByte((int)(n >> 56) & 0xFF);
    }

    /**
     * getSerializedSize must match what writeTo emits, or the length prefix disagrees with the
     * body.
     */
    public void writeMessageNoTag(final SerializableMessage message) {
        this.writeUInt32NoTag(message.getSerializedSize());
        message.writeTo(this);
    }

    public void writeInt32(final int n, final int n2) {
        this.writeTag(n, 0);
        this.writeInt32NoTag(n2);
    }

    /**
     * Field 1 with a 300-byte body: 1 tag byte + 2 length bytes + 300 = 303.
     */
    public static int computeMessageSize(final int n, final SerializableMessage message) {
        return computeTagSize(n) + computeMessageSizeNoTag(message);
    }

    public void writeEnum(final int n, final int n2) {
        this.writeTag(n, 0);
        this.writeInt32NoTag(n2);
    }

    /**
     * If the sequence fits in free space it is copied; otherwise the free part is filled and
     * flushed, then the rest goes into the emptied array if it fits, or straight to the stream
     * once bounds checks pass, failures being reported through ErrorReporter instead.
     */
    public void writeByteString(final ByteSequence bs) {
        final int size = bs.size();
        final int n = this.position - this.limit;
        final byte[] array = (byte[])this.buffer;
        if (n >= size) {
            bs.copyTo(array, 0, this.limit, size);
            this.limit += size;
            return;
        }
        bs.copyTo(array, 0, this.limit, n);
        final int limit = size - n;
        this.limit = this.position;
        this.flushBuffer();
        if (limit <= this.position) {
            bs.copyTo(array, n, 0, limit);
            this.limit = limit;
            return;
        }
        final OutputStream output = (OutputStream)this.output;
        if (n < 0) {
            ErrorReporter.report(30, n, "Source offset < 0: ");
            return;
        }
        if (limit < 0) {
            ErrorReporter.report(23, limit, "Length < 0: ");
            return;
        }
        if (n + limit > bs.size()) {
            ErrorReporter.report(39, n + limit, "Source end offset exceeded: ");
            return;
        }
        if (limit > 0) {
            bs.writeTo(output, n, limit);
        }
    }

    public ByteWriter(final int limit, final int position, final String str, final Exception ex) {
        this.kind = 3;
        this.limit = limit;
        this.position = position;
        this.buffer = str;
        this.output = ex;
    }

    public ByteWriter() {
        this(64);
    }

    /**
     * Negatives take the 64-bit path so their size matches the 10 bytes computeInt32SizeNoTag
     * predicts.
     */
    public void writeInt32NoTag(final int n) {
        if (n >= 0) {
            this.writeUInt32NoTag(n);
            return;
        }
        this.writeUInt64NoTag(n);
    }

    public void writeUInt64NoTag(long n) {
        while ((0xFFFFFFFFFFFFFF80L & n) != 0x0L) {
            this.writeRawByte(((int)n & 0x7F) | 0x80);
            n >>>= 7;
        }
        this.writeRawByte((int)n);
    }

    public static int computeMessageSizeNoTag(final SerializableMessage message) {
        final int c = message.getSerializedSize();
        return varintSize(c) + c;
    }

    /**
     * Same fill, flush and spill steps as writeByteString, for a plain array.
     */
    public void writeByteArray(final byte[] array) {
        try {
            final int length = array.length;
            final int n = this.position - this.limit;
            final byte[] array2 = (byte[])this.buffer;
            if (n >= length) {
                System.arraycopy(array, 0, array2, this.limit, length);
                this.limit += length;
                return;
            }
            System.arraycopy(array, 0, array2, this.limit, n);
            final int limit = length - n;
            this.limit = this.position;
            this.flushBuffer();
            if (limit <= this.position) {
                System.arraycopy(array, n, array2, 0, limit);
                this.limit = limit;
                return;
            }
            ((OutputStream)this.output).write(array, n, limit);
        }
        catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    public void writeString(final String s) {
        final char[] charArray = s.toCharArray();
        final SliceEncoder encoder = ByteSlice.ENCODER;
        int j = charArray.length;
        int n = j;
        // Count the extra UTF-8 bytes needed beyond one per char.
        while (--j >= 0) {
            final char c = charArray[j];
            if (c >= '\u0080') {
                if (c < '\u0800') {
                    n += 1;
                }
                else {
                    // Each char of a surrogate pair adds one: the pair takes four bytes.
                    n += Character.isSurrogate(c) ? 1 : 2;
                }
            }
        }
        this.ensureSpace(0, n);
        // position grows by the counted length, so count and encoder must agree: "é€" counts 2 + 1
        // + 2 = 5 bytes.
        ByteSlice.encodeUtf8(charArray, charArray.length, (byte[])this.buffer, this.limit + this.position);
        this.position += n;
    }
}

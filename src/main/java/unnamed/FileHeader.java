/*
 * Fixed 24-byte header record made of a format version and a version code as ints, then a creation
 * time and a file size as longs. These are read and written in that order with big-endian
 * DataInput and DataOutput encoding. Equality and hashing cover all four fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public final class FileHeader {
    public final long createdAt;
    public final long fileSize;
    public final int formatVersion;
    public final int versionCode;

    public FileHeader(int i, int i2, long j, long j2) {
        this.formatVersion = i;
        this.versionCode = i2;
        this.createdAt = j;
        this.fileSize = j2;
    }

    public static FileHeader read(File file) throws IOException {
        // A file shorter than 24 bytes makes a read throw EOFException. The stream is closed on
        // every path, and a failure while closing is added to the original error as suppressed.
        DataInputStream d = new DataInputStream(new FileInputStream(file));
        try {
            FileHeader header = new FileHeader(d.readInt(), d.readInt(), d.readLong(), d.readLong());
            d.close();
            return header;
        } catch (Throwable th) {
            try {
                d.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
    }

    public final void write(File file) throws IOException {
        // The old file is deleted first; the result of the delete is not checked before the new
        // stream is opened.
        file.delete();
        DataOutputStream d = new DataOutputStream(new FileOutputStream(file));
        try {
            // The write order must match read exactly: int, int, long, long.
            d.writeInt(this.formatVersion);
            d.writeInt(this.versionCode);
            d.writeLong(this.createdAt);
            d.writeLong(this.fileSize);
            d.close();
        } catch (Throwable th) {
            try {
                d.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof FileHeader)) {
            return false;
        }
        FileHeader other = (FileHeader) obj;
        if (this.versionCode == other.versionCode && this.createdAt == other.createdAt && this.formatVersion == other.formatVersion && this.fileSize == other.fileSize) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields that equals compares, though in a different order, so equal
        // headers always have equal hashes.
        return Objects.hash(Integer.valueOf(this.versionCode), Long.valueOf(this.createdAt), Integer.valueOf(this.formatVersion), Long.valueOf(this.fileSize));
    }
}

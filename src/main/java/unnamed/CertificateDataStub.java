/*
 * Binder stub that serves certificate bytes. A subclass supplies the bytes, and the constructor
 * checks their length and keeps their hash. Transactions return either the bytes wrapped in a
 * holder or the hash. Equality checks the hash first and then the full bytes, so two stubs are
 * equal only when their byte contents match.
 */
package unnamed;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class CertificateDataStub extends InterfaceStub implements IInterface {
    /**
     * Computed once from the constructor bytes; it agrees with getCertificateBytes only when a
     * subclass returns that same content.
     */
    public final int bytesHash;

    public CertificateDataStub(byte[] certificateData) {
        super("com.google.android.gms.common.internal.ICertData", 1);
        // Any length other than 25 is rejected; if the helper returns instead of throwing, throw
        // null raises a NullPointerException, so construction never continues.
        if (certificateData.length != 25) {
            ThrowHelper.throwIllegalArgument();
            throw null;
        }
        this.bytesHash = Arrays.hashCode(certificateData);
    }

    /**
     * Encodes each char as one ISO-8859-1 byte; on UnsupportedEncodingException it logs and
     * returns null, so callers must handle null.
     */
    public static byte[] getLatin1Bytes(String rawString) {
        try {
            return rawString.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException ignored) {
            Logger5.logException(ignored);
            return null;
        }
    }

    public abstract byte[] getCertificateBytes();

    @Override
    public final boolean handleLegacyTransaction(int code, Parcel legacyRequest, Parcel legacyResponse) {
        byte[] response;
        switch (code) {
            // The no-exception header is written before the payload, the order that Parcel's
            // readException on the reading side expects.
            case 1:
                response = getCertificateBytes();
                CertificateDataHolder certData = new CertificateDataHolder(response);
                legacyResponse.writeNoException();
                ParcelHelper.writeCertificateData(legacyResponse, certData);
                return true;

            case 2:
                legacyResponse.writeNoException();
                legacyResponse.writeInt(this.bytesHash);
                return true;

            default:
                return false;
        }
    }

    @Override
    public final boolean equals(Object otherObject) {
        if (otherObject == null || !(otherObject instanceof CertificateDataStub)) {
            return false;
        }
        try {
            if (false) {
                throw (RemoteException) null;
            }
            CertificateDataStub cert = (CertificateDataStub) otherObject;
            // Different hashes mean different bytes, so the byte comparison is skipped; equal
            // hashes still need the full comparison.
            if (cert.bytesHash != this.bytesHash) {
                return false;
            }
            byte[] otherBytes = cert.getCertificateBytes();
            CertificateDataHolder otherCertHolder = new CertificateDataHolder(otherBytes);
            otherBytes = (byte[]) CertificateDataHolder.unwrap(otherCertHolder);
            return Arrays.equals(this.getCertificateBytes(), otherBytes);
        } catch (RemoteException e10) {
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e10);
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.bytesHash;
    }
}

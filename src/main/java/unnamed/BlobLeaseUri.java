/*
 * Holds a blobstore path, authority and expiry, and turns them into a blobstore URI that
 * BlobUris.checkUri checks before it is returned. setLease sets the lease path and expiry that
 * buildUri reads.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

public final class BlobLeaseUri {
    public String path;
    public long expiryDateSecs;
    public String authority;

    public final Uri buildUri() throws TransportException {
        Uri.Builder b = new Uri.Builder().scheme("blobstore").authority(this.authority).path(this.path);

        String leasePath = this.path;
        AnnouncementReview review = BlobUris.defaultReview;
        if (leasePath.endsWith(".lease")) {
            String relativePath = this.path;
            // A lease path gets an expiryDateSecs query parameter unless, ignoring one leading
            // slash, it is exactly *.lease. For example, setLease("a", 100) yields a.lease with
            // expiryDateSecs=100, while setLease("*", 100) adds no parameter.
            if (!TextUtils.equals(relativePath.startsWith("/") ? relativePath.substring(1) : relativePath, "*.lease")) {
                b.appendQueryParameter("expiryDateSecs",
                        String.valueOf(this.expiryDateSecs));
            }
        }

        Uri uri = b.build();
        BlobUris.checkUri(uri);
        return uri;
    }

   public final void setLease(String name, long expiryDateSecs) {
      // String.valueOf turns a null name into the text null, so the path set here is never null.
      this.path = String.valueOf(name).concat(".lease");
      this.expiryDateSecs = expiryDateSecs;
   }
}

/*
 * Returns a package's signatures by asking PackageManager for its package info with flag 64; an
 * unknown package name throws NameNotFoundException.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class SignatureFetcher extends SignatureSource
{
    @Override
    public final Signature[] getSignatures(final PackageManager packageManager, final String s) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(s, 64).signatures;
    }
    
    public SignatureFetcher(final int id) {
        super(id);
    }
}

/*
 * Reads the signing certificates of an installed package through PackageManager.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class PackageSignatureLookup extends BaseLookup {
   @Override
   public final Signature[] getSignatures(PackageManager pm, String packageName) throws PackageManager.NameNotFoundException {
      // Flag 64 is PackageManager.GET_SIGNATURES; an unknown package name raises
      // NameNotFoundException.
      return pm.getPackageInfo(packageName, 64).signatures;
   }

   public PackageSignatureLookup(int type) {
      super(type);
   }
}

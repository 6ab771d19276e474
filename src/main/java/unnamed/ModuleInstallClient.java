/*
 * Supplies fixed values to its superclass: an int from c, a feature list from n, a service
 * interface descriptor from q, a start action from r and true from s, while l turns a binder into
 * a ModuleInstallServiceProxy. The constructor passes all arguments through unchanged.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class ModuleInstallClient  extends com.google.android.gms.common.internal.a {

   @Override
   public final int c() {
      return 17895000;
   }

   @Override
   public final IInterface l(IBinder iBinder) {
      if (iBinder == null) {
         return null;
      } else {
         // queryLocalInterface finds an in-process object for the descriptor; an existing proxy is
         // reused and anything else gets a new proxy over the binder, so this descriptor must
         // match q.
         IInterface local = iBinder.queryLocalInterface("com.google.android.gms.common.moduleinstall.internal.IModuleInstallService");
         return  (local instanceof ModuleInstallServiceProxy ? (ModuleInstallServiceProxy) local : new ModuleInstallServiceProxy(iBinder, "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService", 0));
      }
   }

   @Override
   public final ApiFeature[] n() {
      return ModuleInstallConstants.ALL_MODULES;
   }

   @Override
   public final String q() {
      return "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService";
   }

   @Override
   public final String r() {
      return "com.google.android.gms.chimera.container.moduleinstall.ModuleInstallService.START";
   }

   @Override
   public final boolean s() {
      return true;
   }

   public ModuleInstallClient(Context context, Looper looper, int i, AppSettingsHelper appSettingsHelper, ConnectedCallbacks connectedCallbacks, ConnectionFailureListener failureListener) {
      super(context, looper, i, appSettingsHelper, connectedCallbacks, failureListener);
   }
}

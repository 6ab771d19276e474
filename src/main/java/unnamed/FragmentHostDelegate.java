/*
 * Lets fragment code reach a FragmentActivity by forwarding view lookup, attach callbacks,
 * lifecycle, saved state and the view-model store to it. All three activity fields hold the same
 * host passed to the constructor.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.Window;

public final class FragmentHostDelegate extends ViewProvider implements ViewModelStoreOwner, LifecycleOwner, SavedStateRegistryOwner, FragmentHost {
   public final FragmentActivity host;
   public final FragmentActivity lifecycleHost;
   public final FragmentActivity fragmentManagerHost;
   public final Handler handler;
   public final LoaderManagerState loaderManager;

   public FragmentHostDelegate(FragmentActivity host) {
      this.host = host;
      // new Handler() binds to the Looper of the constructing thread, so this object has to be
      // built on a thread that has a Looper.
      Handler handler = new Handler();
      this.lifecycleHost = host;
      this.fragmentManagerHost = host;
      this.handler = handler;
      this.loaderManager = new LoaderManagerState();
   }

   @Override
   public final void onAttachFragment(FragmentState fragment) {
      this.host.onAttachFragment(fragment);
   }

   @Override
   public final View findViewById(int id) {
      return this.host.findViewById(id);
   }

   @Override
   public final boolean isViewAttached() {
      Window window = this.host.getWindow();
      // peekDecorView does not create the decor view, so this reports false until the window has
      // built one, without side effects.
      return window != null && window.peekDecorView() != null;
   }

   @Override
   public final LifecycleRegistry getLifecycle() {
      // Returns the host's fragment lifecycle registry field rather than calling the activity's
      // getLifecycle.
      return this.host.mFragmentLifecycleRegistry;
   }

   @Override
   public final SavedStateRegistry getSavedStateRegistry() {
      return this.host.getSavedStateRegistry();
   }

   @Override
   public final ModelStore getViewModelStore() {
      return this.host.getViewModelStore();
   }
}

/*
 * The roles of ProfileInstallRunner that belong to library copies with no place in the running
 * program: the AppCompat app-locales sync with the framework locale manager (mode 0) and the
 * androidx profile installer's delayed profile write (modes 1 to 3, and its initializer's
 * constructor). Their types are absent from the tree, so these members were taken out of
 * ProfileInstallRunner as they were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ProfileInstallRunnerLibraryRoles implements Runnable {
    public final int mode;
    public final Context context;

    public ProfileInstallRunnerLibraryRoles(ProfileInstallerInitializer profileInstallerInitializer, Context context) {
        this.mode = 1;
        this.context = context;
    }

    public ProfileInstallRunnerLibraryRoles(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Context context = this.context;
        switch (mode) {
            case 0:
                if (Build.VERSION.SDK_INT >= 33) {
                    ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    if (context.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                        LocaleListHolder localeList;
                        if (Build.VERSION.SDK_INT >= 33) {
                            // The framework locale manager is reached through the first live delegate that has a context.
                            Object localeManager = null;
                            DelegateIterator it = new DelegateIterator(LocaleAwareDelegate.activeDelegates);
                            while (it.hasNext()) {
                                LocaleAwareDelegate delegate = (LocaleAwareDelegate) ((WeakReference) it.next()).get();
                                if (delegate == null) {
                                    continue;
                                }
                                Context delegateContext = ((LocaleAwareDelegateImpl) delegate).hostContext;
                                if (delegateContext == null) {
                                    continue;
                                }
                                localeManager = delegateContext.getSystemService("locale");
                                break;
                            }
                            if (localeManager != null) {
                                localeList = LocaleListHolder.wrap(LocaleManagerBridge.getApplicationLocales(localeManager));
                            } else {
                                localeList = LocaleListHolder.EMPTY;
                            }
                        } else {
                            localeList = LocaleAwareDelegate.requestedLocales;
                            if (localeList == null) {
                                localeList = LocaleListHolder.EMPTY;
                            }
                        }
                        // Locales stored by the app are handed to the framework while it has none set.
                        if (localeList.impl.locales.isEmpty()) {
                            String storedLocales = LocaleStorage.readLocales(context);
                            Object localeManager = context.getSystemService("locale");
                            if (localeManager != null) {
                                LocaleManagerBridge.setApplicationLocales(localeManager, LocaleLists.forLanguageTags(storedLocales));
                            }
                        }
                        context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
                LocaleAwareDelegate.frameworkSyncChecked = true;
                return;
            case 1:
                Handler mainHandler = Build.VERSION.SDK_INT >= 28 ? AsyncHandlers.create(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                Random random = new Random();
                mainHandler.postDelayed(new ProfileInstallRunnerLibraryRoles(context, 2), random.nextInt(Math.max(1000, 1)) + 5000);
                return;
            case 2:
                new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new ProfileInstallRunnerLibraryRoles(context, 3));
                return;
            case 3:
                ProfileWriter.writeProfile(context, new SimpleExecutor(1), ProfileWriter.NO_DIAGNOSTICS, false);
                return;
        }
    }
}

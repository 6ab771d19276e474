package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.ixlezo.accessimind.labeling.LegacyLabelMigration;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ProfileInstallRunner implements Runnable {
    public final int mode;
    public final Context context;

    public ProfileInstallRunner(ProfileInstallerInitializer profileInstallerInitializer, Context context) {
        this.mode = 1;
        this.context = context;
    }

    public ProfileInstallRunner(Context context, int mode) {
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
                mainHandler.postDelayed(new ProfileInstallRunner(context, 2), random.nextInt(Math.max(1000, 1)) + 5000);
                return;
            case 2:
                new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new ProfileInstallRunner(context, 3));
                return;
            case 3:
                ProfileWriter.writeProfile(context, new SimpleExecutor(1), ProfileWriter.NO_DIAGNOSTICS, false);
                return;
            default:
                try {
                    do {
                        LabelMigrationLauncher.requested.set(false);
                        LabelMigrationLauncher.result = LegacyLabelMigration.migrate(context);
                        Log.i("AccessiMindHost", "Legacy label migration: " + LabelMigrationLauncher.result.status + ", imported=" + LabelMigrationLauncher.result.importedCount + ", skipped=" + LabelMigrationLauncher.result.skippedCount);
                    } while (LabelMigrationLauncher.requested.get());
                } catch (RuntimeException exception) {
                    Log.e("AccessiMindHost", "Legacy label migration failed: " + exception.getClass().getSimpleName());
                } finally {
                    LabelMigrationLauncher.started.set(false);
                    // A request that came in after the last pass starts a new run.
                    if (LabelMigrationLauncher.requested.get()) {
                        LabelMigrationLauncher.startMigration(context);
                    }
                }
        }
    }
}

/*
 * Prepares loading of a named module. The constructor records the caller's package name and
 * signature, runs LoaderChecks.check, and submits two background tasks through BrailleService: a
 * ModuleTask holding this loader and a DelegatingCallable over the options. moduleName is assigned
 * before this loader is handed to the task, while moduleVersion is assigned only after both
 * submissions. Only names listed in OPTIONAL_MODULES get a version lookup.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public final class BarcodeModuleLoader {
   public static LoaderRegistry registry;
   public static final CompactMap OPTIONAL_MODULES;
   public final HashMap moduleCache = new HashMap();
   public final String packageName;
   public final String signature;
   public final LoaderOptions options;
   public final LoaderClient client;
   public final String moduleName;
   public final PendingTask initTask;
   public final PendingTask fallbackTask;
   public final int moduleVersion;

   static {
      Object[] entries = {"optional-module-barcode", "com.google.android.gms.vision.barcode"};
      // Null checks on both strings before the map is built.
      entries[0].getClass();
      entries[1].getClass();
      // Built from one name pair; a moduleName found as a key maps to the string passed to
      // ModuleVersions.get.
      OPTIONAL_MODULES = new CompactMap(0, entries);
   }

   public BarcodeModuleLoader(Context context, LoaderOptions options, LoaderClient client, String moduleName) {
      new HashMap();
      this.packageName = context.getPackageName();
      this.signature = PackageSignatures.of(context);
      this.options = options;
      this.client = client;
      LoaderChecks.check();
      this.moduleName = moduleName;
      BrailleService tasks = BrailleService.getInstance();
      ModuleTask task = new ModuleTask(4, this);
      tasks.getClass();
      this.initTask = BrailleService.submit(task);
      BrailleService fallbackTasks = BrailleService.getInstance();
      options.getClass();
      DelegatingCallable callable = new DelegatingCallable(options, 1);
      fallbackTasks.getClass();
      this.fallbackTask = BrailleService.submit(callable);
      CompactMap modules = OPTIONAL_MODULES;
      // Only optional modules have a version to look up.
      this.moduleVersion = modules.containsKey(moduleName) ? ModuleVersions.get(context, (String)modules.get(moduleName), false) : -1;
   }
}

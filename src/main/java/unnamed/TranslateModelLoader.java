/*
 * Loads the translation model once and gives each caller its own task. The first call schedules a
 * delayed download step on the service handler, chains load and migration continuations onto it,
 * and caches the result in model, so options passed on later calls are ignored. Every call then
 * returns a new task derived from the cached one. Calls must run on the service handler thread.
 */
package unnamed;

public final class TranslateModelLoader {

  public static final DatabaseConfig LOG = new DatabaseConfig("TranslateModelLoader", 13);
  public final ModelContext context;

  public TaskSource model;
  public final DoubleHolder updateConfig;

  public TranslateModelLoader(ModelContext context, DoubleHolder updateConfig) {
    this.context = context;
    this.updateConfig = updateConfig;
  }

  public final TaskSource loadModel(LoadOptions zip) {
    Preconditions3.checkHandlerThread((WorkerHandler) BrailleService.getInstance().handler);
    if (this.model == null) {
      LOG.log("TranslateModelLoader", "Initial loading, check for model updates.");
      VibrationHelper translateDownloadCallback = new VibrationHelper(27);
      DelayedTaskSource dynamiteModelDownloadManager = new DelayedTaskSource(translateDownloadCallback);
      // updateConfig holds seconds, so 2.5 becomes 2500 ms; the long cast drops any fraction of a
      // millisecond.
      long delay = (long) (((double) this.updateConfig.value) * 1000.0d);
      ((WorkerHandler) BrailleService.getInstance().handler).postDelayed(new DelayedRunnable(6, dynamiteModelDownloadManager), delay);
      TaskSource loadTask = dynamiteModelDownloadManager.task.continueWith(DirectExecutor.INSTANCE, new LoadContinuation(10, this, zip, false));
      TaskSource resultTask = new TaskSource();
      loadTask.listeners.add(new ContinuationListener(new MigrationStatus(16, this), resultTask));
      loadTask.notifyListeners();
      this.model = resultTask;
    }
    TaskSource resultTask = new TaskSource();
    this.model.listeners.add(new ContinuationListener(new ModelContinuation(17, this), resultTask));
    this.model.notifyListeners();
    return resultTask;
  }
}

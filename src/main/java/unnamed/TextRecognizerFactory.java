package unnamed;

import com.google.mlkit.vision.text.internal.zzn;

import java.util.concurrent.Executor;

/** Uses the provided options to create and return a text recognizer. */
public abstract class TextRecognizerFactory {

  /**
   * Creates a text recognizer for the given options, running on the options' executor
   * or on the default one when none is set.
   */
  public static zzn create(TextRecognizerOptionsInterface options) {
    RecognizerComponents factory =
        ((RecognizerComponents) ComponentRegistry.getInstance().get(RecognizerComponents.class));
    RecognizerModule module = (RecognizerModule) factory.moduleCache.getFor(options);
    Executor executor;
    ExecutorSelector executorProvider = factory.executorSelector;
    Executor customExecutor = options.getExecutor();
    if (customExecutor != null) executor = customExecutor; else executor = (Executor)executorProvider.defaultExecutor.get();
    return new zzn(
                module,
                executor,
                RecognizerLogging.create(options.getLoggingName()),
                options
        );
  }
}

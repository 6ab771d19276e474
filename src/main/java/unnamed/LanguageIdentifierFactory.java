/*
 * Resolves the mf1 component from KitContext and builds the identifier from its model resource,
 * its logger and an executor taken from its provider. It then wraps the identifier's j value and
 * an f46 of fresh attributes in a SoundThemeManager and an Event. Next it submits a
 * ModelDownloadTask tagged ON_DEVICE_LANGUAGE_IDENTIFICATION_CREATE to is5.INSTANCE, and it
 * increments the counter in the identifier's h resource before returning the identifier.
 */
package unnamed;

import com.google.mlkit.nl.languageid.internal.LanguageIdentifierImpl;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/** Creates {@link LanguageIdentifierImpl} instances. */
public abstract class LanguageIdentifierFactory {

  public static LanguageIdentifierImpl create() {
    mf1 opComponent =
        (mf1) KitContext.getInstance().get(mf1.class);
    sm5 modelResource = opComponent.b;
    modelResource.getClass();
    af6 logger = opComponent.a;
    LanguageIdentifierImpl languageIdentifierImpl =
            new LanguageIdentifierImpl(modelResource, logger, (Executor) opComponent.c.provider.get());
    SoundThemeManager themeManager =
        new SoundThemeManager(10);
    themeManager.builtinThemes = languageIdentifierImpl.j;
    StyledAttributes attributes = new StyledAttributes(25, false);
    attributes.g = LanguageIdentifierImpl.r();
    themeManager.customThemes = new f46(attributes);
    Event event = new Event(themeManager, 1);
    TaskSource taskSource = logger.initTask;
    // The name argument comes from taskSource when its i() check passes; otherwise ii1.c.a derives
    // it from the logger's module name.
    ModelDownloadTask downloadTask =
        new ModelDownloadTask(
            logger,
            event,
            kx5.ON_DEVICE_LANGUAGE_IDENTIFICATION_CREATE,
                taskSource.i() ? (String) taskSource.g() : ii1.c.a(logger.moduleName),
            1);
    is5.INSTANCE.execute(downloadTask);
    ((AtomicInteger) ((sm5) languageIdentifierImpl.h.get()).g)
        .incrementAndGet();
    return languageIdentifierImpl;
  }
}

/*
 * The logger a translator reports its events to, with the options those events carry.
 */
package unnamed;

public final class TranslatorLogging {
    public final Object logger;
    public final Object loggerOptions;

    public TranslatorLogging(Object logger, Object loggerOptions) {
        this.logger = logger;
        this.loggerOptions = loggerOptions;
    }
}

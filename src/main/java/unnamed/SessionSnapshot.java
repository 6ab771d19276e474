package unnamed;

/**
 * Immutable snapshot that copies six slots of an AppSettingsHelper into typed fields. A slot
 * holding the wrong type throws ClassCastException during construction.
 */
public final class SessionSnapshot
{
    public final ValueKey mode;
    public final Long startTime;
    public final SourceInfo source;
    public final Long endTime;
    public final FormatInfo format;
    public final Long duration;

    public SessionSnapshot(final AppSettingsHelper appSettingsHelper) {
        this.mode = (ValueKey)appSettingsHelper.primary;
        this.startTime = (Long)appSettingsHelper.secondary;
        this.source = (SourceInfo)appSettingsHelper.tertiary;
        this.endTime = (Long)appSettingsHelper.quaternary;
        this.format = (FormatInfo)appSettingsHelper.listener;
        this.duration = (Long)appSettingsHelper.context;
    }
}

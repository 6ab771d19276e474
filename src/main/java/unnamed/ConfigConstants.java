package unnamed;

/** Configuration default that ServiceFactory's kind 2 reads before answering true. */
public abstract class ConfigConstants {
    public static final int DEFAULT_VALUE = 0;
}

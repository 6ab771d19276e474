/*
 * Message type whose dispatch method answers numbered requests: cached initialization state, a
 * ClassHolder, a new instance, a factory and the shared default instance, which is registered at
 * class load.
 */
package unnamed;

public final class SettingsFlagsMessage extends GeneratedMessageBase {

    private static final SettingsFlagsMessage DEFAULT_INSTANCE;

    private int bitField;
    private KeyboardConfigProto settingsA_;
    private NestedSettingsProto settingsB_;
    private OptionSetProto settingsC_;
    private ConfigEntryProto settingsD_;
    private PreferenceGroupProto settingsE_;
    private FeatureTogglesProto settingsF_;
    private FloatValueMessage settingsG_;
    private byte memoizedState;

    @Override
    public final Object dispatch(int method, GeneratedMessageBase argument) {

    byte state = 1;
    // Cases are offset by one: method 1 returns memoizedState and method 3 the ClassHolder; method
    // 2 and any unmatched number store 1 in memoizedState for a non-null argument or 0 for null,
    // then return null.
    switch(method - 1) {

    case 0: {

    return this.memoizedState;

    }

    default: {

    if(argument == null) {

    state = 0;

    }

    this.memoizedState = state;
    return null;

    }

    case 2: {

    return new ClassHolder(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", "",
    ""});

    }

    case 3: {

    return new SettingsFlagsMessage();

    }

    case 4: {

    return new MessageFactory(DEFAULT_INSTANCE);

    }

    case 5: {

    return DEFAULT_INSTANCE;

    }

    }

    }

    static {

    SettingsFlagsMessage defaultInstance = new SettingsFlagsMessage();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageBase.registerDefaultInstance(SettingsFlagsMessage.class, defaultInstance);

    }

    public SettingsFlagsMessage() {

    super();
    // Starts at 2 until dispatch stores 0 or 1.
    this.memoizedState = 2;

    }

}

/*
 * Consumer that calls onFinished with its fixed key and flag on each PlaybackListener it receives;
 * an argument of any other type fails the cast.
 */
package unnamed;

import java.util.function.Consumer;

public final class BooleanSettingConsumer implements Consumer {
    public final boolean enabled;

    public final String key;

    public BooleanSettingConsumer(boolean enabled, String key) {
        this.enabled = enabled;
        this.key = key;
    }

    @Override
    public final void accept(Object obj) {
        ((PlaybackListener)obj).onFinished(this.key, this.enabled);
    }
}

/*
 * Both arguments are cast to LegacyVoiceCommandBridge.Item, so sorting elements of any other type
 * throws ClassCastException.
 */
package com.ixlezo.accessimind.voice;

import java.util.Comparator;

/* Orders LegacyVoiceCommandBridge items via LegacyVoiceCommandBridge.compareByScreenPosition */
public final class VoiceItemComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2) {
        return LegacyVoiceCommandBridge.compareByScreenPosition((LegacyVoiceCommandBridge.Item) obj1, (LegacyVoiceCommandBridge.Item) obj2);
    }
}

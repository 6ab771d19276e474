package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.settings.ReaderMenuResolver;
import com.ixlezo.accessimind.settings.SettingsAssistantHelper;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;

import java.util.function.Predicate;

/**
 * A reader plan step on one setting found by the settings search: operation 2 opens its screen,
 * 3 and 4 open it and switch the setting on or off. It runs as the settings assistant would carry
 * out the same answer.
 */
public final class SettingEntryPredicate implements Predicate<AccessibilityNodeInfo> {
    public final ReaderCommandController controller;
    public final SettingsNavigationHelper.SearchEntry entry;
    public final int operation;

    public SettingEntryPredicate(ReaderCommandController controller,
            SettingsNavigationHelper.SearchEntry entry, int operation) {
        this.controller = controller;
        this.entry = entry;
        this.operation = operation;
    }

    @Override
    public boolean test(AccessibilityNodeInfo focus) {
        return SettingsAssistantHelper.executeResult(controller.service,
                new AssistantAnswer(new ReaderMenuResolver(entry, null, null), operation, ""));
    }
}

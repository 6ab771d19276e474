/*
 * One Predicate class for several callers, chosen by kind. Kind 0 tests a node for the target
 * action, kind 1 whether a node is web content for the target engine, kind 12 whether a plug-in
 * has the target's id, and kind 18 whether a settings search entry opens a screen of this app.
 */
package unnamed;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AmFocusNavigationEngine;
import com.ixlezo.accessimind.settings.SettingsAssistantHelper;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;

import java.util.function.Predicate;

public final class MatchPredicate implements Predicate {
    public final int kind;
    public final Object target;

    public MatchPredicate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                return AmFocusNavigationEngine.isActionNode((AccessibilityNodeInfo.AccessibilityAction) this.target, (AccessibilityNodeInfo) obj);
            case 1:
                return AmFocusNavigationEngine.isWebReadingContext2((AmFocusNavigationEngine) this.target, (AccessibilityNodeInfo) obj);
            case 12:
                return ((PluginDescriptor) obj).id.equals(((PluginDescriptor) this.target).id);
            default:
                return SettingsAssistantHelper.isOwnPackageIntent((Context) this.target, ((SettingsNavigationHelper.SearchEntry) obj).intent);
        }
    }
}

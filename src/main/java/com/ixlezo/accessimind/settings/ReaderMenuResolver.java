package com.ixlezo.accessimind.settings;

import android.content.Context;

import com.ixlezo.accessimind.voice.ScreenReaderActionCatalog;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;

import java.util.Objects;

/**
 * One candidate of the settings assistant's catalog: exactly one of a settings search entry, a
 * registered reader action or a native reader command. It says which operations the assistant
 * may apply to it (1 NONE, 2 OPEN, 3 ENABLE, 4 DISABLE, 5 INVOKE) and which of the two menus it
 * opens, if it opens one.
 */
public final class ReaderMenuResolver {
    public final SettingsNavigationHelper.SearchEntry searchEntry;
    public final ReaderActionRegistry.Entry registryEntry;
    public final ScreenReaderActionCatalog.ActionEntry actionEntry;

    public ReaderMenuResolver(SettingsNavigationHelper.SearchEntry searchEntry,
                              ReaderActionRegistry.Entry registryEntry,
                              ScreenReaderActionCatalog.ActionEntry actionEntry) {
        this.searchEntry = searchEntry;
        this.registryEntry = registryEntry;
        this.actionEntry = actionEntry;
    }

    /**
     * NONE is always allowed. A setting can be opened, and switched on or off only when it is a
     * boolean setting with a key; actions and commands can only be run.
     */
    public boolean isItemAllowed(int operation) {
        if (operation == 1) return true;
        if (searchEntry != null) {
            if (operation == 2) return true;
            return (operation == 3 || operation == 4) && searchEntry.booleanSetting && searchEntry.preferenceKey != null;
        }
        return operation == 5;
    }

    /**
     * MAIN_READER_MENU for what opens the reader's main menu, FOCUSED_NODE_ACTIONS for what shows
     * the focused item's actions, null for everything else.
     */
    public String resolveMenuKey(Context context) {
        if (registryEntry != null) {
            if ("talkback_breakout".equals(registryEntry.id)) return "MAIN_READER_MENU";
            if ("show_custom_actions".equals(registryEntry.id)) return "FOCUSED_NODE_ACTIONS";
            return null;
        }
        if (actionEntry != null) {
            String command = actionEntry.getExecuteCommand();
            if (context.getString(R.string.main_menu).equals(command)) return "MAIN_READER_MENU";
            if (context.getString(R.string.command_node_menu).equals(command)
                    || context.getString(R.string.action_menu_title).equals(command)) {
                return "FOCUSED_NODE_ACTIONS";
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ReaderMenuResolver)) return false;
        ReaderMenuResolver that = (ReaderMenuResolver) other;
        return searchEntry == that.searchEntry && registryEntry == that.registryEntry
                && (actionEntry == null ? that.actionEntry == null : that.actionEntry != null
                        && actionEntry.getExecuteCommand().equals(that.actionEntry.getExecuteCommand()));
    }

    @Override
    public int hashCode() {
        return Objects.hash(searchEntry, registryEntry,
                actionEntry == null ? null : actionEntry.getExecuteCommand());
    }
}

/*
 * One command declared in a plugin's manifest line: its id (name), title, entry function, where it
 * is listed, its gesture, its interval and the events that start it. key and script both hold the
 * entry function, command holds the id and label the title, under the names their callers read.
 */
package unnamed;

import java.util.Set;

public final class PluginInfo {
    public final String name;
    public final String title;
    public final String label;
    public final String script;
    public final String key;
    public final String command;
    public final boolean menuVisible;
    public final boolean selectorVisible;
    public final int gestureCount;
    /** Seconds between interval runs, 0 for none. */
    public final long interval;
    public final Set<String> triggers;

    public PluginInfo(CommandDefinition definition) {
        this.name = definition.id;
        this.command = definition.id;
        this.title = definition.title;
        this.label = definition.title;
        this.script = definition.entry;
        this.key = definition.entry;
        this.menuVisible = definition.menu;
        this.selectorVisible = definition.selector;
        this.gestureCount = definition.gesture;
        this.interval = definition.intervalSeconds;
        this.triggers = definition.events;
    }
}

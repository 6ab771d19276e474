/*
 * Stand-in for TalkBack's BrailleInputEvent (com.google.android.accessibility.braille.brltty, not
 * on any registry): not the real library; an input command from a braille display, holding the
 * command, its argument and the event time the app passes in.
 */
package com.google.android.accessibility.braille.brltty;

public class BrailleInputEvent {
    private final int command;
    private final int argument;
    private final long eventTime;

    public BrailleInputEvent(int command, int argument, long eventTime) {
        this.command = command;
        this.argument = argument;
        this.eventTime = eventTime;
    }

    public int getCommand() {
        return command;
    }
}

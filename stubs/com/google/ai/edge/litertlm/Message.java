/*
 * Stand-in for LiteRT-LM (com.google.ai.edge:litertlm-android), which no Maven registry serves:
 * not the real library; only the members the app calls. It holds no runtime, so an engine never
 * loads and the app reports the on-device model as unavailable.
 */
package com.google.ai.edge.litertlm;

public final class Message {
    private final Content[] contents;

    private Message(Content[] contents) {
        this.contents = contents;
    }

    public static Message of(String text) {
        return new Message(new Content[] {new Content.Text(text)});
    }

    public static Message of(Content... contents) {
        return new Message(contents);
    }

    /** The text parts, joined. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (Content content : contents) {
            if (content instanceof Content.Text) text.append(((Content.Text) content).text);
        }
        return text.toString();
    }
}

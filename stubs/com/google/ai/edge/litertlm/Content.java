/*
 * Stand-in for LiteRT-LM (com.google.ai.edge:litertlm-android), which no Maven registry serves:
 * not the real library; only the members the app calls. It holds no runtime, so an engine never
 * loads and the app reports the on-device model as unavailable.
 */
package com.google.ai.edge.litertlm;

public abstract class Content {
    public static final class Text extends Content {
        public final String text;

        public Text(String text) {
            this.text = text;
        }
    }

    public static final class ImageBytes extends Content {
        public final byte[] bytes;

        public ImageBytes(byte[] bytes) {
            this.bytes = bytes;
        }
    }
}

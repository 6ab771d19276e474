/*
 * Stand-in for TalkBack's BrailleDisplayProperties (com.google.android.accessibility.braille.brltty,
 * not on any registry): not the real library; only the type the app's display listener names.
 */
package com.google.android.accessibility.braille.brltty;

public class BrailleDisplayProperties {
}

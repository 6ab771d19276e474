/*
 * Told by the editor when its selection changes: whether text is selected, and where the
 * selection starts and ends.
 */
package com.ixlezo.accessimindsdk.editor.textwarrior.android;

public interface SelectionChangeListener {
    void onSelectionChanged(boolean active, int selStart, int selEnd);
}

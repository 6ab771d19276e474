/*
 * The clipboard text actions the reader menu offers for the focused node, in the order
 * MenuController.isEnabledFor checks them (copy and append copy need text on the node and their
 * visibility preference; clear and paste are always offered). key is the action's name, the
 * same as its sound cue; titleRes its title.
 */
package unnamed;

import com.ixlezo.accessimindreader.R;

public enum MenuCommand2 {
    COPY("copy", R.string.command_copy),
    APPEND_COPY("append_copy", R.string.command_append_copy),
    CLEAR("clear", R.string.command_clean),
    PASTE("paste", R.string.command_paste);

    public final String key;
    public final int titleRes;

    MenuCommand2(String key, int titleRes) {
        this.key = key;
        this.titleRes = titleRes;
    }
}

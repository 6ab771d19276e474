/*
 * Kinds of element the reader can move between. Web pages advertise the ones they support by these
 * names (in the HTML element values of the web view); AccessibilityRoles matches native nodes by
 * ordinal, where LANDMARK and LIST_ITEM have no native match. id is the type's index in the focus
 * engine's controlTypeNames and webTypeTitles (the web reading controls; FOCUSABLE, 6, has no role).
 */
package unnamed;

public enum NodeRole {
    HEADING(1),
    LINK(2),
    BUTTON(3),
    LANDMARK(4),
    TEXT_FIELD(5),
    CONTROL(7),
    GRAPHIC(8),
    CHECKBOX(9),
    COMBOBOX(10),
    TABLE(11),
    LIST(12),
    LIST_ITEM(13);

    public final int id;

    NodeRole(int id) {
        this.id = id;
    }
}

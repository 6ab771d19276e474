/*
 * Kinds of element the reader can move between. Web pages advertise the ones they support by these
 * names (in the HTML element values of the web view); AccessibilityRoles matches native nodes by
 * ordinal, where LANDMARK and LIST_ITEM have no native match.
 */
package unnamed;

public enum NodeRole {
    HEADING,
    LINK,
    BUTTON,
    LANDMARK,
    TEXT_FIELD,
    CONTROL,
    GRAPHIC,
    CHECKBOX,
    COMBOBOX,
    TABLE,
    LIST,
    LIST_ITEM
}

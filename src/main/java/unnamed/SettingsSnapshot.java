/*
 * Freezes a SettingsBuilder's eleven values into final typed fields; each value is cast on copy,
 * so a wrong type throws ClassCastException in the constructor, while null passes through.
 */
package unnamed;

public final class SettingsSnapshot {
    public final String label;
    public final String subtitle;
    public final String iconUrl;
    public final String hint;
    public final LayoutType kind;
    public final String tag;
    public final Boolean enabled, visible, locked;
    public final Integer order, limit;

    public SettingsSnapshot(SettingsBuilder b) {
        label = (String) b.label;
        subtitle = (String) b.subtitle;
        iconUrl = (String) b.iconUrl;
        hint = (String) b.hint;
        kind = (LayoutType) b.kind;
        tag = (String) b.tag;
        enabled = (Boolean) b.enabled;
        visible = (Boolean) b.visible;
        locked = (Boolean) b.locked;
        order = (Integer) b.order;
        limit = (Integer) b.limit;
    }
}

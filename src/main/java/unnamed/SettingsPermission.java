/*
 * Describes a settings permission request with request and result codes. It is built either from a
 * free-form name, which gets typeId 0 and an alias equal to the name, or from a numeric type from
 * 1 to 7 mapped to a fixed name with a null alias.
 */
package unnamed;

public final class SettingsPermission {
    public final String name;
    public final String alias;
    public final int requestCode;
    public final int resultCode;
    public final int typeId;

    public SettingsPermission(String name, int requestCode, int resultCode) {
        super();
        this.name = name;
        this.alias = name;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        // typeId 0 marks a name-based instance, since the numeric constructor never accepts 0.
        this.typeId = 0;
    }

    public SettingsPermission(int typeId, int requestCode, int resultCode) {
        String permissionName;
        // Maps the numeric type to its fixed name; for example, typeId 3 gives the name "OVERLAY".
        switch (typeId) {
            case 1:
                permissionName = "ACCESSIBILITY";
                break;
            case 2:
                permissionName = "NOTIFICATIONS";
                break;
            case 3:
                permissionName = "OVERLAY";
                break;
            case 4:
                permissionName = "BATTERY";
                break;
            case 5:
                permissionName = "LISTENER";
                break;
            case 6:
                permissionName = "WRITE_SETTINGS";
                break;
            case 7:
                permissionName = "DND";
                break;
            default:
                // Any typeId outside 1 to 7, including 0 and negative values, throws
                // NullPointerException.
                throw null;
        }
        this.name = permissionName;
        this.alias = null;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.typeId = typeId;
    }
}

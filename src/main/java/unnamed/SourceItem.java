package unnamed;

/**
 * One AI recognition source of SourceRegistry: its stable name, the string resource of its title
 * (major) and its recognition kind number (minor; -1 when it has none, -2 for the camera).
 */
public final class SourceItem {
    public final String name;
    public final int major;
    public final int minor;

    public SourceItem(String name, int major, int minor) {
        this.name = name;
        this.major = major;
        this.minor = minor;
    }

    /** The preference that shows this source in the reader menu; a missing value counts as on. */
    public String visibilityKey() {
        return "accessimind.ai.recognition." + name + ".visible";
    }
}

/*
 * Reads the java.version system property once, when the class loads, and derives the major version
 * stored in JAVA_VERSION_MAJOR.
 */
package unnamed;

public abstract class JavaVersion {
    public static final int JAVA_VERSION_MAJOR;

    static {
        String version = System.getProperty("java.version");
        int i = 0;
        int major;
        try {
            // "1.8.0_292" splits into "1", "8" and "0_292", and a leading 1 means the old scheme,
            // so 8 is used. "17.0.2" gives 17.
            String[] parts = version.split("[._]", 3);
            major = Integer.parseInt(parts[0]);
            if (major == 1 && parts.length > 1) {
                major = Integer.parseInt(parts[1]);
            }
        } catch (NumberFormatException e) {
            major = -1;
        }
        // Falls back to the leading digits, and to 6 if none can be read.
        if (major == -1) {
            major = -1;
            try {
                StringBuilder digits = new StringBuilder();
                // For example, "21-ea" fails the split parse, and this scan reads "21". An empty
                // digit run makes parseInt throw, which leaves -1.
                for (; i < version.length(); i++) {
                    char c = version.charAt(i);
                    if (!Character.isDigit(c)) {
                        break;
                    }
                    digits.append(c);
                }
                major = Integer.parseInt(digits.toString());
            } catch (NumberFormatException e) {
            }
        }
        JAVA_VERSION_MAJOR = major == -1 ? 6 : major;
    }
}

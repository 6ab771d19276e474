/*
 * Splits a class path string into a package part and a relative name and wraps both in PathChain
 * objects inside an sv. A position before the first backtick (or the whole string if there is
 * none) bounds the slash search, and backticks are stripped from the relative name.
 */
package unnamed;

public abstract class ClassIdParser {
    public static sv parseClassId(String str, boolean z) {
        // Fails fast with a NullPointerException when str is null.
        str.getClass();
        int o = StringUtils2.o(str, '`', 0, 6);
        // The slash search ends at the backtick position, so a slash after a backtick never splits
        // the package; -1 means no slash was found.
        int t = StringUtils2.t(str, o == -1 ? str.length() : o, "/", 4);
        String packageName = "";
        String relativeName;
        if (t == -1) {
            relativeName = TextReplacer.h(str, "`", "");
        } else {
            // Everything before the slash becomes the package, with slashes turned into dots.
            packageName = str.substring(0, t).replace('/', '.');
            relativeName = TextReplacer.h(str.substring(t + 1), "`", "");
        }
        return new sv(new PathChain(packageName), new PathChain(relativeName), z);
    }

    public static sv classIdOf(PathChain pathChain) {
        // Throws a NullPointerException on null before getParent is read.
        pathChain.getClass();
        return new sv(pathChain.getParent(), pathChain.node.g());
    }
}

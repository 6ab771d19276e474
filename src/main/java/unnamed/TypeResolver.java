/*
 * Finds a cached ClassKey for a class id. Dots in the relative path become '$', so Outer.Inner
 * gives Outer$Inner, and the package path is prefixed unless it is the root. A lookup miss returns
 * null.
 */
package unnamed;

public abstract class TypeResolver {
   public static final ClassKey findCachedType(SoundHelper helper, ClassIdentifier classId, Version version) {
      classId.getClass();
      version.getClass();
      String relativeName = StringUtil.replace(classId.relativePath.node.text, '.', '$');
      PathNode packagePath = classId.packagePath;
      String path;
      if (!packagePath.node.isRoot()) {
         path = packagePath + "." + relativeName;
      } else {
         path = relativeName;
      }

      BrailleService entry = helper.lookup(path);
      return entry != null ? (ClassKey)entry.value : null;
   }
}

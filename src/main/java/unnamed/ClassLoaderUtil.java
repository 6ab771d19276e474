/*
 * Loads a class by name through Class.forName and returns null instead of throwing when the class
 * is missing, access is denied, linking or static initialization fails, or the name is rejected.
 */
package unnamed;

public abstract class ClassLoaderUtil {
   public static Class loadClass(final String className) {
      Class result;
      try {
         result = Class.forName(className);
      } catch (ClassNotFoundException e) {
         result = null;
      } catch (SecurityException e) {
         result = null;
      } catch (LinkageError e) {
         result = null;
      } catch (IllegalArgumentException e) {
         result = null;
      }

      return result;
   }
}

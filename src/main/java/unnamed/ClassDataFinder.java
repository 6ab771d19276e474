/*
 * Finds the serialized metadata of a class, or null when it is not known here.
 */
package unnamed;

public interface ClassDataFinder {
    ClassDataEntry findClassData(ClassKey classKey);
}

/*
 * A preference change check that another listener hands a change on to.
 */
package unnamed;

public interface ValidatorCallback extends PreferenceChangeListener2 {
}

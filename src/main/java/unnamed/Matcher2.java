package unnamed;

public interface Matcher2 {

	/**
	 * Returns whether the given item matches.
	 */
	boolean matches(MenuItemRef obj);
}

/*
 * Callback for int and float value changes and int resets.
 */
package unnamed;

public interface ValueListener {
	public void onIntChanged(int value);
	
	public void onFloatChanged(int val, float value);

	public void onIntReset(int value);
}

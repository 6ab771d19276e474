/*
 * Enumerates three integer encoding kinds that carry no data or behavior.
 */
package unnamed;

public enum IntEncoding
{
	DEFAULT, SIGNED, FIXED;

	private IntEncoding()
	{
	}

}

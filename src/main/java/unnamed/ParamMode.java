/*
 * Three modes, each exposing its fixed code 0, 1 or 2 through getNumber.
 */
package unnamed;

public enum ParamMode implements CodeHolder {

	IN(0), OUT(1), INV(2);

	public final int code;

	ParamMode(int code) {
		this.code = code;
	}

	@Override
	public int getNumber() {
		return this.code;
	}
}

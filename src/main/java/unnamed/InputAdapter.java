/*
 * Unwraps the incoming script value and wraps its raw contents again through ValueFactory.
 */
package unnamed;

public final class InputAdapter extends StringTransform {
	@Override
	public final ScriptValue adaptInput(ScriptValue scriptValue) {
		return ValueFactory.wrap(scriptValue.unwrap().raw);
	}
}

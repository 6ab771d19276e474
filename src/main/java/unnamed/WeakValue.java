/*
 * Wraps a ScriptValue in a WeakReference so the wrapper does not keep it alive; type and typename
 * always throw ScriptError.
 */
package unnamed;

import java.lang.ref.WeakReference;

/**
 * Value held through a Java WeakReference.
 */
public class WeakValue extends ScriptValue {
    public WeakReference ref;
	public WeakValue(ScriptValue r) {
		ref = new WeakReference( r );
	}
	public final int type()              { throw new ScriptError("illegal operation 'type' for weak value"); }
	public final String typename()       { throw new ScriptError("illegal operation 'typename' for weak value"); }
	/**
	 * Returns false once the referent has been collected, so a cleared weak value never equals
	 * anything.
	 */
	public final boolean  rawequals( ScriptValue rhs ) {
		Object r = ref.get();		
		return r != null && rhs.rawequals( (ScriptValue) r );
	}
	public final java.lang.String toString() {
		return new StringBuffer("weak<").append(ref.get()).append(">").toString(); 
	}
	public ScriptValue referent() {
		return (ScriptValue) ref.get();
	}
}

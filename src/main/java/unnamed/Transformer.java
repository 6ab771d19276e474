/*
 * One-method contract that takes a KotlinTypeBase, a value and a ResumeCallback, and returns an
 * Object.
 */
package unnamed;

public interface Transformer extends FunctionMarker {
	Object transform(KotlinTypeBase kotlinTypeBase, Object obj, ResumeCallback resumeCallback);
}

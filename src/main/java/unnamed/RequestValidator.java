/*
 * Throws NullPointerException if any of the four arguments, the binding's target or the request's
 * source text is null; request must be a ResolvedRequest, or the cast throws.
 */
package unnamed;

public abstract class RequestValidator {
    public static final void validateRequest(FontRequestConfig mergedConfig, Subject subject, Request request, Binding binding) {
        mergedConfig.getClass();
        subject.getClass();
        request.getClass();
        binding.getClass();
        // spec and source must also be non-null to get this far.
        String text = ((ResolvedRequest)request).spec.source.text;
        binding.getTarget().getClass();
        text.getClass();
    }
}

/*
 * Holds the default SignInDescriptor and constructs profile and email Scope objects when the class
 * loads.
 */
package unnamed;

import com.google.android.gms.common.api.Scope;

public abstract class SignInScopes {
    public static final SignInDescriptor DEFAULT_SCOPE = new SignInDescriptor(0);

    static {
        new Scope(1, "profile");
        new Scope(1, "email");
    }
}

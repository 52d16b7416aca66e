/*
 * Abstract base that passes one fixed interface descriptor string to SignInServiceBase's
 * constructor.
 */
package app.core;

public abstract class SignInCallbacksStub extends SignInServiceBase {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }
}

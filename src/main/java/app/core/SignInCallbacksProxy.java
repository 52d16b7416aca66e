/*
 * Declares an empty final subclass of SafeParcelableBase that adds no members.
 */
package app.core;

public final class SignInCallbacksProxy extends SafeParcelableBase {

}

/*
 * Attaches a suppressed exception to a throwable after not-null checks on both; below a known SDK
 * level of 19 it defers to the base implementation, otherwise it calls Throwable.addSuppressed.
 */
package app.battery;

public class SuppressedExceptionHandler extends PlatformSupport
{
    @Override
    public final void addSuppressed(final Throwable t, final Throwable exception) {
        ToastUtils.checkNotNull(t, "cause");
        ToastUtils.checkNotNull(exception, "exception");
        if (SdkVersion.value != null && SdkVersion.value < 19) {
            super.addSuppressed(t, exception);
        }
        else {
            t.addSuppressed(exception);
        }
    }
}

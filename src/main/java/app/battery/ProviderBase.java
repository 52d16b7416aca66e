/*
 * Abstract provider contract covering request creation for an activity, release, readiness,
 * handler lookup by type, event handling and dispatch. Methods marked UiThread expect the main
 * thread, while findHandler and dispatch carry no such mark.
 */
package app.battery;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

public abstract class ProviderBase {
    @UiThread
    public abstract RequestResult createRequest(@NonNull Activity activity, @NonNull RequestParams context);

    @UiThread
    public abstract void release();

    @UiThread
    public abstract boolean isReady();

    public abstract HandlerLookup.Result findHandler(@NonNull String type);

    @UiThread
    public abstract void handleEvent(@NonNull ProviderEvent event);

    public abstract void dispatch(@NonNull DispatchParams prefs, @NonNull DispatchListener dispatcher);
}

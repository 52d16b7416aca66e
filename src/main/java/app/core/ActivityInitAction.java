/*
 * A lambda that runs one of four activity setup actions, chosen by the integer kind fixed at
 * construction. Kind 0 reports the activity fully drawn and returns Unit. Kind 1 creates the
 * activity's store. Kind 2 builds a saved-state factory from the application, the activity and its
 * intent extras. Any other kind builds a component and, on Android 13 and later, ties it to the
 * activity's lifecycle.
 */
package app.core;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class ActivityInitAction implements ZeroArgLambda {
    public final ComponentActivityBase activity;
    public final int kind;

    public ActivityInitAction(ComponentActivityBase activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // app.core.ZeroArgLambda
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.activity.reportFullyDrawn();
                return Unit.INSTANCE;
            case 1:
                ComponentActivityBase activity = this.activity;
                return ComponentActivityBase.createStore(activity);
            case 2:
                ComponentActivityBase activity2 = this.activity;
                // Extras are null when the activity has no intent, so the factory gets no defaults
                // in that case.
                return new SavedStateFactory(activity2.getApplication(), activity2, activity2.getIntent() != null ? activity2.getIntent().getExtras() : null);
            default:
                ComponentActivityBase activity3 = this.activity;
                androidx.activity.a component = new androidx.activity.a(new ActivityTask(activity3, 1));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Off the main looper the work is posted to the main thread through
                    // ButtonUpdater; on the main thread the lifecycle hook is added directly.
                    if (!ResourceHelper.equalsNullSafe(Looper.myLooper(), Looper.getMainLooper())) {
                        new Handler(Looper.getMainLooper()).post(new ButtonUpdater(4, activity3, component));
                    } else {
                        activity3.getLifecycle().a(new ActivityLifecycleHook(0, component, activity3));
                    }
                }
                // Below Android 13 the component is returned without any lifecycle registration.
                return component;
        }
    }
}

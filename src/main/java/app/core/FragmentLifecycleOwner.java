/*
 * Supplies the lifecycle, saved state registry, view model store and default view-model creation
 * extras for a fragment. The lifecycle registry and saved state controller are created lazily on
 * the first getter call through initIfNeeded, which then runs the ready callback once. handleEvent
 * assumes that setup has already happened. The creation extras give view-model factories the
 * Application, the fragment as saved-state owner, this object as store owner and the fragment
 * arguments.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;

import java.util.Map;

public final class FragmentLifecycleOwner implements DefaultFactoryProvider, SavedStateOwner, StoreOwner {
    
    public final Fragment fragment;
    
    public final ModelStore viewModelStore;
    
    public final androidx.fragment.app.j readyCallback;
    
    /**
     * Stays null until initIfNeeded runs; the saved state controller is null for the same span.
     */
    public LifecycleRegistry lifecycleRegistry;
    
    public SavedStateController savedStateController;
    
    public FragmentLifecycleOwner(Fragment fragment, ModelStore viewModelStore, androidx.fragment.app.j readyCallback) {
        this.lifecycleRegistry = null;
        this.savedStateController = null;
        this.fragment = fragment;
        this.viewModelStore = viewModelStore;
        this.readyCallback = readyCallback;
    }
    
    public final void handleEvent(LifecycleEvent event) {
        // Requires an earlier getter call or initIfNeeded, or lifecycleRegistry is still null and
        // this throws NullPointerException.
        this.lifecycleRegistry.e(event);
    }
    
    public final void initIfNeeded() {
        // A non-null registry marks setup as done, so repeated calls return at once and the ready
        // callback runs only once.
        if (this.lifecycleRegistry != null) {
            return;
        }
        this.lifecycleRegistry = new LifecycleRegistry(this);
        // The controller is built after the registry exists, since it receives this owner and may
        // read its lifecycle; attach runs before the callback so state is ready when it fires.
        final SavedStateController savedStateController = new SavedStateController(this);
        this.savedStateController = savedStateController;
        savedStateController.attach();
        this.readyCallback.run();
    }
    
    @Override
    public final ViewModelExtras getDefaultViewModelCreationExtras() {
        final Fragment fragment = this.fragment;
        Context applicationContext = fragment.requireContext().getApplicationContext();
        Application application;
        // Unwrap the context chain until the Application is reached
        while (true) {
            // A context that is not a ContextWrapper ends the search with no Application, and the
            // Application key is then left out.
            if (!(applicationContext instanceof ContextWrapper)) {
                application = null;
                break;
            }
            if (applicationContext instanceof Application) {
                application = (Application) applicationContext;
                break;
            }
            applicationContext = ((ContextWrapper) applicationContext).getBaseContext();
        }
        // A fresh extras object is built on every call, so changes to one result do not affect
        // later ones.
        final ViewModelExtras extras = new MutableViewModelExtras(0);
        final Map entries = extras.entries;
        if (application != null) {
            entries.put(UninitializedMarker.APPLICATION_KEY, application);
        }
        entries.put(NumberParser.SAVED_STATE_OWNER_KEY, fragment);
        entries.put(NumberParser.VIEW_MODEL_STORE_OWNER_KEY, this);
        // The default-args entry is added only when the fragment has arguments.
        if (fragment.getArguments() != null) {
            entries.put(NumberParser.DEFAULT_ARGS_KEY, fragment.getArguments());
        }
        return extras;
    }
    
    @Override
    public final LifecycleBase getLifecycle() {
        // Each getter triggers lazy setup first, so callers never see the uninitialised fields.
        this.initIfNeeded();
        return this.lifecycleRegistry;
    }
    
    @Override
    public final SavedStateStore getSavedStateRegistry() {
        this.initIfNeeded();
        return this.savedStateController.registry;
    }
    
    @Override
    public final ModelStore getViewModelStore() {
        this.initIfNeeded();
        return this.viewModelStore;
    }
}

package app.core;

import androidx.lifecycle.ViewModelStore;

/**
 * Implemented by types that supply a ViewModelStore on request.
 */
public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}

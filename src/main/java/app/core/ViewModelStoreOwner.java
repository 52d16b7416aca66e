package app.core;

/**
 * Implemented by types that supply a ViewModelStore on request.
 */
public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}

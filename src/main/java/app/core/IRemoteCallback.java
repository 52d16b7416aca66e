package app.core;

// SKELETON
public interface IRemoteCallback {
    Object asBinder();
}

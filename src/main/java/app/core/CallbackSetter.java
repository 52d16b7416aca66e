package app.core;

// SKELETON
public interface CallbackSetter {
    void setCallback(Callback4 callback);
}

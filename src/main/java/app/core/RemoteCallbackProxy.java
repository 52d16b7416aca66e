package app.core;

// SKELETON
public class RemoteCallbackProxy {
    public Object remote;
}

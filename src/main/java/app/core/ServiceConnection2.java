package app.core;

// SKELETON
public class ServiceConnection2 {
    public RemoteCallback2 callback;
}

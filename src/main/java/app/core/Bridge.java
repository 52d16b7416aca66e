package app.core;

// SKELETON
public class Bridge {
    public ServiceConnection2 connection;
}

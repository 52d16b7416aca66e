package app.core;

// SKELETON
public class ServiceClient {
    public Object getService() {
        return null;
    }
}

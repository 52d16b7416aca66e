package app.core;

// SKELETON
public class TabsCallbackProxy {
    public static Object channel;
}

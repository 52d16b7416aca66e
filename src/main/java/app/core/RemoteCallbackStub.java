package app.core;

// SKELETON
public class RemoteCallbackStub {
    public static int token;
}

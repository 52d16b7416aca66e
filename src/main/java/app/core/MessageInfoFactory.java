package app.core;

// SKELETON
public interface MessageInfoFactory {
    boolean isSupported(Class p0);
    Object createMessageInfo(Class p0);
}

package app.core;

// SKELETON
public interface RawInfoFactory {
    boolean isSupported(Class p0);
    Object createRawInfo(Class p0);
}

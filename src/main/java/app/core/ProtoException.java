package app.core;

// SKELETON
public class ProtoException {
}

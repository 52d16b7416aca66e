package app.core;

// SKELETON
public class WrapperBase {
}

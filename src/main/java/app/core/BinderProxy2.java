package app.core;

// SKELETON
public class BinderProxy2 {
}

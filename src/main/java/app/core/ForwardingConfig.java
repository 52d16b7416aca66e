package app.core;

// SKELETON
public class ForwardingConfig {
}

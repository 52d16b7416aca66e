package app.core;

public interface EventCallback {
}

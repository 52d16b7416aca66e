package app.core;

public interface Token {
}

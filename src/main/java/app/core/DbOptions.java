package app.core;

public class DbOptions {
}

package app.core;

public class ScalarHelper {
}

package app.core;

public class ArrayUtils {
}

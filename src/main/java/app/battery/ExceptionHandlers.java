package app.battery;

// SKELETON
public class ExceptionHandlers {
    public static Object all;
}

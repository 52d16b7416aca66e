package app.core;

// SKELETON
public class ApiResponse {
    public static Object statusCode;
}

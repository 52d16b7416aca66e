package app.battery;

// SKELETON
public class ExceptionHandlerBase {
}

package app.battery;

// SKELETON
public class ExceptionHandlerElement {
}

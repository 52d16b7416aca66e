package app.battery;

// SKELETON
public class FormError {
    public Object errorCode;
    public Object message;
}

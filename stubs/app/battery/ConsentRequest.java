package app.battery;

// SKELETON
public class ConsentRequest {
}

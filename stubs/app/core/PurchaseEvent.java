package app.core;

// SKELETON
public class PurchaseEvent {
}

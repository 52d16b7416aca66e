package app.core;

// SKELETON
public class PurchaseDialogs {
}

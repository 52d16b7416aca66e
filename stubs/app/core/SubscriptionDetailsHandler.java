package app.core;

// SKELETON
public class SubscriptionDetailsHandler {
}

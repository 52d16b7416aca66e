package app.core;

// SKELETON
public class EventRecordBuilder {
}

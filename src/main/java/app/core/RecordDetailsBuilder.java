package app.core;

// SKELETON
public class RecordDetailsBuilder {
}

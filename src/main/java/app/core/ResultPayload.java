package app.core;

// SKELETON
public class ResultPayload {
}

package app.core;

// SKELETON
public class ClientRequest {
}

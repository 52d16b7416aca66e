package app.core;

/**
 * Finds the object asked for by a lookup request.
 */
public interface LookupProvider {
    Object lookupByType(LookupRequest request);
}

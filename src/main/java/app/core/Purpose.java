package app.core;

/**
 * What a digest is built for; the only purpose the callers name is ANY.
 */
public enum Purpose {
    ANY
}

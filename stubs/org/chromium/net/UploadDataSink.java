package org.chromium.net;

/**
 * Stand-in for Cronet's API (not on Maven Central): where an upload provider reports each read
 * and rewind.
 */
public abstract class UploadDataSink {
    public abstract void onReadSucceeded(boolean finalChunk);

    public abstract void onReadError(Exception exception);

    public abstract void onRewindSucceeded();

    public abstract void onRewindError(Exception exception);
}

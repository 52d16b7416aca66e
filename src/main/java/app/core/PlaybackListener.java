/*
 * Callbacks for playback state, position, buffered range with completion flag, and duration.
 */
package app.core;

public interface PlaybackListener {

    void onStateChanged(boolean playing);

    void onPosition(long position);

    void onBuffer(long start, long end, boolean complete);

    void onDuration(long duration);
}

/*
 * Linked node recording a waiting thread. The no-arg constructor captures the current thread
 * through WaiterSupport, while EMPTY is built with the marker constructor and holds no thread.
 */
package app.core;

public final class WaiterNode {
    public static final WaiterNode EMPTY;
    public volatile Thread thread;
    public volatile WaiterNode next;

    static {
        EMPTY = new WaiterNode(0);
    }

    public WaiterNode() {
        WaiterSupport.HELPER.setThread(this, Thread.currentThread());
    }

    // Marker instance that holds no thread.
    public WaiterNode(int marker) {
    }
}

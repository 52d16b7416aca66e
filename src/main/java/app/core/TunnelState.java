package app.core;

import java.util.List;

/**
 * The modules a session works on.
 */
public final class TunnelState {
    public final List state;

    public TunnelState(List state) {
        this.state = state;
    }
}

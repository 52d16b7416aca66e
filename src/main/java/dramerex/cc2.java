package dramerex;

import java.util.ArrayList;

/**
 * An error result: the messages collected for it.
 */
public final class cc2 {
    public final ArrayList<String> messages = new ArrayList<>();
    /** Cleared on the result of a call that timed out. */
    public boolean m;
}

package dramerex;

import java.util.ArrayList;

/**
 * An error result: the messages collected for it.
 */
public final class cc2 {
    public final ArrayList<String> messages = new ArrayList<>();
}

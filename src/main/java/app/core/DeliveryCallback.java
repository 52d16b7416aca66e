package app.core;

import java.util.List;

/**
 * Told the results of a load: the main one and the list of further ones.
 */
public interface DeliveryCallback {
    void deliver(Header primary, List secondary);
}

/*
 * Holds a billing response as the header together with the list of items returned with it.
 */
package app.battery;

import java.util.ArrayList;
import java.util.List;

import app.core.BillingResponse;

public final class SplitResult {
    public final List items;
    public final BillingResponse header;

    public SplitResult(BillingResponse response, ArrayList list, int i) {
        this.items = list;
        this.header = response;
    }
}

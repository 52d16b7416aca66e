// Stand-in for the billing library's listener of a combined purchases query (in-app and
// subscriptions): gets the purchases found and whether any query answered with a list.
package app.core;

import java.util.ArrayList;

public interface PurchasesConsumer {
    void setResult(ArrayList purchases, boolean added);
}

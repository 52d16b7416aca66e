package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the billing library's product list of a details query.
 */
public final class ProductList {
    public final ArrayList<Object> products;

    public ProductList(List products) {
        this.products = new ArrayList<>(products);
    }
}

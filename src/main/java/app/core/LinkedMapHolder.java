package app.core;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * A small holder picked by kind: a linked map (map), a splitter (separator), or the product
 * parameters of a billing query (kind 21, productList).
 */
public final class LinkedMapHolder {
    public final int kind;
    public final Object extra;
    public final LinkedHashMap map = new LinkedHashMap();
    public char separator = ',';
    public Object productList;

    public LinkedMapHolder(int kind) {
        this(kind, null);
    }

    public LinkedMapHolder(int kind, Object extra) {
        this.kind = kind;
        this.extra = extra;
    }

    /** An empty product list leaves productList unset. */
    public void setProductList(List products) {
        productList = products == null || products.isEmpty() ? null : new ProductList(products);
    }
}

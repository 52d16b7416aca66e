package app.core;

/**
 * Stand-in for the billing library's product details query, made from its parameters.
 */
public final class ProductDetailsQuery {
    public final ProductList productList;

    public ProductDetailsQuery(LinkedMapHolder params) {
        this.productList = (ProductList) params.productList;
    }
}

package app.core;

/**
 * Stand-in for the billing library's product parameter builder: a product id and type.
 */
public final class ProductParamsBuilder {
    public String productType;
    public String productId;

    /** The product as "type:id". */
    public String build() {
        if (productId == null || productType == null) {
            throw new IllegalArgumentException("Product id and type must be set");
        }
        return productType + ":" + productId;
    }
}

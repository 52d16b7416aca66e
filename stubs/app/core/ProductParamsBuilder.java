package app.core;

// SKELETON
public class ProductParamsBuilder {
    public Object productType;
    public Object productId;
    public Object build() {
        return null;
    }
}

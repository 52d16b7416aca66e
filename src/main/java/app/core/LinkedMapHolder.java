package app.core;

// SKELETON
public class LinkedMapHolder {
    public void setProductList(Object p0) {
    }
    public Object productList;
}

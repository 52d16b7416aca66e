package app.core;

// SKELETON
public class ProductList {
}

package app.core;

// SKELETON
public class ProductDetailsQuery {
}

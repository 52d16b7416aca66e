package app.core;

// SKELETON
public class ProductListener {
}

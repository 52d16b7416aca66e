package app.core;

// SKELETON
public class StoreSchema {
}

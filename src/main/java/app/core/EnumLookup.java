package app.core;

// SKELETON
public interface EnumLookup {
    Object enumForNumber(int number);
}

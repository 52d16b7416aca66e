package app.core;

// SKELETON
public class RuleDefaults {
    public static RuleDefaults INSTANCE;
}

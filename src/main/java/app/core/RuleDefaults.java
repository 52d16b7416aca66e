package app.core;

/**
 * The default group rule.
 */
public final class RuleDefaults implements GroupRule {
    public static final RuleDefaults INSTANCE = new RuleDefaults();
}

package app.core;

/**
 * A rule applied to a group.
 */
public interface GroupRule {
}

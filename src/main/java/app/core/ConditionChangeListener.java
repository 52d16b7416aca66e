package app.core;

/**
 * The watch editor, told by its condition rows when a condition changes or is removed (the rows
 * call the editor directly).
 */
public interface ConditionChangeListener extends core.ConditionListener {
}

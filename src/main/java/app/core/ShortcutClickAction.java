package app.core;

// SKELETON
public class ShortcutClickAction {
}

package app.core;

// SKELETON
public class MessageDialog {
}

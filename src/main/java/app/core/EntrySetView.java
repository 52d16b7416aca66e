package app.core;

// SKELETON
public class EntrySetView {
}

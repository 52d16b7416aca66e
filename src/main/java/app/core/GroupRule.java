package app.core;

// SKELETON
public class GroupRule {
}

package app.core;

// SKELETON
public class WorkSpec {
    public String id;
}

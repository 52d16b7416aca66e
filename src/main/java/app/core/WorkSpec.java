package app.core;

// SKELETON
public class WorkSpec {
    public Object id;
}

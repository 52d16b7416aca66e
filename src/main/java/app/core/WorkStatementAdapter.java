package app.core;

// SKELETON
public class WorkStatementAdapter {
}

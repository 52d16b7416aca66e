package app.core;

// SKELETON
public class ResultRecord {
}

package app.core;

// SKELETON
public class Transactions {
    public static int CODE;
}

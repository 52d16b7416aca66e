package app.core;

// SKELETON
public class ParamsSpec {
    public Object publicKeyCount;
    public Object publicKeyLength;
}

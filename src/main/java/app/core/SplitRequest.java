package app.core;
import java.util.ArrayList;

// SKELETON
public class SplitRequest {
    public ArrayList modules;
    public Object languages;
}

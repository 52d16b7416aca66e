package app.core;
import java.util.concurrent.atomic.AtomicReference;

// SKELETON
public class FormRegistry {
    public AtomicReference reference;
}

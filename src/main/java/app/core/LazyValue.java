package app.core;

public interface LazyValue {
     Object get();
}

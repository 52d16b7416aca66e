package app.core;

public class MeterReader {
}

package app.core;

public class PowerProfile {
}

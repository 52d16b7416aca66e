package core;

/**
 * Told of a change of the voltage range of a voltage bar.
 */
public interface OnVoltageChangedListener {
}

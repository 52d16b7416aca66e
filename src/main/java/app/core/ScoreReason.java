package app.core;

/**
 * Why the community data of this device scores low, in the order the community status shows
 * them (the first reason found is the one shown).
 */
public enum ScoreReason {
    NO_MEASUREMENT,
    NO_NAMEPLATE,
    TOO_FEW_CYCLES,
    TOO_LITTLE_HISTORY,
    MARGIN_TOO_WIDE,
    IMPLAUSIBLE_CAPACITY,
    RECORDING_GAPS,
    RECORDING_OFF,
    CURRENT_ESTIMATED
}

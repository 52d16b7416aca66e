package app.core;

/**
 * The graphics tab shown inside the status tab; its graph choices are kept apart (".special").
 */
public class SpecialHistoryFragment extends BatteryGraphFragment {
}

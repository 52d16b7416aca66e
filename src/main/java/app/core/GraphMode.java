package app.core;

/**
 * What a battery graph shows; the order is the graph type stored in the show-graph settings.
 */
public enum GraphMode {
    Percent,
    Consumption,
    Temperature,
    Voltage,
    ConsumptionW,
    PercentHour
}

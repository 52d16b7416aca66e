package dramerex;

/**
 * User population of a configuration, numbered from 0.
 */
public enum wg2 {
    USER_POPULATION_UNSPECIFIED,
    USER_POPULATION_CONSUMER,
    USER_POPULATION_ENTERPRISE;

    /** The population with the given number, or null when none has it. */
    public static wg2 a(int number) {
        wg2[] values = values();
        return number >= 0 && number < values.length ? values[number] : null;
    }
}

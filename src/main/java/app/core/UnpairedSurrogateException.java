package app.core;

/**
 * Thrown when a character sequence contains an unpaired surrogate character 0xD800..0xDFFF.
 */
public final class UnpairedSurrogateException extends IllegalArgumentException {

    /**
     * Constructs an instance of the [UnpairedSurrogateException] with a message explaining the index of the unpaired
     * surrogate character.
     */
    public UnpairedSurrogateException(int index, int limit) {
        // For index 3 and limit 10 the message is "Unpaired surrogate at index 3 of 10".
        super("Unpaired surrogate at index " + index + " of " + limit);
    }
}

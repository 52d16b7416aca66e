package app.core;

import com.google.gson.JsonParseException;

/**
 * A JSON value could not be turned into the wanted type.
 */
public final class JsonParsingException extends JsonParseException {
    public JsonParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}

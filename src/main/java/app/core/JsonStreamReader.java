package app.core;

import com.google.gson.stream.JsonReader;

import java.io.Reader;

/**
 * The JSON token reader, with its strictness (1 = lenient) and the path used in error messages.
 */
public class JsonStreamReader extends JsonReader {
    public int strictness;

    public JsonStreamReader(Reader in) {
        super(in);
    }

    /** The path of the value just read when usePrevious is set, else of the next one. */
    public String getPath(boolean usePrevious) {
        return usePrevious ? getPreviousPath() : getPath();
    }
}

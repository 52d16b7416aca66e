package app.core;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads and writes string values; JSON booleans are read as their string form.
 */
public class StringTypeAdapter extends TypeAdapter
{
	@Override
	public Object read(JsonReader reader) {
		// 9: null token, 8: boolean token
		int peek = reader.peek();
		if (peek == 9)
		{
			reader.nextNull();
			return null;
		}
		else if (peek == 8) {
			// A boolean token comes back as "true" or "false", so callers only ever get a String
			// or null.
			return Boolean.toString(reader.nextBoolean());
		}
		return reader.nextString();
	}

	@Override
	public void write(JsonWriter out, Object v) throws IOException
	{
		out.G((String) v);
	}
}

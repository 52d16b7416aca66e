/*
 * Wraps another Gson adapter so null passes through in both directions. Reading a null token
 * consumes it and returns null without calling the delegate. Writing a null object calls
 * writer.q() instead of the delegate. Every other value goes to the delegate, and toString names
 * it.
 */
package app.core;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public final class NullSafeAdapter extends fz1 {
	public final fz1 delegate;

	public NullSafeAdapter(fz1 delegate) {
		this.delegate = delegate;
	}

	@Override
	public final Object b(sp0 reader) throws bx0, MalformedURLException, UnknownHostException {
		// a null token is consumed and read as null
		if (reader.K() == 9) {
			reader.G();
			return null;
		}
		return delegate.b(reader);
	}

	@Override
	public final void c(com.google.gson.stream.a writer, Object obj) throws IOException {
		if (obj == null) {
			writer.q();
		} else {
			delegate.c(writer, obj);
		}
	}

	@Override
	public final String toString() {
		return "NullSafeTypeAdapter[" + delegate + "]";
	}
}

package app.core;

public final class ThrowingEmitter implements ha0 {
	public final Throwable error;

	public ThrowingEmitter(Throwable th) {
		error = th;
	}

	@Override
	public final Object emit(Object obj, CoroutineResumer continuation) {
		// Every call throws the stored error unchanged, checked or not.
		try {
			throw error;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// throws the given throwable without declaring it as a checked exception
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

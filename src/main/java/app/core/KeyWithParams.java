/*
 * Protobuf-lite message from Tink's shaded protobuf with three fields: version (1), keyValue bytes
 * (2) and params (3). The generated runtime calls i with an operation id to get a new instance, a
 * builder, the field layout, the default instance, the parser or the initialization flag. A single
 * default instance is created and registered in the static block, and the builder, parse and
 * parser entry points go through it. setParams records presence in bitField0_, and getParams falls
 * back to the default KeyParams when none is set.
 */
package app.core;

public final class KeyWithParams extends com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite {
	@Override
	public final Object i(int methodToInvoke) {
		// Case 0 returns 1, so the message always reports itself as initialized. Unlisted ids
		// reach the throw below, which raises a NullPointerException.
		switch (MethodIds.ordinal(methodToInvoke)) {
			case 3:
				return new KeyWithParams();
			case 4:
				return new KeyWithParamsBuilder(DEFAULT_INSTANCE);
			case 2:
				Object[] objArr = {"bitField0_", "version_", "keyValue_", "params_"};
				return new FieldLayoutInfo(DEFAULT_INSTANCE, "", objArr);
			case 5:
				return DEFAULT_INSTANCE;
			case 6:
				MessageParser parser = PARSER;
				// Double-checked locking on the volatile PARSER creates one parser lazily and
				// shares it across threads.
				if (parser == null) {
					synchronized (KeyWithParams.class) {
						parser = PARSER;
						if (parser == null) {
							parser = new DefaultMessageParser();
							PARSER = parser;
						}
					}
				}
				return parser;
			case 0:
				return (byte) 1;
		}
		throw null;
	}

	public static KeyWithParamsBuilder newBuilder() {
		return (KeyWithParamsBuilder) DEFAULT_INSTANCE.h();
	}

	public static KeyWithParams parseFrom(ByteData data, ExtensionTable extensionRegistry) {
		return (KeyWithParams) com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.s(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static MessageParser getParserForType() {
		return DEFAULT_INSTANCE.l();
	}

	public static final int KEY_VALUE_FIELD_NUMBER = 2;
	public static final int PARAMS_FIELD_NUMBER = 3;
	public static final int VERSION_FIELD_NUMBER = 1;
	private static final KeyWithParams DEFAULT_INSTANCE;
	private static volatile MessageParser PARSER;
	private int bitField0_;
	private KeyParams params_;
	private int version_;
	private ByteData keyValue_;

	public KeyWithParams() {
		// keyValue_ starts as the empty byte value rather than null.
		this.keyValue_ = ByteData.EMPTY;
	}

	static {
		KeyWithParams defaultInstance = new KeyWithParams();
		DEFAULT_INSTANCE = defaultInstance;
		com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.registerDefaultInstance(KeyWithParams.class, defaultInstance);
	}

	public static void setKeyValue(KeyWithParams keyWithParams, LiteralByteData value) {
		keyWithParams.keyValue_ = value;
	}

	public static void setParams(KeyWithParams keyWithParams, KeyParams value) {
		keyWithParams.params_ = value;
		// Bit 1 marks params as present. setKeyValue sets no bit.
		keyWithParams.bitField0_ |= 1;
	}

	public final int getVersion() {
		return this.version_;
	}

	public final ByteData getKeyValue() {
		return this.keyValue_;
	}

	public final KeyParams getParams() {
		KeyParams params = this.params_;
		// Never returns null; an unset params yields the shared default instance.
		return params == null ? KeyParams.getDefaultInstance() : params;
	}
}

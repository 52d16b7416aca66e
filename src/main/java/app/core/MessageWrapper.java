/*
 * Wraps a protobuf-lite message passed to the base constructor, returns it from getMessage and
 * delegates clone to cloneBuilder.
 */
package app.core;

public final class MessageWrapper extends ProtoBase implements ProtoMessageInterface {
	@Override
	public final com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite getMessage() {
		return this.message;
	}

	@Override
	public final Object clone() {
		return cloneBuilder();
	}

	public MessageWrapper(com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite message) {
		super(message);
	}
}

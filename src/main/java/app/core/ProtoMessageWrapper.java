/*
 * Wraps a message: getMessage returns the inherited message field, and clone returns copy().
 */
package app.core;

public final class ProtoMessageWrapper extends ProtoBase implements ProtoMessageInterface {
  @Override
  public com.google.crypto.tink.shaded.protobuf.b getMessage() {
    return message;
  }

  @Override
  public Object clone() {
    return copy();
  }

  public ProtoMessageWrapper(com.google.crypto.tink.shaded.protobuf.b request) {
    super(request);
  }
}

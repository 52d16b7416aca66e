package app.core;

// SKELETON
public class Message {
    public Object getSerializedSize(MessageSchema p0) {
        return null;
    }
}

package app.core;

// SKELETON
public class Message {
    public int getSerializedSize(MessageSchema p0) {
        return 0;
    }
}

/*
 * Fields are set directly or, for metadata, one entry at a time through addMetadata, and build()
 * checks all the required parts together before making the LogEvent.
 */
package app.core;

import java.util.Map;

/**
 * Collects the parts of a LogEvent; build() fails when a required part is missing.
 */
public final class EventBuilder {
    public String transportName;
    public Integer code;
    public EncodedPayload payload;
    public Long eventMillis;
    public Long uptimeMillis;
    public Map<String, String> metadata;

    public EventBuilder addMetadata(String key, String value) {
        // Creates the map on the first entry; until one is added, metadata stays null and build()
        // reports it missing.
        if (metadata == null) {
            metadata = new java.util.HashMap<>();
        }
        metadata.put(key, value);
        return this;
    }

    public LogEvent build() {
        // Each missing part adds a space and its name, so one message lists them all, e.g. "
        // payload" and " eventMillis" give "Missing required properties: encodedPayload
        // eventMillis".
        String missing = "";
        if (transportName == null) {
            missing += " transportName";
        }
        if (payload == null) {
            missing += " encodedPayload";
        }
        if (eventMillis == null) {
            missing += " eventMillis";
        }
        if (uptimeMillis == null) {
            missing += " uptimeMillis";
        }
        if (metadata == null) {
            missing += " autoMetadata";
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        // code is never checked, so it may reach LogEvent as null.
        return new LogEvent(transportName, code, payload, eventMillis, uptimeMillis, metadata);
    }
}

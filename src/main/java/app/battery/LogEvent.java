/*
 * Immutable log event record with seven fields, compared by value. equals and hashCode both use
 * every field, and the byte array is compared and hashed by content through Arrays, so two events
 * holding equal bytes in different arrays are equal and hash alike.
 */
package app.battery;

import java.util.Arrays;

public final class LogEvent extends LogEventBase {

    public final long eventTimeMs;
    public final Integer eventCode;
    public final long eventUptimeMs;
    /**
     * The array passed in is stored without copying, so later changes by the caller show through
     * equals, hashCode and toString.
     */
    public final byte[] sourceExtension;
    public final String sourceExtensionJsonProto3;
    public final long timezoneOffsetSeconds;
    public final NetworkConnectionInfo networkConnectionInfo;

    public LogEvent(
            long eventTimeMs,
            Integer eventCode,
            long eventUptimeMs,
            byte[] sourceExtension,
            String sourceExtensionJsonProto3,
            long timezoneOffsetSeconds,
            NetworkConnectionInfo networkConnectionInfo) {
        this.eventTimeMs = eventTimeMs;
        this.eventCode = eventCode;
        this.eventUptimeMs = eventUptimeMs;
        this.sourceExtension = sourceExtension;
        this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
        this.timezoneOffsetSeconds = timezoneOffsetSeconds;
        this.networkConnectionInfo = networkConnectionInfo;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Field by field, a null matches only a null; a null o fails the instanceof test and gives
        // false.
        if (o instanceof LogEventBase) {
            LogEventBase that = (LogEventBase) o;
            return this.eventTimeMs == ((LogEvent) that).eventTimeMs
                    && (this.eventCode == null
                    ? ((LogEvent) that).eventCode == null
                    : this.eventCode.equals(((LogEvent) that).eventCode))
                    && this.eventUptimeMs == ((LogEvent) that).eventUptimeMs
                    && Arrays.equals(
                    this.sourceExtension,
                    that instanceof LogEvent
                            ? ((LogEvent) that).sourceExtension
                            : ((LogEvent) that).sourceExtension)
                    && (this.sourceExtensionJsonProto3 == null
                    ? ((LogEvent) that).sourceExtensionJsonProto3 == null
                    : this.sourceExtensionJsonProto3.equals(
                    ((LogEvent) that).sourceExtensionJsonProto3))
                    && this.timezoneOffsetSeconds == ((LogEvent) that).timezoneOffsetSeconds
                    && (this.networkConnectionInfo == null
                    ? ((LogEvent) that).networkConnectionInfo == null
                    : this.networkConnectionInfo.equals(((LogEvent) that).networkConnectionInfo));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each long is folded to an int by xoring its high and low halves. Each step xors in one
        // field's hash and multiplies by 1000003, with null fields adding 0; the last field is
        // xored in without the multiply.
        int h1 = ((int) (this.eventTimeMs ^ (this.eventTimeMs >>> 32)) ^ 1000003) * 1000003;
        int h2 = (h1 ^ (this.eventCode == null ? 0 : this.eventCode.hashCode())) * 1000003;
        int h3 = (h2 ^ (int) (this.eventUptimeMs ^ (this.eventUptimeMs >>> 32))) * 1000003;
        int h4 = (h3 ^ Arrays.hashCode(this.sourceExtension)) * 1000003;
        int h5 = (h4 ^ (this.sourceExtensionJsonProto3 == null ? 0 : this.sourceExtensionJsonProto3.hashCode())) * 1000003;
        int h6 = (h5 ^ (int) (this.timezoneOffsetSeconds ^ (this.timezoneOffsetSeconds >>> 32))) * 1000003;
        return h6 ^ (this.networkConnectionInfo != null ? this.networkConnectionInfo.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The bytes are printed element by element through Arrays.toString rather than as an array
        // reference; a null array prints as "null".
        return "LogEvent{eventTimeMs="
                + this.eventTimeMs
                + ", eventCode="
                + this.eventCode
                + ", eventUptimeMs="
                + this.eventUptimeMs
                + ", sourceExtension="
                + Arrays.toString(this.sourceExtension)
                + ", sourceExtensionJsonProto3="
                + this.sourceExtensionJsonProto3
                + ", timezoneOffsetSeconds="
                + this.timezoneOffsetSeconds
                + ", networkConnectionInfo="
                + this.networkConnectionInfo
                + "}";
    }
}

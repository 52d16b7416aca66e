package app.core;

import java.util.ArrayList;

/**
 * A community report: the device label, how much the device could report (quality), SDK and app
 * version, and the battery fields.
 */
public final class DeviceReport {
    public final String label;
    public final int quality;
    public final int sdk;
    public final int versionCode;
    public final ArrayList<ReportEntry> entries = new ArrayList<>();

    public DeviceReport(String label, int quality, int sdk, int versionCode) {
        this.label = label;
        this.quality = quality;
        this.sdk = sdk;
        this.versionCode = versionCode;
    }

    /**
     * Identifies the content of the report, so the same values are not sent twice: the label, the
     * versions and every field, hashed.
     */
    public String fingerprint() {
        StringBuilder text = new StringBuilder(label).append('|').append(quality).append('|').append(sdk).append('|').append(versionCode);
        for (ReportEntry entry : entries) {
            text.append('|').append(entry.key).append('=').append(entry.text != null ? entry.text : entry.number);
        }
        return Integer.toHexString(text.toString().hashCode());
    }
}

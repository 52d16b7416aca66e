/*
 * Value object holding an adapter version string and an SDK version string, serialized under the
 * keys adapter_version and sdk_version. equals, hashCode and toString each use both fields, and
 * hashCode and toString accept null fields.
 */
package app.core;

public final class AdapterVersionData {
    @SerializedField("adapter_version")
    public String adapterVersion;
    @SerializedField("sdk_version")
    public String sdkVersion;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdapterVersionData)) {
            return false;
        }
        AdapterVersionData adapterVersionData = (AdapterVersionData) obj;
        // Each field is compared through ResourceHelper.equalsNullSafe, so both fields must match
        // for equality.
        return ResourceHelper.equalsNullSafe(this.adapterVersion, adapterVersionData.adapterVersion) && ResourceHelper.equalsNullSafe(this.sdkVersion, adapterVersionData.sdkVersion);
    }

    @Override
    public final int hashCode() {
        String str = this.adapterVersion;
        int hashCode = 0;
        // A null field hashes as 0 and the adapter hash is multiplied by 31 before the SDK hash is
        // added, so two nulls give 0.
        int hashCode2 = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.sdkVersion;
        if (str2 != null) {
            hashCode = str2.hashCode();
        }
        return hashCode2 + hashCode;
    }

    @Override
    public final String toString() {
        return "AdapterVersionData(adapterVersion=" + this.adapterVersion + ", sdkVersion=" + this.sdkVersion + ')';
    }
}

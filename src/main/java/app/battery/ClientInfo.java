/*
 * Holds twelve fixed device and build descriptors and gives them value semantics. equals and
 * hashCode both cover all twelve fields with null-safe handling, so objects that compare equal
 * also hash alike. toString lists every field by name for logging.
 */
package app.battery;

public final class ClientInfo extends ClientInfoBase
{
    public final String applicationBuild;
    public final String country;
    public final String device;
    public final String fingerprint;
    public final String hardware;
    public final String locale;
    public final String manufacturer;
    public final String mccMnc;
    public final String model;
    public final String osBuild;
    public final String product;
    /**
     * Boxed so it can be null; null is handled like the String fields in equals and hashCode.
     */
    public final Integer sdkVersion;

    /**
     * The parameter order differs from the field declaration order: the SDK version comes first,
     * then model, hardware, device, product, OS build, manufacturer, fingerprint, locale, country,
     * MCC/MNC and application build. Callers must pass values in exactly this order, because every
     * argument after the first is a String and a swap would still compile.
     */
    public ClientInfo(Integer sdkVersion, String model, String hardware, String device, String product, String osBuild, String manufacturer, String fingerprint, String locale, String country, String mccMnc, String applicationBuild) {
        this.sdkVersion = sdkVersion;
        this.model = model;
        this.hardware = hardware;
        this.device = device;
        this.product = product;
        this.osBuild = osBuild;
        this.manufacturer = manufacturer;
        this.fingerprint = fingerprint;
        this.locale = locale;
        this.country = country;
        this.mccMnc = mccMnc;
        this.applicationBuild = applicationBuild;
    }

    @Override
    public final boolean equals(Object obj) {
        // An identity match returns true before any field is read.
        if (obj == this) {
            return true;
        }
        // Null fails this instanceof test, so equals(null) returns false.
        if (!(obj instanceof ClientInfoBase)) {
            return false;
        }
        // The cast is made after checking only for the base type.
        ClientInfo androidClientInfo = (ClientInfo) ((ClientInfoBase) obj);
        Integer num = this.sdkVersion;
        // Each field follows the same pattern: two nulls match, null against a non-null value does
        // not, and otherwise String or Integer equals decides. The first field that differs
        // returns false at once.
        if (num == null) {
            if (androidClientInfo.sdkVersion != null) {
                return false;
            }
        } else if (!num.equals(androidClientInfo.sdkVersion)) {
            return false;
        }
        String str = this.model;
        if (str == null) {
            if (androidClientInfo.model != null) {
                return false;
            }
        } else if (!str.equals(androidClientInfo.model)) {
            return false;
        }
        String str2 = this.hardware;
        if (str2 == null) {
            if (androidClientInfo.hardware != null) {
                return false;
            }
        } else if (!str2.equals(androidClientInfo.hardware)) {
            return false;
        }
        String str3 = this.device;
        if (str3 == null) {
            if (androidClientInfo.device != null) {
                return false;
            }
        } else if (!str3.equals(androidClientInfo.device)) {
            return false;
        }
        String str4 = this.product;
        if (str4 == null) {
            if (androidClientInfo.product != null) {
                return false;
            }
        } else if (!str4.equals(androidClientInfo.product)) {
            return false;
        }
        String str5 = this.osBuild;
        if (str5 == null) {
            if (androidClientInfo.osBuild != null) {
                return false;
            }
        } else if (!str5.equals(androidClientInfo.osBuild)) {
            return false;
        }
        String str6 = this.manufacturer;
        if (str6 == null) {
            if (androidClientInfo.manufacturer != null) {
                return false;
            }
        } else if (!str6.equals(androidClientInfo.manufacturer)) {
            return false;
        }
        String str7 = this.fingerprint;
        if (str7 == null) {
            if (androidClientInfo.fingerprint != null) {
                return false;
            }
        } else if (!str7.equals(androidClientInfo.fingerprint)) {
            return false;
        }
        String str8 = this.locale;
        if (str8 == null) {
            if (androidClientInfo.locale != null) {
                return false;
            }
        } else if (!str8.equals(androidClientInfo.locale)) {
            return false;
        }
        String str9 = this.country;
        if (str9 == null) {
            if (androidClientInfo.country != null) {
                return false;
            }
        } else if (!str9.equals(androidClientInfo.country)) {
            return false;
        }
        String str10 = this.mccMnc;
        if (str10 == null) {
            if (androidClientInfo.mccMnc != null) {
                return false;
            }
        } else if (!str10.equals(androidClientInfo.mccMnc)) {
            return false;
        }
        String str11 = this.applicationBuild;
        if (str11 == null) {
            if (androidClientInfo.applicationBuild != null) {
                return false;
            }
        } else if (!str11.equals(androidClientInfo.applicationBuild)) {
            return false;
        }
        // Reached only when all twelve fields matched.
        return true;
    }

    /**
     * Every field that equals compares also goes into the hash, which keeps the two methods
     * consistent.
     */
    @Override
    public final int hashCode() {
        // Holds the application build hash and stays 0 when that field is null, just as each null
        // field above adds 0.
        int i = 0;
        int hashCode = this.sdkVersion == null ? 0 : this.sdkVersion.hashCode();
        String str = this.model;
        int hashCode2 = str == null ? 0 : str.hashCode();
        String str2 = this.hardware;
        int hashCode3 = str2 == null ? 0 : str2.hashCode();
        String str3 = this.device;
        int hashCode4 = str3 == null ? 0 : str3.hashCode();
        String str4 = this.product;
        int hashCode5 = str4 == null ? 0 : str4.hashCode();
        String str5 = this.osBuild;
        int hashCode6 = str5 == null ? 0 : str5.hashCode();
        String str6 = this.manufacturer;
        int hashCode7 = str6 == null ? 0 : str6.hashCode();
        String str7 = this.fingerprint;
        int hashCode8 = str7 == null ? 0 : str7.hashCode();
        String str8 = this.locale;
        int hashCode9 = str8 == null ? 0 : str8.hashCode();
        String str9 = this.country;
        int hashCode10 = str9 == null ? 0 : str9.hashCode();
        String str10 = this.mccMnc;
        int hashCode11 = str10 == null ? 0 : str10.hashCode();
        String str11 = this.applicationBuild;
        if (str11 != null) {
            i = str11.hashCode();
        }
        // Folds the fields in declaration order of the comparisons, using XOR with the running
        // value and then multiplying by 1000003 in int arithmetic that may overflow. For example,
        // an sdkVersion of 30 starts the chain as 30 ^ 1000003 = 1000029, which is then multiplied
        // before the model hash is XORed in.
        return ((((((((((((((((((((((hashCode ^ 1000003) * 1000003) ^ hashCode2) * 1000003) ^ hashCode3) * 1000003) ^ hashCode4) * 1000003) ^ hashCode5) * 1000003) ^ hashCode6) * 1000003) ^ hashCode7) * 1000003) ^ hashCode8) * 1000003) ^ hashCode9) * 1000003) ^ hashCode10) * 1000003) ^ hashCode11) * 1000003) ^ i;
    }

    @Override
    public final String toString() {
        // Null fields print as the text null because StringBuilder.append handles null that way.
        StringBuilder sb = new StringBuilder("AndroidClientInfo{sdkVersion=");
        sb.append(this.sdkVersion);
        sb.append(", model=");
        sb.append(this.model);
        sb.append(", hardware=");
        sb.append(this.hardware);
        sb.append(", device=");
        sb.append(this.device);
        sb.append(", product=");
        sb.append(this.product);
        sb.append(", osBuild=");
        sb.append(this.osBuild);
        sb.append(", manufacturer=");
        sb.append(this.manufacturer);
        sb.append(", fingerprint=");
        sb.append(this.fingerprint);
        sb.append(", locale=");
        sb.append(this.locale);
        sb.append(", country=");
        sb.append(this.country);
        sb.append(", mccMnc=");
        sb.append(this.mccMnc);
        sb.append(", applicationBuild=");
        sb.append(this.applicationBuild);
        sb.append("}");
        return sb.toString();
    }
}

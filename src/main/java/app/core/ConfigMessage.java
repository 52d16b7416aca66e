/*
 * Message type with two int fields and two sub-message fields; its default instance is created and
 * registered with GeneratedMessage at class load.
 */
package app.core;

public final class ConfigMessage extends GeneratedMessage {
    private static final ConfigMessage zzb;
    private int zzd;
    private ConfigPart zze;
    private ConfigOptions zzf;
    private int zzg;

    static {
        ConfigMessage configMessage = new ConfigMessage();
        zzb = configMessage;
        GeneratedMessage.registerDefaultInstance(ConfigMessage.class, configMessage);
    }

    @Override // app.core.GeneratedMessage
    public final Object dynamicMethod(int i) {
        // After subtracting one, 0 reports initialized, 2 gives schema info, 3 a new instance, 4 a
        // builder over the default, and 5 the default; any other code throws.
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            return new RawMessageInfo(zzb, "", new Object[]{"", "", "", ValueVerifiers.DEFAULT, ""});
        }
        if (i2 == 3) {
            return new ConfigMessage();
        }
        if (i2 == 4) {
            return new ConfigMessageBuilder(zzb);
        }
        if (i2 != 5) {
            throw null;
        }
        return zzb;
    }
}

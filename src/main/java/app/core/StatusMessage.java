/*
 * Message type with an int and two boolean fields; its default instance is created and registered
 * with GeneratedMessage at class load.
 */
package app.core;

public final class StatusMessage extends GeneratedMessage {
    private static final StatusMessage zzb;
    private int zzd;
    private boolean zze;
    private boolean zzf;

    static {
        StatusMessage statusMessage = new StatusMessage();
        zzb = statusMessage;
        GeneratedMessage.registerDefaultInstance(StatusMessage.class, statusMessage);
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
            return new RawMessageInfo(zzb, "", new Object[]{"", "", ""});
        }
        if (i2 == 3) {
            return new StatusMessage();
        }
        if (i2 == 4) {
            return new StatusMessageBuilder(zzb);
        }
        if (i2 != 5) {
            throw null;
        }
        return zzb;
    }
}

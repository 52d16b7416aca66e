/*
 * Loader that yields an offline-utils object from a Context and a zzbof, either remotely through a
 * supplied zzce or locally by loading the named creator class with zzcae.zzb, with null as its
 * fallback result. Both creation paths pass the same wrapped context, params and constant
 * 233012000.
 */
package app.battery;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzce;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.zzbof;
import com.google.android.gms.internal.ads.zzbrv;
import com.google.android.gms.internal.ads.zzbrx;
import com.google.android.gms.internal.ads.zzbry;
import com.google.android.gms.internal.ads.zzcad;
import com.google.android.gms.internal.ads.zzcae;

public final class OfflineUtilsLoader extends LoaderBase {

    public final Context context;
    public final zzbof offlineUtilsParams;

    public OfflineUtilsLoader(Context context, zzbof offlineUtilsParams) {
        this.context = context;
        this.offlineUtilsParams = offlineUtilsParams;
    }

    @Override
    public final Object getNullResult() {
        return null;
    }

    @Override
    public final Object createRemote(zzce iClientCreator) throws RemoteException {
        return iClientCreator.zzl(new ObjectWrapper<>(this.context), this.offlineUtilsParams, 233012000);
    }

    @Override
    public final Object createLocal() {
        ObjectWrapper<Context> wrapper = new ObjectWrapper<>(this.context);
        zzbrv offlineUtils = null;
        try {
            // Casts the loaded creator to zzbry, then calls zze with the same arguments
            // createRemote passes to zzl.
            offlineUtils = ((zzbry) zzcae.zzb(this.context, "com.google.android.gms.ads.DynamiteOfflineUtilsCreatorImpl", zzbrx::zzb)).zze(wrapper, this.offlineUtilsParams, 233012000);
            return offlineUtils;
        } catch (NullPointerException | RemoteException | zzcad ignored) {
        }
        // Reached only when a caught exception hit before offlineUtils was assigned, so a failed
        // local creation returns null, matching getNullResult.
        return offlineUtils;
    }
}

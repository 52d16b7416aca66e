// Stand-in for the Fire TV attestation mechanism of the Open Measurement SDK (kept under its
// shrunk name): made for a context, it attests nothing here.
package dramerex;

import android.content.Context;

public final class lm0 {
    public final Context a;

    public lm0(Context context) {
        this.a = context;
    }
}

/*
 * Reacts to an update callback by running an OverlayTask2 built with the given context and the
 * value 1.
 */
package lib3c.ui;

import android.content.Context;

import app.core.OverlayTask2;
import app.core.UpdateListener;

public class lib3c_updated implements UpdateListener {

    @Override
    public void onUpdate(Context ctx) {
        new OverlayTask2(ctx, 1).execute(new Void[0]);
    }
}

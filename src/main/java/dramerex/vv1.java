package dramerex;

import android.view.View;
import android.widget.FrameLayout;

/**
 * A rendered native ad: its media view, frame, ad choices view, click view and whether the
 * adapter draws the media.
 */
public final class vv1 {
    public final View a;
    public final FrameLayout b;
    public final View c;
    public final View d;
    public final boolean e;

    public vv1(View media, FrameLayout frame, View adChoices, View clickView, boolean customMedia) {
        this.a = media;
        this.b = frame;
        this.c = adChoices;
        this.d = clickView;
        this.e = customMedia;
    }
}

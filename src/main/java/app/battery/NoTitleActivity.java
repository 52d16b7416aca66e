/*
 * Hides the window title; the feature is requested before super.onCreate because Android rejects
 * feature requests once content is added.
 */
package app.battery;

import android.os.Bundle;
import android.view.Window;

import app.core.BaseActivity;

public class NoTitleActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}

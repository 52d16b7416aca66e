package lib3c.app.battery_monitor.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.core.ActivityHelper;
import app.core.DialogHolder;
import app.core.DismissHandler;
import app.core.KeyboardHelper;

import ccc71.bmw.R;

public class charger_definition extends Activity {

    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    @Override
    public final void attachBaseContext(Context base) {
        // The wrapped context goes to super, so every later lookup through this activity uses
        // the wrapped context.
        super.attachBaseContext(KeyboardHelper.wrapContext(base));
        ActivityHelper.register(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied once the window exists.
        KeyboardHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        // The layout is empty because the activity exists only to show the dialog. Its dismissal
        // is handed to DismissHandler with code 1 and this activity.
        setContentView(R.layout.lib3c_activity_empty);

        final DialogHolder dialog = new DialogHolder(this);
        dialog.setOnDismissListener(new DismissHandler(1, this));
        dialog.show();
    }
}

/*
 * Shows one centred text line with the package name followed by the version name and code in
 * brackets, or "?" when the package cannot be read.
 */
package ccc71.at.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import app.core.BaseActivity;

import app.tuner.prefs.SupportReport;

/**
 * The version screen: the app's package, version name and version code.
 */
public class at_version extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base activity's setup runs before the content is replaced.
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getPackageName() + " " + SupportReport.getVersion(this));
        setContentView(text);
    }
}

/*
 * Invisible activity that sends its task to the back, runs a BackgroundTask with itself when
 * launched with the lib3c_widgets_update action, and finishes at once.
 */
package lib3c.widgets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import app.core.BackgroundTask;

public class lib3c_widgets_activity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Move to back to disappear
        moveTaskToBack(true);

        // No title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Intent intent = this.getIntent();

        if ("lib3c_widgets_update".equals(intent.getAction())) {
            new BackgroundTask(this).execute(new Void[0]);
        }

        // finish runs for every intent, so the activity never stays open, whatever the action.
        finish();
    }
}

package lib3c.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import app.core.DisplayUtil;
import app.core.PrefsEditor;
import app.core.ThemeHelper;

import ccc71.bmw.R;

import java.lang.reflect.Method;

import lib3c.indicators.lib3c_indicators_service;
import lib3c.overlay.widget.service.lib3c_overlay_widget_receiver;

/**
 * An activity that handles overlay toggle requests
 * 
 *
 */
public class tweak_overlay extends Activity {
	
	/**
	 * Has no UI of its own: it handles at most one action and then always finishes.
	 */
	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeHelper.applyTheme(this);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        String action = getIntent().getAction();
        if (action != null) {
	        // Only this action does anything. A null or other action goes straight to finish.
	        if (action.equals("lib3c.overlay.toggle")) {
		        // toggle graph state
		        boolean enabled = !DisplayUtil.getPrefs().getBoolean(getString(R.string.PREFSKEY_ENABLE_LINE_OVERLAY), false);
		        // Each flag is read, inverted and committed on its own. The line overlay and the
		        // widget flip independently, so they can end up in different states.
		        PrefsEditor editor = DisplayUtil.getPrefsEditor();
		        editor.putBoolean(getString(R.string.PREFSKEY_ENABLE_LINE_OVERLAY), enabled);
		        editor.commit();
		        
		        // toggle widget state
		        enabled = !DisplayUtil.getPrefs().getBoolean(getString(R.string.PREFSKEY_OVERLAY_WIDGET_ENABLE), false);
		        editor = DisplayUtil.getPrefsEditor();
		        editor.putBoolean(getString(R.string.PREFSKEY_OVERLAY_WIDGET_ENABLE), enabled);
		        editor.commit();
		        try {
		            // Calls refreshServiceState(Context) on a fresh instance via reflection. A failure
		            // is only logged, so the indicators update below still runs and the activity
		            // still finishes.
		            Class<?>[] types = new Class<?>[]{Context.class};
		            //noinspection JavaReflectionMemberAccess
		            Method m = lib3c_overlay_widget_receiver.class.getMethod("refreshServiceState", types); //NON-NLS
		            Object o = lib3c_overlay_widget_receiver.class.newInstance();
		            m.invoke(o, getApplicationContext());
		        } catch (Exception e) {
		            // something failed
		            Log.e("3c.ui", "Failed to update overlay widget state", e); //NON-NLS
		        }

		        // update indicators state
		        try {
		            // Same reflective call for the indicators service, to its static
		            // refreshOverlay(Context). Any exception is logged and swallowed.
		            Class<?>[] types = new Class<?>[]{Context.class};
		            //noinspection JavaReflectionMemberAccess
		            Method m = lib3c_indicators_service.class.getMethod("refreshOverlay", types); //NON-NLS
		            Object o = lib3c_indicators_service.class.newInstance();
		            m.invoke(o, getApplicationContext());
		        } catch (Exception e) {
		            // something failed
		            Log.e("3c.ui", "Failed to update overlay widget state", e); //NON-NLS
		        }
	        }
        }
        
        finish();
	}
}

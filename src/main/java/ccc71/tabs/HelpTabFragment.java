/*
 * Help tab that wires its buttons to a version screen, a support report, an in-app screen and a
 * rating link, and hides a debug button. A text field runs an online help search when the user
 * types a newline.
 */
package ccc71.tabs;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import app.tuner.prefs.SupportReport;
import ccc71.at.activities.at_version;
import ccc71.at.at_application;
import ccc71.bmw.R;
import ccc71.support.ColorResolver;

public class HelpTabFragment extends BaseTabFragment {
	@Override
	protected final int getLayout() {
		// Holo themes get a light or dark variant, and every other theme gets the plain layout.
		if (at_application.isHoloTheme())
			return at_application.isLightTheme() ? R.layout.at_easy_tabs_support_holo_light : R.layout.at_easy_tabs_support_holo_dark;
		else
			return R.layout.at_easy_tabs_support;
	}
	
	@Override
	final protected void initViews() {
       rootView.findViewById(R.id.button_version).setOnClickListener(new View.OnClickListener() {
			public final void onClick(View arg0) {
	            Intent intent = new Intent(getContext(),at_version.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(intent);
			}
       });
       rootView.findViewById(R.id.button_support).setOnClickListener(new View.OnClickListener() {
			public final void onClick(View arg0) {
				SupportReport.launch(getActivity());
			}
       });
       rootView.findViewById(R.id.button_inapp).setOnClickListener(new View.OnClickListener() {
			public final void onClick(View arg0) {
				try {
					// The activity is looked up by name at run time. If the class is absent from
					// the build, the error is logged and nothing opens.
					Intent intent = new Intent(getContext(), Class.forName("ccc71.admob.full_screen_ads"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (ClassNotFoundException e) {
					Log.e("android_tuner", "Failed to open in-app screen");
				}
			}
       });
       rootView.findViewById(R.id.button_debug).setVisibility(View.GONE);
       rootView.findViewById(R.id.button_rate).setOnClickListener(new View.OnClickListener() {
			public final void onClick(View arg0) {
			       String url = getString(R.string.text_rate_app_url);
			       ColorResolver.openUrl(getContext(),url);
			}
       });
       EditText search = ((EditText)rootView.findViewById(R.id.search_online_help));
       search.addTextChangedListener(new TextWatcher() {
    	    @Override
    	    public final void  onTextChanged(CharSequence s, int start, int before, int count) {
    	    }
    	    @Override
    	    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    	    @Override
    	    public final void afterTextChanged(Editable s) {
    	       String value = s.toString();
    	       // a typed newline submits the search
    	       if (value.endsWith("\n")) {
    	    	   // Clearing the field calls afterTextChanged again with empty text, which has no
    	    	   // trailing newline, so the search is not repeated.
    	    	   s.clear();
    			   // All newlines are stripped and the rest is encoded. For example, "cpu
    			   // governor\n" becomes the query "cpu%20governor".
    			   String data = value.replace("\n", "");
    			   String url = "http://www.tuner-help.example/android/?q=search/node/" + Uri.encode(data) + "#main-content-area";
    			   ColorResolver.openUrl(getContext(),url);
    	       }
    	    }
    	 });
	}	
}

/*
 * Static helpers for preference headers and panels. On API levels below Honeycomb they do nothing
 * and report no headers or multi-pane.
 */
package ccc71.utils.android;

import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceActivity;

import java.util.List;

public abstract class PreferenceHeaders {
	public static void showFragment(PreferenceActivity target, List<PreferenceActivity.Header> headers, String fragment_name) {
		showFragment(target, headers, fragment_name, 0);
	}
	
	public static void addHeader(List<PreferenceActivity.Header> target, int titleId, int summaryId, int icon_id, Intent intent) {
		// Only the title, summary, icon and intent are set, and no fragment is set, so the header
		// opens its intent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			PreferenceActivity.Header header = new PreferenceActivity.Header();
			header.summaryRes = summaryId;
			header.titleRes = titleId;
			header.iconRes = icon_id;
			header.intent = intent;
			target.add(header);
		}
	}
	
	public static void showFragment(PreferenceActivity target, List<PreferenceActivity.Header> headers, String fragment_name, int titleId) {
		//find object
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && headers != null) {
			//first look for a header
			PreferenceActivity.Header header = null;
			// Headers are matched by the exact fragment name. The first match wins.
			for (PreferenceActivity.Header candidate_header : headers) {
				if (candidate_header.fragment != null && candidate_header.fragment.equals(fragment_name)) {
					header = candidate_header;
					break;
				}
			}
			// With no matching header, the panel opens with the given title. In single-pane mode
			// the activity finishes so that the panel replaces it.
			if (header == null) {
				target.startPreferencePanel(fragment_name, null, titleId, null, null, 0);
				if (!target.isMultiPane())
					target.finish();		
			} else if (target.isMultiPane()) {
				// In multi-pane mode the matching header is selected in place, and the activity
				// stays open.
				target.switchToHeader(header);
			} else {
				// In single-pane mode the panel opens with the header's arguments and title, and
				// then the current activity closes.
				target.startPreferencePanel(fragment_name, header.fragmentArguments, header.titleRes, header.title, null, 0);
				target.finish();
			}
		}
	}

	public static boolean hasHeaders(PreferenceActivity target) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			return target.hasHeaders();
		else
			return false;
	}

	public static boolean isMultiPane(PreferenceActivity target) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			return target.isMultiPane();
		else
			return false;
	}
}

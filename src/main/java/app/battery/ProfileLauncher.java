package app.battery;

import android.content.Context;
import android.content.Intent;

import app.core.StringUtils3;

import lib3c.profiles.lib3c_profile_service;

public class ProfileLauncher {
	/**
	 * Start a profile using it's profile-ID
	 * 
	 * @param context The context associated with activity that wants to start a
	 *                profile
	 * @param id The ID fo the profile to start
	 */
	public static void startProfile(Context context, long id) {
		// An id of -1 means no profile, and nothing is started.
		if (id != -1) {
			Intent intent = new Intent();
			intent.setClass(context, lib3c_profile_service.class);
			// The service reads these exact extra keys, so renaming one here breaks the launch.
			intent.putExtra("ccc71.at.profile.id", id);
			intent.putExtra("profile.boot", false);
			intent.putExtra("profile.reset", false);
			StringUtils3.startService(context, intent, false);
		}
	}
}

/*
 * Runs one of four background jobs, chosen by the constructor through taskType: loading an
 * activity icon into a list row, building the translation editor table, fetching community battery
 * comparison data, or listing backup entries and then moving them. doInBackground does the slow
 * work and leaves its outputs in the shared fields data, context, extra and result, then returns
 * null. onPostExecute reads those same fields and updates the owner's views. The meaning of each
 * shared field therefore depends on taskType, and onPostExecute relies on doInBackground having
 * filled them first.
 */
package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ccc71.at.activities.battery.at_community_compare;
import ccc71.bmw.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lib3c.ui.settings.activities.lib3c_translate;
import lib3c.ui.settings.activities.lib3c_versioning;
import lib3c.ui.widgets.lib3c_image_view;
import lib3c.ui.widgets.lib3c_label;
import lib3c.ui.widgets.lib3c_text_view;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AsyncLoaderTask extends AsyncTaskBase {
	/**
	 * Selects the branch in both switches: 0 community compare, 1 icon, 2 translation table.
	 * Constructors also set 3 for backups, but both switches send any other value to default,
	 * which does the backup work.
	 */
	public final int taskType;
	/**
	 * The object that started the task: the comparison screen, the icon adapter, the translate
	 * activity, or the Activity used for backups.
	 */
	public final Object owner;
	/**
	 * Shared output slots whose meaning changes with taskType. For the translation table: result
	 * holds the keys, data the saved translations, context the English originals, and extra the
	 * display order.
	 */
	public Object data;
	public Object context;
	public Object extra;
	public Object result;

	// Loads the translation table
	public AsyncLoaderTask(lib3c_translate activity) {
		taskType = 2;
		owner = activity;
	}

	// Loads an activity icon into an image view
	public AsyncLoaderTask(IconSettings adapter, ItemDescriptor descriptor, Activity context, lib3c_image_view view) {
		// The descriptor is kept so onPostExecute can compare it by identity with the view's tag.
		taskType = 1;
		owner = adapter;
		data = descriptor;
		this.context = context;
		extra = view;
	}

	// Lists backup entries, then moves them
	public AsyncLoaderTask(ShellFile view, ShellFile container, Activity context) {
		// The roles are swapped here: context holds the view ShellFile, extra the container, and
		// owner the Activity. result starts as an empty list so the post step can append to it.
		taskType = 3;
		this.context = view;
		extra = container;
		owner = context;
		result = new ArrayList<BackupEntry>();
	}

	// Fetches community comparison data
	public AsyncLoaderTask(at_community_compare screen, String anchor) {
		// A null anchor makes the fetch compare against the device's own slot instead of an
		// explicit model key.
		taskType = 0;
		owner = screen;
		extra = anchor;
	}

	@Override
	public final void onPostExecute(Object object) {
		switch (taskType) {
			case 1:
				Void unused1 = (Void) object;
				lib3c_image_view view = (lib3c_image_view) extra;
				// The view may have been reused for another item while the icon loaded, so the
				// drawable is applied only if its tag is still this descriptor. A null result
				// clears the image.
				if (view.getTag() == data) {
					view.setImageDrawable((Drawable) result);
				}
				break;

			case 2:
				Void unused4 = (Void) object;
				lib3c_translate activity = (lib3c_translate) owner;
				ListView list = activity.findViewById(R.id.translation_table);
				// Lets child views inside the rows take focus before the list itself does.
				list.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				String[] keys = (String[]) result;
				String[] localized = (String[]) data;
				String[] original = (String[]) context;
				int[] indexes = (int[]) extra;
				// keys, localized and originals are parallel arrays indexed the same way. indexes
				// lists those positions in display order.
				TranslationAdapter adapter = new TranslationAdapter();
				adapter.activity = new WeakReference<>(activity);
				adapter.keys = keys;
				adapter.localized = localized;
				adapter.originals = original;
				adapter.indexes = indexes;
				list.setAdapter(adapter);
				activity.findViewById(R.id.progress_indicator).setVisibility(View.GONE);
				break;

			case 0:
				Void unused0 = (Void) object;
				at_community_compare screen = (at_community_compare) owner;
				// Skips every view update once the screen is closing.
				if (screen.isFinishing()) break;

				// Store whatever the task fetched on the screen.
				CommunityResult result = (CommunityResult) this.result;
				screen.cacheEntry = result;
				CommunityResults populated = (CommunityResults) data;
				// data is non-null only when doInBackground built new request metadata, so
				// otherwise the earlier screen.results stays in place.
				if (populated != null) {
					screen.results = populated;
				}
				@SuppressWarnings("unchecked")
				List<CommunityModel> models = (List<CommunityModel>) context;
				// context is set only on the run that fetched the model list, so any earlier list
				// is kept.
				if (models != null) {
					screen.models = models;
				}

				// Resolve the slot we just rendered: explicit slot wins, else the model
				// key on the returned entry.
				String slot = (String) extra;
				// An explicit slot wins. For example, anchor "x" gives "x". With a null anchor and
				// a returned key "k", the slot becomes "k". With neither, the slot is null.
				if (slot == null) {
					if (result != null) {
						slot = (String) result.key;
					} else {
						slot = null;
					}
				}
				screen.selectedModel = slot;

				screen.progress.setVisibility(View.GONE);
				// cacheEntry is null when no installation id is stored, there is no internet
				// capability, the reply is not 200, the JSON fails to parse, or "ok" is not 1.
				if (screen.cacheEntry == null) {
					SharedPreferences prefs = AppPaths.getPreferences();
					// The notice wording depends on whether the user turned on community sharing.
					boolean optedIn = prefs.getBoolean("communityShare", false);
					// Nothing to compare: hide model row and comparison, show a notice.
					screen.modelRow.setVisibility(View.GONE);
					screen.content.setVisibility(View.GONE);
					screen.notice.setText(optedIn
							? R.string.community_compare_unavailable
							: R.string.community_compare_locked);
					screen.notice.setVisibility(View.VISIBLE);
					screen.openSettings.setVisibility(View.VISIBLE);
				} else {
					screen.openSettings.setVisibility(View.GONE);
					screen.updateModelPicker();
					int samples = result.samples;
					Integer needed = (Integer) result.needed;
					// Three outcomes. Zero samples with no needed count shows "no data". Zero
					// samples with a needed count shows how many more contributors are required.
					// Anything else shows the full table.
					if (samples == 0 && needed == null) {
						// No aggregate and no contributor count: show the "no data" notice.
						screen.content.setVisibility(View.GONE);
						screen.notice.setText(R.string.community_compare_no_data);
						screen.notice.setVisibility(View.VISIBLE);
					} else if (samples == 0 && needed != null) {
						// Below the contributor threshold: show how many more are needed.
						screen.content.setVisibility(View.GONE);
						// cacheEntry is the same object as result here. A null count is shown as
						// 0.
						Integer remaining = (Integer) screen.cacheEntry.needed;
						screen.notice.setText(screen.getString(R.string.community_compare_need_more, remaining != null ? remaining : 0));
						screen.notice.setVisibility(View.VISIBLE);
					} else {
						screen.notice.setVisibility(View.GONE);
						screen.content.setVisibility(View.VISIBLE);

						// Header tile: battery health (current full against original capacity).
						lib3c_text_view healthYou = screen.findViewById(R.id.cc_health_you);
						lib3c_text_view healthCommunity = screen.findViewById(R.id.cc_health_community);
						lib3c_label healthRange = screen.findViewById(R.id.cc_health_range);
						long measLocal = screen.findValue("meas");
						long origLocal = screen.findValue("orig");
						// Measured capacity scaled by 1000 against the original. For example, 2700
						// and 3000 give 2700*1000/3000 = 900. The value is null when either input
						// is not positive, and it is passed on to formatPercent as null.
						Long localHealth = (origLocal > 0 && measLocal > 0) ? (measLocal * 1000L / origLocal) : null;
						StatValue fullStat = (StatValue) screen.cacheEntry.range;
						healthYou.setText(screen.formatPercent(localHealth));
						healthCommunity.setText(fullStat != null
								? screen.formatPercent(fullStat.value)
								: screen.getString(R.string.text_not_available));
						// The min–max line appears only when the community range statistic exists.
						if (fullStat != null) {
							String rangeLabel = screen.getString(R.string.community_compare_range);
							String minStr = screen.formatPercent(fullStat.min);
							String maxStr = screen.formatPercent(fullStat.max);
							healthRange.setText(rangeLabel + ": " + minStr + " - " + maxStr);
							healthRange.setVisibility(View.VISIBLE);
						} else {
							healthRange.setVisibility(View.GONE);
						}

						// Battery Capacity (current full).
						lib3c_text_view youMeas = screen.findViewById(R.id.cc_you_meas);
						lib3c_text_view theirMeas = screen.findViewById(R.id.cc_theirs_meas);
						youMeas.setText(at_community_compare.formatMah(screen.findValue("meas")));
						// stats is a map keyed by metric name. A missing key shows "not available"
						// for the community column.
						StatValue measRow = (StatValue) ((HashMap<?, ?>) screen.cacheEntry.stats).get("measured_mah");
						theirMeas.setText(measRow != null
								? at_community_compare.formatMah(measRow.value)
								: screen.getString(R.string.text_not_available));

						// Battery precision.
						lib3c_text_view youPrec = screen.findViewById(R.id.cc_you_prec);
						lib3c_text_view theirPrec = screen.findViewById(R.id.cc_theirs_prec);
						long precValue = screen.findValue("prec");
						int precUnit = at_community_compare.defaultValue;
						// The local precision is shown as "±" followed by the raw value and "%".
						youPrec.setText("±" + precValue + "%");
						StatValue precRow = (StatValue) ((HashMap<?, ?>) screen.cacheEntry.stats).get("precision_pct");
						if (precRow != null) {
							int precUnit2 = at_community_compare.defaultValue;
							theirPrec.setText("±" + precRow.value + "%");
						} else {
							theirPrec.setText(screen.getString(R.string.text_not_available));
						}

						// Cycles.
						lib3c_text_view youCyc = screen.findViewById(R.id.cc_you_cyc);
						lib3c_text_view theirCyc = screen.findViewById(R.id.cc_theirs_cyc);
						youCyc.setText(String.valueOf(screen.findValue("cyc")));
						StatValue cycRow = (StatValue) ((HashMap<?, ?>) screen.cacheEntry.stats).get("total_cycles");
						theirCyc.setText(cycRow != null
								? String.valueOf(cycRow.value)
								: screen.getString(R.string.text_not_available));

						// AC charge.
						lib3c_text_view youAc = screen.findViewById(R.id.cc_you_ac);
						lib3c_text_view theirAc = screen.findViewById(R.id.cc_theirs_ac);
						youAc.setText(at_community_compare.formatTimeOrNa(screen, screen.findValue("ac")));
						StatValue acRow = (StatValue) ((HashMap<?, ?>) screen.cacheEntry.stats).get("ac_charge_s");
						theirAc.setText(acRow != null
								? at_community_compare.formatTimeOrNa(screen, acRow.value)
								: screen.getString(R.string.text_not_available));

						// USB charge.
						lib3c_text_view youUsb = screen.findViewById(R.id.cc_you_usb);
						lib3c_text_view theirUsb = screen.findViewById(R.id.cc_theirs_usb);
						youUsb.setText(at_community_compare.formatTimeOrNa(screen, screen.findValue("usb")));
						StatValue usbRow = (StatValue) ((HashMap<?, ?>) screen.cacheEntry.stats).get("usb_charge_s");
						theirUsb.setText(usbRow != null
								? at_community_compare.formatTimeOrNa(screen, usbRow.value)
								: screen.getString(R.string.text_not_available));

						// Discharge.
						lib3c_text_view youDis = screen.findViewById(R.id.cc_you_dis);
						lib3c_text_view theirDis = screen.findViewById(R.id.cc_theirs_dis);
						youDis.setText(at_community_compare.formatTimeOrNa(screen, screen.findValue("dis")));
						StatValue disRow = (StatValue) ((HashMap<?, ?>) screen.cacheEntry.stats).get("discharge_s");
						theirDis.setText(disRow != null
								? at_community_compare.formatTimeOrNa(screen, disRow.value)
								: screen.getString(R.string.text_not_available));

						// Screen on drain.
						lib3c_text_view youSon = screen.findViewById(R.id.cc_you_son);
						lib3c_text_view theirSon = screen.findViewById(R.id.cc_theirs_son);
						youSon.setText(at_community_compare.formatTimeOrNa(screen, screen.findValue("son")));
						StatValue sonRow = (StatValue) ((HashMap<?, ?>) screen.cacheEntry.stats).get("drain_on_s");
						theirSon.setText(sonRow != null
								? at_community_compare.formatTimeOrNa(screen, sonRow.value)
								: screen.getString(R.string.text_not_available));

						// Screen off drain.
						lib3c_text_view youSoff = screen.findViewById(R.id.cc_you_soff);
						lib3c_text_view theirSoff = screen.findViewById(R.id.cc_theirs_soff);
						youSoff.setText(at_community_compare.formatTimeOrNa(screen, screen.findValue("soff")));
						StatValue soffRow = (StatValue) ((HashMap<?, ?>) screen.cacheEntry.stats).get("drain_off_s");
						theirSoff.setText(soffRow != null
								? at_community_compare.formatTimeOrNa(screen, soffRow.value)
								: screen.getString(R.string.text_not_available));

						// Original (factory design) capacity.
						lib3c_text_view youOrig = screen.findViewById(R.id.cc_you_orig);
						lib3c_text_view theirOrig = screen.findViewById(R.id.cc_theirs_orig);
						youOrig.setText(at_community_compare.formatMah(screen.findValue("orig")));
						int origCommunity = screen.cacheEntry.original;
						// A community original capacity of zero or less is treated as unknown.
						if (origCommunity > 0) {
							theirOrig.setText(at_community_compare.formatMah(origCommunity));
						} else {
							theirOrig.setText(screen.getString(R.string.text_not_available));
						}

						// Contributors footer.
						lib3c_label footnote = screen.findViewById(R.id.cc_contributors);
						// The contributor count shown is the samples value of the entry.
						footnote.setText(screen.getString(R.string.community_compare_contributors, screen.cacheEntry.samples));
					}
				}
				break;

			default:
				// Append the listed entries and start moving them
				Void unused3 = (Void) object;
				@SuppressWarnings("unchecked")
				ArrayList<BackupEntry> existing = (ArrayList<BackupEntry>) this.result;
				BackupEntry[] queried = (BackupEntry[]) data;
				// A null listing starts no move and leaves the static flags untouched.
				if (queried != null) {
					existing.addAll(Arrays.asList(queried));
					Activity context = (Activity) owner;
					ShellFile shellFile = (ShellFile) this.context;
					// Both static charge-limit flags are cleared before the move task is started.
					BatteryStats.iS_CHARGE_LIMIT_CHECKED = false;
					BatteryStats.isChargeLimitActive = false;
					new MoveBackupTask(context, context.getString(R.string.text_moving), existing, shellFile).execute(new Void[0]);
				}
				break;
		}
	}

	@Override
	public final Object doInBackground(Object[] objects) {
		switch (taskType) {
			case 1: {
				Void[] unused = (Void[]) objects;
				Activity context = (Activity) this.context;
				IconSettings adapter = (IconSettings) owner;
				// The cache is opened for each call and closed at the end of this case.
				NameCache cache = new NameCache(adapter.context, 1);
				ItemDescriptor descriptor = (ItemDescriptor) data;
				String key = descriptor.value;
				// Looks for a stored drawable first, under "hue." plus the descriptor value. On a
				// cache hit, the package manager is skipped.
				result = cache.get("hue." + key);
				if (result == null) {
					// The key is expected as "package/class". For example, "com.a/com.a.Main"
					// splits into package "com.a" and class "com.a.Main". A key with no slash
					// leaves result null, and nothing is cached.
					int index = key.indexOf('/');
					if (index != -1) {
						String packageName = key.substring(0, index);
						String className = key.substring(index + 1);
						try {
							Drawable drawable = context.getPackageManager().getActivityIcon(new ComponentName(packageName, className));
							result = drawable;
							// Adapters at version 3 or above get the badged drawable instead of
							// the raw icon.
							if (adapter.version >= 3) {
								result = IconHelper.badge(context, drawable, adapter.density, this);
							}
						} catch (PackageManager.NameNotFoundException ignored) {
						}
					}
					// Only a found icon is cached, stored with its intrinsic size.
					if ((Drawable) result != null) {
						cache.put("hue." + key, (Drawable) result, ((Drawable) result).getIntrinsicWidth(), ((Drawable) result).getIntrinsicHeight());
					}
				}
				cache.close();
				break;
			}
			case 2: {
				// Load the translation table
				lib3c_translate[] activities = (lib3c_translate[]) objects;
				lib3c_translate activity = (lib3c_translate) owner;
				// The bundled key list is copied from assets into the app data directory and then
				// read from there.
				String out = activity.getApplicationInfo().dataDir + "/translations.txt";
				String in = "translations.txt";
				ScalarHelper.copyAsset(activity, in, out);
				// Builds the per-locale translation file path, ending in language "-" country
				// ".txt", for example "fr-FR.txt".
				String outlang = ErrorMapper.startPath(out, ".").append(activity.locale.getLanguage()).append("-").append(activity.locale.getCountry()).append(".txt").toString();
				result = TextFiles.readLines(out);
				List<String> validated = new ArrayList<>();
				Context applicationContext = activity.getApplicationContext();
				String packageName = applicationContext.getPackageName();
				// Keeps only keys that have a string resource in this package. getIdentifier
				// returns 0 for unknown names.
				for (String key : (String[]) result) {
					if (applicationContext.getResources().getIdentifier(key, "string", packageName) > 0) {
						validated.add(key);
					}
				}
				result = validated.toArray(new String[0]);
				File outfile = new File(outlang);
				BufferedReader reader = null;
				String[] langStrings;
				try {
					FileInputStream outlangInputStream = new FileInputStream(outfile);
					InputStreamReader outlangFileInputReader = new InputStreamReader(outlangInputStream, StandardCharsets.UTF_8);
					reader = new BufferedReader(outlangFileInputReader, 20);
					List<String> langLines = new ArrayList<>();
					String line;
					while ((line = reader.readLine()) != null) {
						langLines.add(line);
					}
					langStrings = langLines.toArray(new String[0]);
				} catch (IOException e) {
					Log.e("3c.files", "Cannot load array from file " + outfile.getPath());
					langStrings = new String[0];
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (Exception ignored) {
						}
					}
				}
				// Only use the saved translations if they match the installed version
				String locver = langStrings.length > 0 ? langStrings[0] : null;
				if (locver != null && locver.startsWith("version:") && locver.substring(8).equals(lib3c_versioning.getInstalledVersion())) {
					// OKAY
				} else {
					langStrings = null;
				}
				int max = ((String[]) result).length;
				// Every key starts with an empty translation, so data has no null entries.
				data = new String[max];
				for (int i = 0; i < max; i++) {
					((String[]) data)[i] = "";
				}
				if (langStrings != null) {
					for (int i = 1, max2 = langStrings.length; i < max2; i++) {
						int sep = langStrings[i].indexOf(':');
						if (sep != -1) {
							String lanKey = langStrings[i].substring(0, sep);
							String lanValue = langStrings[i].substring(sep + 1);
							int j;
							for (j = 0; j < max; j++) {
								if (((String[]) result)[j].equals(lanKey)) {
									break;
								}
							}
							if (j < max) {
								((String[]) data)[j] = lanValue.replace("\\n", "\n");
							}
						}
					}
				}
				// Relies on execute having been given at least one activity.
				Resources original = activities[0].getResources();
				// Get en version
				Configuration conf = original.getConfiguration();
				// The configuration is copied so that changing the locale does not touch the
				// activity's own configuration.
				conf = new Configuration(conf);
				conf.locale = Locale.US;
				// A Resources built with Locale.US returns the English strings for each key.
				Resources english = new Resources(original.getAssets(), original.getDisplayMetrics(), conf);
				max = ((String[]) result).length;
				context = new String[max];
				for (int i = 0; i < max; i++) {
					int id = english.getIdentifier(((String[]) result)[i], "string", activities[0].getPackageName());
					// A key with no English resource leaves its entry null. A lookup failure
					// stores "".
					if (id != 0) {
						try {
							((String[]) context)[i] = english.getString(id);
						} catch (Exception e) {
							((String[]) context)[i] = "";
						}
					}
				}
				// Get default local version
				conf.locale = activities[0].locale;
				new Resources(english.getAssets(), english.getDisplayMetrics(), conf);
				// get local version (one we are editing)
				ArrayList<Integer> defaulted = new ArrayList<>();
				ArrayList<Integer> localized = new ArrayList<>();
				ArrayList<Integer> defined = new ArrayList<>();
				// Sorts each key into one group. "defined": a saved translation exists and differs
				// from the current localized string. "defaulted": otherwise, when the English text
				// is null or equals the localized string. "localized": all remaining keys.
				// Example: saved "", English "Save", localized "Enregistrer" puts the key in
				// "localized".
				for (int i = 0; i < max; i++) {
					String m_localized_string;
					int m_localized_value = activities[0].getResources().getIdentifier(((String[]) result)[i], "string", activities[0].getPackageName());
					if (m_localized_value != 0) {
						try {
							m_localized_string = activities[0].getString(m_localized_value);
						} catch (Exception exception) {
							m_localized_string = "";
						}
					} else {
						m_localized_string = "";
					}
					if (((String[]) data)[i] == null || ((String[]) data)[i].isEmpty() || ((String[]) data)[i].equals(m_localized_string)) {
						if (((String[]) context)[i] == null || ((String[]) context)[i].equals(m_localized_string)) {
							defaulted.add(i);
						}
						else {
							localized.add(i);
						}
					}
					else {
						defined.add(i);
					}
				}
				// Display order: defaulted, then defined, then localized
				int l = 0;
				int defaults_size = defaulted.size();
				// The three groups split 0..max-1 between them, so extra ends up holding every
				// index exactly once.
				extra = new int[max];
				for (int i = 0; i < defaults_size; i++, l++) {
					((int[]) extra)[l] = defaulted.get(i);
				}
				int defined_size = defined.size();
				for (int i = 0; i < defined_size; i++, l++) {
					((int[]) extra)[l] = defined.get(i);
				}
				int localized_size = localized.size();
				for (int i = 0; i < localized_size; i++, l++) {
					((int[]) extra)[l] = localized.get(i);
				}
				break;
			}
			case 0: {
				// Fetch community comparison data
				Void[] unused = (Void[]) objects;
				at_community_compare screen = (at_community_compare) owner;
				Context appCtx = screen.getApplicationContext();
				// Build the request metadata once.
				if (screen.results == null) {
					Battery model = BatteryLookup.findBattery(appCtx);
					if (model != null) {
						BatteryLookup bi = BatteryLookup.loadInfo(appCtx, model);
						String manufacturer = Build.MANUFACTURER;
						String brandModel = Build.MODEL;
						String deviceName = DeviceNameUtil.getMarketingName(appCtx);
						int capacity = BatteryLookup.getCapacity(appCtx, model);
						data = XmlReports.buildRequestInfo(appCtx, deviceName, model, bi.model, capacity, Build.VERSION.SDK_INT,  0);
					}
				}

				String anchor = (String) extra;
				// "p" is used as the slot only when no anchor was given.
				String upperKey = anchor == null ? "p" : null;
				SharedPreferences prefs = appCtx.getSharedPreferences("lib3c_community", Context.MODE_PRIVATE);
				String installationId = prefs.getString("iid", null);
				CommunityResult fetched = null;
				// The request is sent only when an installation id is stored and the device has
				// internet capability.
				if (installationId != null && RequestSigner.hasInternetCapability(appCtx)) {
					String uid = installationId;
					// Compare against an explicit model key, or against the device's own slot.
					String body = anchor != null
							? "{\"v\":1,\"k\":\"" + NumberParser.escapeJson(anchor) + "\"}"
							: "{\"v\":1,\"mine\":1,\"slot\":\"" + NumberParser.escapeJson(upperKey) + "\"}";
					ApiResponse response = RequestSigner.postSignedRequest("compare", uid, body, true);
					String text = response.body;
					// Any non-200 code, a null body, a JSON error or "ok" not equal to 1 leaves
					// fetched null.
					if (response.code == 200 && text != null) {
						try {
							JSONObject rootObject = new JSONObject(text);
							if (rootObject.optInt("ok", 0) == 1) {
								fetched = CommunityResult.parse(rootObject);
							}
						} catch (JSONException ignored) {
						}
					}
				}
				result = fetched;
				// Fetch the model list the first time a result is available.
				if (screen.models == null && fetched != null) {
					prefs = appCtx.getSharedPreferences("lib3c_community", Context.MODE_PRIVATE);
					String uid2 = prefs.getString("iid", null);
					List<CommunityModel> parsedModels = Collections.emptyList();
					if (uid2 != null && RequestSigner.hasInternetCapability(appCtx)) {
						ApiResponse mr = RequestSigner.postSignedRequest("models", uid2, "{\"v\":1,\"ff\":0}", true);
						String mtext = mr.body;
						if (mr.code == 200 && mtext != null) {
							try {
								JSONObject mroot = new JSONObject(mtext);
								if (mroot.optInt("ok", 0) == 1) {
									JSONArray arr = mroot.optJSONArray("models");
									if (arr != null) {
										List<CommunityModel> items = new ArrayList<>(arr.length());
										for (int i = 0; i < arr.length(); i++) {
											JSONObject o = arr.optJSONObject(i);
											// Array entries that are not objects, or whose "k" is
											// empty, are skipped. Missing "n", "l" or "m" fall
											// back to 0 or "".
											CommunityModel e = o != null && !o.optString("k", "").isEmpty()
													? new CommunityModel(o.optInt("n", 0), o.optString("k", ""), o.optString("l", ""), o.optString("m", ""))
													: null;
											if (e != null) {
												items.add(e);
											}
										}
										parsedModels = items;
									}
								}
							} catch (JSONException ignored) {
							}
						}
					}
					context = parsedModels;
				}
				break;
			}
			default: {
				// List the backup entries
				Void[] unused3 = (Void[]) objects;
				((ShellFile) context).prepare();
				data = ((ShellFile) extra).listEntries();
				break;
			}
		}
		// Every branch returns null. Results reach onPostExecute only through the fields.
		return null;
	}
}

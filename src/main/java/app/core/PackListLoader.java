/*
 * Loads a remote pack list for the download-packs activity and fills its table, caching each
 * pack's icon on disk. The background step reads the list, filters lines by this app's package
 * name, and publishes -1 so the UI step builds the table. It then handles each entry in turn: it
 * records install state and installed version, downloads a missing icon, decodes it into the
 * activity's bitmap array and publishes the entry's index. The UI step uses that index to find the
 * row and set its icon and its download, update or cancel action.
 */
package app.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ccc71.bmw.R;

import lib3c.notifications.activities.lib3c_download_packs;
import lib3c.ui.widgets.lib3c_progress_bar;
import lib3c.ui.widgets.lib3c_text_view;

public class PackListLoader extends AsyncTaskBase
{
	public final lib3c_download_packs activity;
	public final PackageManager packManager;
	public final TableLayout packTable;
	public final int rowHeight;

	/**
	 * Indexed like packLines after filtering; true when an installed package's name equals the
	 * entry's fourth field.
	 */
	public boolean[] installedFlags;
	public lib3c.notifications.activities.PackageEntry[] packs;
	/**
	 * Stays null if the list download fails, and the UI step takes null as that failure.
	 */
	public String[] packLines;

	public PackListLoader(lib3c_download_packs act)
	{
		super(10);
		activity = act;
		packTable = act.findViewById(R.id.package_list);
		packManager = activity.getPackageManager();
		// For example, a text scale of 1 at density 2 gives (6 + 1) * 2 = 14 px. Text rows use
		// twice this as their minimum height.
		rowHeight = (int) ((6.0f + DisplayUtil.getTextScale()) *
				activity.getResources().getDisplayMetrics().density);
	}

	@Override
	public Object doInBackground(Object[] args) {
		// Fetched once here, then scanned linearly for every entry below.
		List<PackageInfo> installedPackages = packManager.getInstalledPackages(0);
		BufferedReader br = null;
		try {
			URL url = new URL("https://packs.example/notifications_list.txt");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			br = new BufferedReader(new InputStreamReader(conn.getInputStream(), Encodings.utf8));
			List<String> items = new ArrayList<>();
			String line;
			while ((line = br.readLine()) != null) {
				items.add(line);
			}
			br.close();
			conn.disconnect();
			// Assigned only after the whole list is read, so any exception above leaves packLines
			// null.
			packLines = items.toArray(new String[0]);
		} catch (Exception e) {
			Log.w("3c.notifications", "Failed to load package list", e);
			if (br != null) {
				try {
					br.close();
				} catch (IOException ignored) {
				}
			}
		}

		// Unless running as "ccc71.at", only keep the packs that match this app
		String packageName = activity.getPackageName();
		// Lines with three or fewer '|' fields are dropped by this filter, because the fourth
		// field holds the pack's package name.
		if (packLines != null && !packageName.startsWith("ccc71.at")) {
			List<String> freeLines = new ArrayList<>();
			for (String packLine : packLines) {
				// Returning here skips the -1 update, so the table is never rebuilt for a
				// finishing activity.
				if (activity.isFinishing()) return null;
				String[] packLineSplit = StringUtils3.split(packLine, '|');
				if (packLineSplit.length > 3) {
					String packPackage = packLineSplit[3];
					if (packageName.startsWith("ccc71.bmw")) {
						// Only keep icon packs for this app
						if (packPackage.startsWith("ccc71.bmw.icons.")) {
							freeLines.add(packLine);
						}
					} else if (packageName.startsWith("ccc71.pmw")) {
						// Only keep icon packs for this app, except ".net." ones
						if (packPackage.startsWith("ccc71.pmw.icons") && !packPackage.contains(".net.")) {
							freeLines.add(packLine);
						}
					} else {
						// Keep everything
						freeLines.add(packLine);
					}
				}
			}
			packLines = freeLines.toArray(new String[0]);
		}

		// Published before the null check so that a failed load still reaches the UI step, which
		// then shows the failure text.
		publishProgress(new Integer[]{-1});
		if (packLines == null) return null;

		int packCount = packLines.length;
		// These three arrays share packLines' indexing, so a published index names the same entry
		// in each.
		activity.iconBitmaps = new Bitmap[packCount];
		installedFlags = new boolean[packCount];
		packs = new lib3c.notifications.activities.PackageEntry[packCount];
		for (int i = 0; i < packCount && !activity.isFinishing(); i++) {
			// Strip trailing carriage return
			if (packLines[i].endsWith("\r")) {
				packLines[i] = packLines[i].substring(0, packLines[i].length() - 1);
			}
			String[] packLineSplit = StringUtils3.split(packLines[i], '|');
			// Ignore malformed entries
			if (packLineSplit.length <= 3) {
				// A skipped entry keeps null in packs and false in installedFlags and publishes no
				// progress, so its row keeps the loading icon.
				continue;
			}
			// Fields used: 0 the pack file path, 1 the icon URL, 2 the display name, 3 the package
			// name, 4 an optional integer kept as sortOrder.
			String packServerPath = packLineSplit[1];
			packServerPath = packServerPath.replace("http:", "https:");
			String packPackage = packLineSplit[3];

			int installedVersion = 0;
			boolean packInstalled = false;
			// compareTo returning 0 means the names are equal; the first match supplies the
			// version.
			for (int j = 0, installedPackagesSize = installedPackages.size(); j < installedPackagesSize; j++) {
				PackageInfo pack = installedPackages.get(j);
				if (pack.applicationInfo.packageName.compareTo(packPackage) == 0) {
					installedVersion = pack.versionCode;
					packInstalled = true;
					break;
				}
			}
			installedFlags[i] = packInstalled;
			packs[i] = new lib3c.notifications.activities.PackageEntry(null);
			packs[i].filePath = packLineSplit[0].replace("http:", "https:");
			packs[i].packageName = packPackage;
			// A non-numeric fifth field throws, and the exception is ignored, leaving sortOrder as
			// the constructor set it.
			try {
				if (packLineSplit.length > 4) {
					packs[i].sortOrder = Integer.parseInt(packLineSplit[4]);
				} else {
					packs[i].sortOrder = 0;
				}
			} catch (Exception ignored) {
			}
			// Holds the installed versionCode, or 0 when the pack is not installed; the UI step
			// compares it with sortOrder.
			packs[i].position = installedVersion;

			// Get icon
			int pos = packServerPath.lastIndexOf('/');
			File bmFile = new File(activity.getApplicationInfo().dataDir + "/cache/" +
					packServerPath.substring(pos + 1));
			File bmDir = bmFile.getParentFile();

			if (bmDir != null && !bmDir.exists()) {
				bmDir.mkdirs();
			}
			// An existing cached file is reused as it is, while a failed download deletes the
			// partial file so a later run tries again.
			if (!bmFile.exists()) {
				try {
					URL urlConn = new URL(packServerPath);
					HttpURLConnection conn = (HttpURLConnection) urlConn.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					DocumentUtils.copyStream(is, new FileOutputStream(bmFile));
				} catch (Exception e) {
					Log.w("3c.notifications", new StringBuilder("Failed to download image for pack ").append(packLineSplit[2]).toString(), e);
					bmFile.delete();
				}
			}
			if (activity.isFinishing()) return null;
			try {
				// If the file is missing the open throws and is logged, and this entry publishes
				// no progress.
				FileInputStream fin = new FileInputStream(bmFile);
				activity.iconBitmaps[i] = BitmapFactory.decodeStream(fin, null, new BitmapFactory.Options());
				fin.close();
				// Published even when decoding returned null; the UI step checks for that before
				// setting the bitmap.
				publishProgress(new Integer[]{i});
			} catch (Exception e) {
				Log.w("3c.notifications", new StringBuilder("Failed to load image for pack ").append(packLineSplit[2]).toString(), e);
			}
		}
		return null;
	}

	@Override
	public void onProgressUpdate(Object[] args) {
		Integer[] progress = (Integer[]) args;
		if (activity.isFinishing()) return;
		// A null list means loading failed, and the table is replaced by one centred failure
		// message.
		if (packLines == null) {
			packTable.removeAllViews();
			TextView failed = new lib3c_text_view(activity);
			failed.setText(R.string.failed_loading_packages);
			failed.setTextSize(DisplayUtil.getTextSize());
			failed.setGravity(Gravity.CENTER);
			packTable.addView(failed, new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
		} else if (progress[0] == -1) {
			packTable.removeAllViews();
			// Each entry adds two children, its row and then a hidden progress bar, so entry i's
			// row is table child i*2.
			for (int i = 0, packLinesLength = packLines.length; i < packLinesLength; i++) {
				try {
					String[] packLineSplit = StringUtils3.split(packLines[i], '|');

					TableRow row = new TableRow(activity);
					// The pack file path tags the row.
					row.setTag(packLineSplit[0]); // Unique identifier
					row.setPadding(4, 4, 4, 4);
					// Zebra striping
					if (i % 2 == 0) {
						row.setBackgroundColor(activity.themeStyle);
					}
					ImageView icon = new AppCompatImageView(activity);
					icon.setImageResource(R.drawable.loading);
					// Row children are, in order: 0 the pack icon, 1 the name text, 2 the action
					// icon.
					row.addView(icon, activity.rowParams);
					TextView text = new lib3c_text_view(activity);
					text.setText(packLineSplit[2]);
					text.setTextSize(DisplayUtil.getTextSize()); // sp
					// Twice the constructor's rowHeight, for example 28 px for a text scale of 1
					// at density 2.
					text.setMinHeight(rowHeight * 2);
					text.setGravity(Gravity.CENTER_VERTICAL);
					row.addView(text, activity.weightedRowParams);
					icon = new AppCompatImageView(activity);
					row.addView(icon, activity.rowParams);
					packTable.addView(row);

					ProgressBar progress_dl = new lib3c_progress_bar(activity, null);
					progress_dl.setIndeterminate(false);
					progress_dl.setMax(100);
					progress_dl.setProgress(0);
					progress_dl.setVisibility(View.GONE);
					packTable.addView(progress_dl);
				} catch (Exception ignored) {
				}
			}
		} else {
			// Relies on the two-children-per-entry layout built by the -1 update.
			TableRow row = (TableRow) packTable.getChildAt(progress[0] * 2);
			ImageView icon = (ImageView) row.getChildAt(0);
			if (activity.iconBitmaps != null && activity.iconBitmaps[progress[0]] != null) {
				icon.setImageBitmap(activity.iconBitmaps[progress[0]]);
			}

			if (installedFlags != null && packs != null) {
				if (installedFlags[progress[0]]) {
					// An installed pack whose position is 0 gets a download icon; one with a
					// version below sortOrder gets a replay icon. For example, installed 3 with
					// sortOrder 5 shows replay, while installed 5 with sortOrder 5 falls to the
					// cancel branch.
					if (packs[progress[0]].position == 0 ||
							packs[progress[0]].position < packs[progress[0]].sortOrder) {
						icon = (ImageView) row.getChildAt(2);
						if (activity.lightTheme)
							icon.setImageResource(packs[progress[0]].position == 0 ? R.drawable.ic_cloud_download_black : R.drawable.av_replay_light);
						else
							icon.setImageResource(packs[progress[0]].position == 0 ? R.drawable.ic_cloud_download_white : R.drawable.av_replay);
						// The id equals the row's child index, the same index*2 used to find the
						// row.
						icon.setId(progress[0] * 2);
						icon.setTag(packs[progress[0]]);
						icon.setOnClickListener(activity.downloadListener);
					} else {
						icon = (ImageView) row.getChildAt(2);
						if (activity.lightTheme) {
							icon.setImageResource(R.drawable.navigation_cancel_light);
						} else {
							icon.setImageResource(R.drawable.navigation_cancel);
						}
						icon.setId(progress[0] * 2);
						if (packs != null) {
							icon.setTag(packs[progress[0]]);
						}
						icon.setOnClickListener(activity.cancelListener);
					}
				} else {
					// Packs that are not installed always get a download icon tied to
					// downloadListener.
					ImageView installIcon = (ImageView) row.getChildAt(2);
					if (activity.lightTheme)
						installIcon.setImageResource(R.drawable.ic_cloud_download_black);
					else
						installIcon.setImageResource(R.drawable.ic_cloud_download_white);
					installIcon.setId(progress[0] * 2);
					installIcon.setTag(packs[progress[0]]);
					installIcon.setOnClickListener(activity.downloadListener);
				}
			}
		}
	}

	/**
	 * Nothing is done on completion, because the rows are already filled by the progress updates.
	 */
	@Override
	public void onPostExecute(Object result) {
	}
}

/*
 * Background job selected by the mode set in the constructor. Mode 0 loads app tags from
 * TagDatabase, builds a sorted category list and a per-category state map, then fills the filter
 * dialog's grid. Mode 1 writes a given policy string to a file and shows a confirmation dialog.
 * Mode 2 writes the current widget's config to a timestamped cache file and zips it. Mode 3 takes
 * the default branch, writing one file per widget and zipping them all. The untyped fields change
 * meaning per mode, and merge records whether a write succeeded.
 */
package app.core;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.util.Log;

import ccc71.bmw.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import lib3c.ui.apps.lib3c_filter_dialog;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.widgets.lib3c_full_size_grid_view;
import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public final class WidgetTask extends BackgroundTask2 {
	public final int mode;
	public final Object owner;
	/**
	 * Mode 0: category list; mode 1: text to write; mode 2: zip target; mode 3: the files written.
	 */
	public Object list;
	/**
	 * Mode 0: filter string; modes 1 and 2: output file path; mode 3: the settings activity.
	 */
	public Object path;
	/**
	 * Mode 0: when true the filter string is not applied; other modes: set true after a successful
	 * write.
	 */
	public boolean merge;
	/**
	 * Mode 0: category-to-state map; modes 1 and 2: the settings activity; mode 3: zip target.
	 */
	public Object map;

	public WidgetTask(lib3c_filter_dialog parent, boolean allowAll, String filter) {
		mode = 0;

		owner = parent;
		merge = allowAll;
		path = filter;
		list = new ArrayList<>();
		map = new HashMap<>();
	}

	// Save Widget policy
	public WidgetTask(lib3c_widget_prefs parent, String fileName, String widget_policy, lib3c_ui_settings context) {
		mode = 1;

		owner = parent;
		path = fileName;
		list = widget_policy;
		map = context;
	}

	// mode 3 exports all widgets, any other mode only the current one
	public WidgetTask(lib3c_widget_prefs parent, lib3c_ui_settings settings, int mode) {
		this.mode = mode;

		owner = parent;
		if (mode == 3) {
			path = settings;
			list = new ArrayList<>();
		} else {
			map = settings;
		}
	}

	@Override
	public final Object doInBackground(Object... params) {
		switch (mode) {
			case 0:
				HashMap<String, Integer> excluded = (HashMap<String, Integer>) map;
				// load tags
				TagDatabase tagDatabase = new TagDatabase(((lib3c_filter_dialog) owner).getApplicationContext());

				ArrayList<String> categories = (ArrayList<String>) list;

				HashMap<String, String> tagSet = tagDatabase.tagMap;

				Cursor cursor = null;
				// The tags table is queried only when tagMap is empty; otherwise the preloaded map
				// is used as is.
				if (tagSet.size() == 0) {
					try {
						cursor = tagDatabase.getDatabase().query("tags", new String[]{"package", "tags", "updated"},
								null, null, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							do {
								String pkg = cursor.getString(cursor.getColumnIndex("package"));
								String tags = cursor.getString(cursor.getColumnIndex("tags"));
								Long updated = cursor.getLong(cursor.getColumnIndex("updated"));
								tagDatabase.updatedMap.put(pkg, updated);
								tagSet.put(pkg, tags);
							} while (cursor.moveToNext());
						}
					} catch (Exception e) {
						Log.e("3c.apps", "Failed to load tags", e);
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}

				// Splits each comma-separated value and keeps the first occurrence of each tag, so
				// "a,b" and "b,c" give [a, b, c] before sorting.
				ArrayList<String> allCategories = new ArrayList<>();
				for (String tags : tagSet.values()) {
					if (tags == null || tags.length() == 0)
						continue;
					for (String tag : tags.split(",")) {
						if (!allCategories.contains(tag)) {
							allCategories.add(tag);
						}
					}
				}
				String[] array = allCategories.toArray(new String[0]);
				Arrays.sort(array, new TagComparator(1, tagDatabase));
				categories.addAll(Arrays.asList(array));

				// Every category starts at 0, and the filter below then overrides entries.
				for (String category : categories) {
					excluded.put(category, 0);
				}

				if (!merge) {
					// "-x" sets x to -1 and any other entry to 1, so "games,-tools" gives games=1
					// and tools=-1. Filter tags missing from the database are still added, and an
					// empty filter adds an empty-string key set to 1.
					for (String tag : ((String)path).split(",")) {
						if (tag.startsWith("-"))
							excluded.put(tag.substring(1), -1);
						else
							excluded.put(tag, 1);
					}
				}

				tagDatabase.close();
				break;
			case 1:
				// save file
				String path_str = (String) path;
				File dest = new File(path_str);
				// Parent directories are created first; a failed mkdirs is not checked and ends as
				// the FileWriter IOException.
				if (dest.getParentFile() != null) {
					if (!dest.getParentFile().exists()) {
						dest.getParentFile().mkdirs();
					}
				}
				BufferedWriter out = null;
				try {
					out = new BufferedWriter(new FileWriter(path_str), 100);
					out.write((String) list);
					out.close();
					// Set only after write and close succeed, so a swallowed IOException leaves it
					// false and onPostExecute shows the failure toast. The second close in finally
					// does nothing on an already closed BufferedWriter.
					merge = true;
				} catch (IOException e) {
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
					}
				}
				break;
			case 2:
				String policy = ((lib3c_widget_prefs)owner).buildConfigString(lib3c_widget_base_prefs.widgetId);

				lib3c_ui_settings context2 = (lib3c_ui_settings) map;
				int widgetId = WidgetHelper.getWidgetType2(context2, lib3c_widget_base_prefs.widgetId);
				// Name is the formatted widget type, an underscore and the current time in
				// fileStampFormat, inside the cache folder of the base directory.
				path = DisplayUtil.getBaseDir(context2) + "/cache/" + StringUtils.formatNumber(widgetId) + "_" + FormatUtils.fileStampFormat.format(new Date());
				// list now holds the zip target that onPostExecute passes to ZipJob.
				list = FileFactory.create(DisplayUtil.getBaseDir(context2).concat("/cache/at_widgets.zip"));

				File dest2 = new File((String) path);
				if (dest2.getParentFile() != null) {
					if (!dest2.getParentFile().exists()) {
						dest2.getParentFile().mkdirs();
					}
				}
				BufferedWriter out2 = null;
				try {
					out2 = new BufferedWriter(new FileWriter((String) path), 100);
					out2.write(policy);
					out2.close();
					merge = true;
				} catch (IOException e) {
				} finally {
					try {
						if (out2 != null) {
							out2.close();
						}
					} catch (IOException e) {
					}
				}
				break;
			default:
				lib3c_ui_settings context3 = (lib3c_ui_settings) path;
				// map holds the single zip target that receives every per-widget file.
				map = FileFactory.create(DisplayUtil.getBaseDir(context3).concat("/cache/at_widgets.zip"));
				lib3c_widget_base.ensureInitialized(context3);
				ArrayList<Integer> ids = lib3c_widget_base.widgetIds;
				// One file is written per widget id. list receives every path written in full, and
				// merge turns true as soon as any single write succeeds.
				for (int id : ids) {
					String policy2 = ((lib3c_widget_prefs)owner).buildConfigString(id);

					int widgetId2 = WidgetHelper.getWidgetType2(context3, id);
					String path2 = DisplayUtil.getBaseDir(context3) + "/cache/" + StringUtils.formatNumber(widgetId2) + "_" + FormatUtils.fileStampFormat.format(new Date());
					// When a file with that name already exists, such as a second widget of the
					// same type in the same timestamp, the widget id is appended.
					if (new File(path2).exists()) {
						path2 = path2 + "_" + id;
					}

					File dest3 = new File(path2);
					if (dest3.getParentFile() != null) {
						if (!dest3.getParentFile().exists()) {
							dest3.getParentFile().mkdirs();
						}
					}
					BufferedWriter out3 = null;
					try {
						out3 = new BufferedWriter(new FileWriter(path2), 100);
						out3.write(policy2);
						out3.close();
						((ArrayList<ShellFile>)list).add(FileFactory.create(path2));
						merge = true;
					} catch (IOException e) {
					} finally {
						try {
							if (out3 != null) {
								out3.close();
							}
						} catch (IOException e) {
						}
					}
				}
				break;
		}
		return null;
	}

	@Override
	public final void onPostExecute(Object v) {
		ArrayList<String> filteredCategories;
		switch (mode) {
			case 0:
				lib3c_filter_dialog parent = (lib3c_filter_dialog) owner;
				lib3c_full_size_grid_view mListView = (lib3c_full_size_grid_view) parent.findViewById(R.id.gv_data);

				// Landscape shows three columns, any other orientation two.
				int columns = parent.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
				mListView.setNumColumns(columns);

				filteredCategories = (ArrayList<String>) list;

				HashMap<String, Integer> disabledCategories = (HashMap<String, Integer>) map;

				GridAdapter adapter = new GridAdapter(parent, filteredCategories, disabledCategories);
				// allowAll is forced true here whatever flag was passed to the constructor.
				adapter.allowAll = true;
				adapter.owner = parent;
				mListView.setAdapter(adapter);
				break;
			case 1:
				String widget_save_file = (String) path;
				lib3c_ui_settings context = (lib3c_ui_settings) map;
				if (merge) {
					String widgetSaved = ((lib3c_widget_prefs) owner).getString(R.string.text_widget_saved) + " " + widget_save_file;
					PermissionDialog confirmWidgetDialog = new PermissionDialog(context,
							widgetSaved,
							new PreferenceClickListener(context, widget_save_file, 3));
					// The negative button's label becomes OK, so it reads as an acknowledgement.
					confirmWidgetDialog.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(android.R.string.ok);
					confirmWidgetDialog.show();
				} else {
					ToastUtils.showToast(context, R.string.text_widget_saved_ko);
				}
				break;
			case 2:
				context = (lib3c_ui_settings) map;
				if (merge) {
					// ZipJob takes a list, so the single written file is wrapped in one.
					ArrayList<ShellFile> files = new ArrayList<>(1);
					files.add(FileFactory.create((String) path));
					ZipJob zip = new ZipJob((FileHandle) list, new ColorClickListener(12, this, context));
					zip.setInput(files);
					Preconditions.execute(context, zip);
				} else {
					ToastUtils.showToast(context, R.string.text_widget_saved_ko);
				}
				break;
			default:
				// This local shadows the field for the rest of the branch.
				boolean merge = (boolean) this.merge;
				context = (lib3c_ui_settings) path;
				if (merge) {
					// Every file collected in list goes into the one zip held in map.
					ZipJob zip = new ZipJob((FileHandle) map, new ColorClickListener(13, this, context));
					zip.setInput((ArrayList<ShellFile>) list);
					Preconditions.execute(context, zip);
				} else {
					ToastUtils.showToast(context, R.string.text_widget_saved_ko);
				}
				break;
		}
	}
}

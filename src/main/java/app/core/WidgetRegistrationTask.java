package app.core;

import ccc71.bmw.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * Exports widget settings, by mode: 3 those of every widget, 2 those of the widget being edited,
 * each into a file of the cache folder, then zips them and shares the archive (ColorClickListener
 * 12 and 13). The untyped fields hold different objects in each mode, so every read casts back to
 * the type its constructor stored.
 */
public final class WidgetRegistrationTask extends BackgroundTask2 {
	public final int mode;
	public final Object owner;
	public Object list;
	public Object path;
	public boolean merge;
	public Object map;

	// mode 3 exports all widgets, any other mode only the current one
	public WidgetRegistrationTask(lib3c_widget_prefs parent, lib3c_ui_settings settings, int mode) {
		// In mode 3 the settings go into path, otherwise into map. onPostExecute reads them back
		// from the same field.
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
			case 2:
				String policy = ((lib3c_widget_prefs)owner).buildConfigString(lib3c_widget_base_prefs.widgetId);

				lib3c_ui_settings context2 = (lib3c_ui_settings) map;
				int widgetId = WidgetHelper.getWidgetType2(context2, lib3c_widget_base_prefs.widgetId);
				// The name is the formatted widget type plus a time stamp, placed in the cache
				// folder under the base directory.
				path = DisplayUtil.getDataPath(context2) + "/cache/" + StringUtils.formatNumber(widgetId) + "_" + FormatUtils.fileStampFormat.format(new Date());
				// The zip target is created here, and onPostExecute packs the single written file
				// into it.
				list = FileFactory.create(DisplayUtil.getDataPath(context2).concat("/cache/at_widgets.zip"));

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
				map = FileFactory.create(DisplayUtil.getDataPath(context3).concat("/cache/at_widgets.zip"));
				lib3c_widget_base.ensureInitialized(context3);
				ArrayList<Integer> ids = lib3c_widget_base.widgetIds;
				// One file is written per widget id. list receives every path written in full, and
				// merge turns true as soon as any single write succeeds.
				for (int id : ids) {
					String policy2 = ((lib3c_widget_prefs)owner).buildConfigString(id);

					int widgetId2 = WidgetHelper.getWidgetType2(context3, id);
					String path2 = DisplayUtil.getDataPath(context3) + "/cache/" + StringUtils.formatNumber(widgetId2) + "_" + FormatUtils.fileStampFormat.format(new Date()) + "_" + id;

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
		switch (mode) {
			case 2:
				lib3c_ui_settings context = (lib3c_ui_settings) map;
				if (merge) {
					ArrayList<ShellFile> files = new ArrayList<>(1);
					files.add(FileFactory.create((String) path));
					// Only the one file written in doInBackground is zipped, into the target
					// created there.
					ZipJob zip = new ZipJob((BackupEntry) list, new ColorClickListener(12, this, context));
					zip.setInput(files);
					Preconditions.execute(context, zip);
				} else {
					ToastUtils.showToast(context, R.string.text_widget_saved_ko);
				}
				break;
			default:
				boolean merge = this.merge;
				context = (lib3c_ui_settings) path;
				if (merge) {
					ZipJob zip = new ZipJob((BackupEntry) map, new ColorClickListener(13, this, context));
					zip.setInput((ArrayList<ShellFile>) list);
					Preconditions.execute(context, zip);
				} else {
					ToastUtils.showToast(context, R.string.text_widget_saved_ko);
				}
				break;
		}
	}
}

package app.core;

import lib3c.ui.settings.lib3c_ui_settings;

import ccc71.bmw.R;

/**
 * Takes the data folder chosen in the folder dialog of the data-folder setting: makes it the
 * data folder, and offers to move the files when it differs from the folder used before.
 */
public final class PathSelectedListener {
    public final BatteryExportTask task;

    public PathSelectedListener(BatteryExportTask task) {
        this.task = task;
    }

    public void onPathSelected(String path) {
        lib3c_ui_settings context = (lib3c_ui_settings) ((WatchAlarmManager) task.owner).context;
        AppPaths.setDataFolder(path.endsWith("/") ? path : path + "/");
        ShellFile newFolder = FileFactory.get(AppPaths.getDataFolder(context));
        ShellFile oldFolder = FileFactory.get((String) task.data);
        if (!oldFolder.isSameAs(newFolder)) {
            new PermissionDialog(context, 67, context.getString(R.string.yes_no_move_app_data),
                    new MoveDataAction(context, oldFolder, newFolder, 0), true, false);
        }
    }
}

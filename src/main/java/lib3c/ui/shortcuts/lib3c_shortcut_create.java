package lib3c.ui.shortcuts;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.BaseActivity;
import app.core.ItemDescriptor;
import app.core.MultiTask;
import app.core.ShortcutItem;
import app.core.ThemeHelper;

import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Collections;

import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_expandable_list_view;

/**
 * Picks one of the app's shortcuts and returns it. Asked with CREATE_SHORTCUT it returns a home
 * screen shortcut (pinned on Android 8 and up when "add_home" is set); asked by the app's own
 * settings ("no.input", or "ccc71.at.get.notif.shortcut" for the notification) it returns the
 * shortcut id in "ccc71.shortcut.ID". MultiTask 19 loads the shortcuts and builds the list.
 */
public class lib3c_shortcut_create extends BaseActivity implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener, View.OnClickListener, lib3c_drop_down.OnItemSelectedListener {
    // Requirements of a shortcut (ItemDescriptor.minValue): Android 5.1, Android 6
    public static final int REQUIRES_22 = 0x2000;
    public static final int REQUIRES_23 = 0x1000;

    public lib3c_expandable_list_view listView;
    public AppCompatImageView editButton;
    // The shortcut being edited, when the screen was opened on one
    public Intent editIntent;
    public int shortcutId = -1;
    public int theme;
    public int iconColor;
    public boolean themeSelectable;
    public boolean notificationShortcut;
    public boolean editMode;
    public boolean allShortcuts;

    /**
     * The shortcuts this device can open: those needing a newer Android are left out.
     */
    public static ItemDescriptor[] getShortcuts() {
        ArrayList<ItemDescriptor> list = new ArrayList<>();
        for (ItemDescriptor item : ThemeHelper.shortcuts) {
            if ((item.minValue & REQUIRES_22) != 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) continue;
            if ((item.minValue & REQUIRES_23) != 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) continue;
            list.add(item);
        }
        return list.toArray(new ItemDescriptor[0]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        notificationShortcut = intent != null && "ccc71.at.get.notif.shortcut".equals(intent.getAction());
        themeSelectable = intent == null || !intent.getBooleanExtra("no.theming", false);
        // The app's own pickers may offer every shortcut; the launcher only those this device opens
        allShortcuts = intent != null && intent.getBooleanExtra("no.input", false);
        editIntent = intent != null ? (Intent) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT) : null;
        editMode = editIntent != null;
        new MultiTask(19, intent, this).execute();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Groups open and close as usual
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Object child = parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        if (!(child instanceof ShortcutItem)) return false;
        ItemDescriptor item = ThemeHelper.getShortcut(((ShortcutItem) child).id);
        if (item == null) return false;
        returnShortcut(item);
        return true;
    }

    public void returnShortcut(ItemDescriptor item) {
        Intent intent = getIntent();
        Intent result = new Intent();
        result.putExtra("ccc71.shortcut.ID", item.type);
        if (intent != null && Intent.ACTION_CREATE_SHORTCUT.equals(intent.getAction()) && !intent.getBooleanExtra("no.input", false)) {
            Intent launch = ThemeHelper.getShortcutIntent(this, item);
            String name = item.order != 0 ? getString(item.order) : getString(R.string.app_name);
            if (intent.getBooleanExtra("add_home", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pinShortcut(item, launch, name);
            } else {
                result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
                result.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, item.flags));
            }
        }
        setResult(RESULT_OK, result);
        finish();
    }

    // Asks the launcher to pin the shortcut, also kept as a dynamic shortcut of the app
    public void pinShortcut(ItemDescriptor item, Intent launch, String name) {
        try {
            ShortcutManager manager = getSystemService(ShortcutManager.class);
            // a pinned shortcut needs an action: the shortcut's own, else VIEW
            if (launch.getAction() == null) launch.setAction(Intent.ACTION_VIEW);
            ShortcutInfo info = new ShortcutInfo.Builder(this, "shortcut_" + item.type)
                    .setShortLabel(name)
                    .setIcon(Icon.createWithResource(this, item.flags))
                    .setIntent(launch)
                    .build();
            manager.addDynamicShortcuts(Collections.singletonList(info));
            if (manager.isRequestPinShortcutSupported()) {
                manager.requestPinShortcut(info, null);
            }
        } catch (Exception e) {
            Log.e("3c.ui", "Failed to pin shortcut " + item.type, e);
        }
    }

    @Override
    public void onItemSelected(lib3c_drop_down view, int position) {
        // The icon theme of the shortcut made
        theme = position;
        if (editButton != null) {
            editButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The edit button returns the shortcut being edited with its current id
        if (v == editButton && shortcutId != -1) {
            ItemDescriptor item = ThemeHelper.getShortcut(shortcutId);
            if (item != null) returnShortcut(item);
        }
    }
}

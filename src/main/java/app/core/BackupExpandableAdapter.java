/*
 * Backs an expandable list of backups. Each group is a key from groupKeys, titled by the entry at
 * the same index in groupTitles, and its children are the BackupEntry array stored under that key
 * in childrenByGroup. The constructor gives every key an empty array, so each group first shows
 * its loading image and a count of zero until that array is replaced. It also starts a MultiTask
 * with this adapter, the keys and the activity. Selection lives in selectedItems: the constructor
 * seeds it from the checked entries, and onCheckedChanged edits it using the entry or entry array
 * tagged on the toggled button, then redraws.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import lib3c.ui.widgets.lib3c_check_box;
import lib3c.ui.widgets.lib3c_full_size_list_view;

public final class BackupExpandableAdapter extends BaseExpandableAdapter implements CompoundButton.OnCheckedChangeListener {
    /**
     * Group positions index both groupKeys and groupTitles, so the two arrays must have the same
     * length and order.
     */
    public final String[] groupKeys;
    public final String[] groupTitles;
    /**
     * Maps a group key to its BackupEntry array. Its size is the group count, and an empty array
     * marks a group whose children are still loading.
     */
    public final HashMap childrenByGroup = new HashMap<>();
    /**
     * Maps a group key to a boolean array parallel to that group's children. A true at index j
     * shows the marker image on child j, and a key with no array shows no markers at all.
     */
    public final HashMap checkedByGroup = new HashMap<>();
    /**
     * Keyed by a child BackupEntry, this and nestedChecked hold that child's sub-entries and their
     * matching flags. They are handed to a BackupChildAdapter only while nestedListsEnabled is
     * set.
     */
    public final HashMap nestedChildren = new HashMap<>();
    public final HashMap nestedChecked = new HashMap<>();
    public final boolean nestedListsEnabled;
    /**
     * An ArrayList, so adding the same entry twice keeps both copies, and remove drops one
     * occurrence.
     */
    public final ArrayList selectedItems = new ArrayList<>();
    /**
     * Every nested BackupChildAdapter receives this same list as the selection it edits.
     */
    public final ArrayList extraSelection = new ArrayList<>();

    public BackupExpandableAdapter(Activity context, String[] groupKeys, String[] groupTitles, BackupEntry[] checked) {
        super(context, true);
        this.groupKeys = groupKeys;
        this.groupTitles = groupTitles;
        this.nestedListsEnabled = false;
        for (String groupKey : groupKeys) {
            this.childrenByGroup.put(groupKey, new BackupEntry[0]);
        }
        if (checked != null) {
            Collections.addAll(this.selectedItems, checked);
        }
        new MultiTask(7, this, groupKeys, context).executeTask(new Void[0]);
    }

    public final Object getChild(int i, int j) {
        // Returns null when the key has no array. A j past the end of the array throws
        // ArrayIndexOutOfBoundsException.
        BackupEntry[] gi = (BackupEntry[]) this.childrenByGroup.get(this.groupKeys[i]);
        if (gi != null) {
            return gi[j];
        }
        return null;
    }

    public final long getChildId(int i, int j) {
        // The id is the child's position, so ids are unique only within one group.
        return j;
    }

    @Override
    public final View getChildView(int i, int j, View view, ViewGroup viewGroup) {
        Context context = this.context;
        if (view == null) {
            // Inflates only when no recycled row is given. Every field below is rewritten, so a
            // recycled row shows nothing from its previous child.
            view = LayoutInflater.from(context).inflate(R.layout.at_select_backup_exp_item, viewGroup, false);
        }
        BackupEntry child = (BackupEntry) getChild(i, j);
        // "a_b" shows as "b (a)", and a name without "_" repeats itself. A name with more parts
        // shows as it is.
        String[] split = child.getName().split("_");
        TextView textView = (TextView) view.findViewById(R.id.tv_version);
        if (split.length == 2) {
            textView.setText(split[1] + " (" + split[0] + ")");
        } else if (split.length == 1) {
            textView.setText(split[0] + " (" + split[0] + ")");
        } else {
            textView.setText(child.getName());
        }
        textView.setTextSize(CommonUtils.getTextSize());
        TextView textView2 = (TextView) view.findViewById(R.id.tv_path);
        textView2.setText(child.getPath());
        textView2.setTextSize(CommonUtils.getTextSize() * 0.7f);
        ((lib3c_check_box) view.findViewById(R.id.cb_backup)).setVisibility(View.GONE);
        AppCompatImageView imageView = (AppCompatImageView) view.findViewById(R.id.img);
        // The marker shows only when the group has a flags array and child j's flag is true.
        boolean[] children = (boolean[]) this.checkedByGroup.get(this.groupKeys[i]);
        if (children == null || !children[j]) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        if (this.nestedListsEnabled) {
            lib3c_full_size_list_view nestedListView = (lib3c_full_size_list_view) view.findViewById(R.id.lv_data);
            if (this.nestedChildren.get(child) != null) {
                // Each bind builds a new adapter from the child's parallel entry and flag arrays.
                // A child with no entries clears the nested list.
                nestedListView.setAdapter(new BackupChildAdapter(context, (BackupEntry[]) this.nestedChildren.get(child), (boolean[]) this.nestedChecked.get(child), this.extraSelection));
            } else {
                nestedListView.setAdapter(null);
            }
        }
        // The tag lets later handlers map the row back to its BackupEntry.
        view.setTag(child);
        return view;
    }

    public final int getChildrenCount(int i) {
        BackupEntry[] gi = (BackupEntry[]) this.childrenByGroup.get(this.groupKeys[i]);
        if (gi != null) {
            return gi.length;
        }
        return 0;
    }

    public final Object getGroup(int i) {
        return this.groupKeys[i];
    }

    public final int getGroupCount() {
        // Counts map entries, which equals groupKeys.length when the keys are distinct.
        return this.childrenByGroup.size();
    }

    public final long getGroupId(int i) {
        return (long) i;
    }

    @Override
    public final View getGroupView(int i, View view, ViewGroup viewGroup) {
        Context context = this.context;
        int index = 0;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.at_select_backup_exp_parent, viewGroup, false);
        }
        String str = this.groupKeys[i];
        BackupEntry[] gi = (BackupEntry[]) this.childrenByGroup.get(str);
        TextView textView = (TextView) view.findViewById(R.id.tv_version);
        textView.setText(this.groupTitles[i]);
        textView.setTextSize(CommonUtils.getTextSize());
        // The path line is written only when the group has an array. An empty array means the
        // children have not arrived, so the loading image shows beside a count of 0.
        if (gi != null) {
            ((ImageView) view.findViewById(R.id.iv_loading)).setVisibility(gi.length == 0 ? View.VISIBLE : View.GONE);
            int length = gi.length;
            while (index < length) {
                BackupEntry backup = gi[index];
                this.selectedItems.contains(backup);
                index++;
            }
            // From here textView points at tv_path, so the smaller size set after this block lands
            // on the path line. Without an array, that size goes to the title instead.
            textView = (TextView) view.findViewById(R.id.tv_path);
            textView.setText(context.getString(R.string.text_x_backups, new Object[]{gi.length}));
        }
        textView.setTextSize(CommonUtils.getTextSize() * 0.7f);
        ((lib3c_check_box) view.findViewById(R.id.cb_backup)).setVisibility(View.GONE);
        // Tagged with the group key so the key can be read back from the row.
        view.setTag(str);
        return view;
    }

    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A button tagged with one BackupEntry toggles that entry, and one tagged with a BackupEntry
     * array toggles the whole array the same way. Any other tag changes nothing.
     */
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Object tag = compoundButton.getTag();
        int i = 0;
        if (tag instanceof BackupEntry) {
            BackupEntry backup = (BackupEntry) tag;
            if (isChecked) {
                this.selectedItems.add(backup);
            } else {
                this.selectedItems.remove(backup);
            }
        } else if (tag instanceof BackupEntry[]) {
            BackupEntry[] backups = (BackupEntry[]) tag;
            int length = backups.length;
            while (i < length) {
                BackupEntry backup2 = backups[i];
                if (isChecked) {
                    this.selectedItems.add(backup2);
                } else {
                    this.selectedItems.remove(backup2);
                }
                i++;
            }
        }
        // Runs for every tag type, so the list redraws even when the selection did not change.
        notifyDataSetChanged();
    }
}

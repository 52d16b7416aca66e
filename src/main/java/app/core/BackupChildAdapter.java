package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import ccc71.bmw.R;

import java.util.ArrayList;

import lib3c.ui.widgets.lib3c_check_box;

/**
 * The backups inside one entry of BackupExpandableAdapter, each with a check box: checking adds
 * the backup to the caller's selection list, which this adapter edits in place. A marker shows on
 * the backups flagged in highlighted.
 */
public final class BackupChildAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    public final Context context;
    public final BackupEntry[] backups;
    public final boolean[] highlighted;
    public final ArrayList selected;

    public BackupChildAdapter(Context context, BackupEntry[] backups, boolean[] highlighted, ArrayList selected) {
        this.context = context;
        this.backups = backups;
        this.highlighted = highlighted;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return backups.length;
    }

    @Override
    public Object getItem(int position) {
        return backups[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.at_select_backup_data_exp_item, parent, false);
        }
        BackupEntry backup = backups[position];
        TextView name = view.findViewById(R.id.tv_path);
        name.setText(backup.getName());
        name.setTextSize(CommonUtils.getTextSize() * 0.7f);

        lib3c_check_box box = view.findViewById(R.id.cb_backup);
        box.setTag(backup);
        // The listener is off while the state is set, so a recycled row does not change the selection
        box.setOnCheckedChangeListener(null);
        box.setChecked(selected.contains(backup));
        box.setOnCheckedChangeListener(this);

        AppCompatImageView marker = view.findViewById(R.id.img);
        marker.setVisibility(highlighted != null && position < highlighted.length && highlighted[position] ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.sep).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        Object backup = button.getTag();
        if (checked) {
            if (!selected.contains(backup)) {
                selected.add(backup);
            }
        } else {
            selected.remove(backup);
        }
    }
}

/*
 * List adapter over backup entries with checkboxes, whose ticks add entries to or remove them from
 * a selection list owned by the caller. Each row is a child container wrapping one backup item
 * view. The container is tagged with the enclosing view group, the position and the id, so a click
 * can be forwarded to itemClickListener as an item click of the surrounding ListView. Clicking a
 * row toggles its checkbox, which updates the selection and redraws the list. A per-index
 * highlight flag shows an image on the row.
 */
package app.core;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Date;

import lib3c.ui.widgets.lib3c_check_box;

public final class BackupChildAdapter extends BaseAdapter
		implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener {
	/**
	 * Indexed like backups, so it must be at least as long.
	 */
	public final   boolean[]    highlighted;
	public final   Context      context;
	public final   BackupEntry[] backups;
	/**
	 * Changed in place by onCheckedChanged; contains and remove rely on BackupEntry equality.
	 */
	public final ArrayList<BackupEntry> selected;

	// Item listener that uses the parent
	public AdapterView.OnItemClickListener itemClickListener;

	public BackupChildAdapter(Context ctx, BackupEntry[] backups, boolean[] highlighted,
			ArrayList<BackupEntry> selected) {
		this.backups = backups;
		this.highlighted = highlighted;
		this.context = ctx;
		this.selected = selected;
	}

	public View bindBackupItem(int i, View convertView, ViewGroup viewGroup) {
		BackupEntry b = backups[i];
		String   s   = b.getName();

		String name;
		String[] parts = s.split("_");
		// Two underscore parts are shown as time then prefix, with dashes in the time turned to
		// colons: "X_10-30-00" becomes "10:30:00 X".
		if (parts.length == 2)
			name = parts[1].replaceAll("-", ":") + ' ' + parts[0];
		else {
			// Any other name goes through StringUtils3.parseLong with 0L and is formatted as a
			// date from that number taken as milliseconds.
			name = FormatUtils.formatDateTime(context, new Date(StringUtils3.parseLong(s, 0L)));
		}

		View ret = convertView;
		if (ret == null) {
			LayoutInflater vi = LayoutInflater.from(context);
			ret = vi.inflate(R.layout.at_select_backup_data_exp_item, viewGroup, false);
			// Set only on inflation; a recycled view keeps its listener.
			ret.setOnClickListener(this);
		}

		TextView dret = ret.findViewById(R.id.tv_path);
		dret.setText(name);
		dret.setTextSize(CommonUtils.getTextSize() * .7f);

		lib3c_check_box cb = ret.findViewById(R.id.cb_backup);
		cb.setTag(b);
		// Detaching the listener first stops the rebind's setChecked from firing onCheckedChanged
		// and editing the selection.
		cb.setOnCheckedChangeListener(null);
		cb.setChecked(selected.contains(b));
		cb.setOnCheckedChangeListener(this);

		AppCompatImageView img = ret.findViewById(R.id.img);
		if (highlighted[i])
			img.setVisibility(View.VISIBLE);
		else
			img.setVisibility(View.GONE);

		return ret;
	}

	public View bindChildView(final int i, View convertView, ViewGroup viewgroup) {
		View ret = convertView;
		if (ret == null) {
			LayoutInflater vi = LayoutInflater.from(viewgroup.getContext());
			ret = vi.inflate(R.layout.at_list_child, viewgroup, false);
			ret.setPadding(5, 2, 5, 2);
		}

		ViewGroup parent = ret.findViewById(R.id.child_content);
		parent.setOnClickListener(this);
		// The id equals the position, matching getItemId.
		parent.setTag(R.id.tag_list_item, new Object[]{viewgroup, i, (long) i});
		parent.setOnTouchListener(this);

		// A recycled container reuses its single item view; a fresh one gets a new view added.
		if (parent.getChildCount() == 1)
			bindBackupItem(i, parent.getChildAt(0), parent);
		else parent.addView(bindBackupItem(i, null, parent));

		ret.setTag(parent.getChildAt(0).getTag());

		final View sep = ret.findViewById(R.id.sep);
		if (i == 0) {
			// The first row has no separator above it.
			sep.setVisibility(View.GONE);
		}
		else {
			sep.setVisibility(View.VISIBLE);
		}

		return ret;
	}

	public void dispatchItemClick(View view) {
		if (itemClickListener != null) {
			Object[] array    = (Object[]) view.getTag(R.id.tag_list_item);
			// The inner backup row carries no tag; its container one level up does.
			if (array == null && view.getParent() instanceof View) {
				view = (View) view.getParent();
				array = (Object[]) view.getTag(R.id.tag_list_item);
			}
			if (array == null)
				return;
			View     view1    = (View) array[0];
			int      position = (Integer) array[1];
			long     id       = (Long) array[2];
			// find the real listview
			for (; view1 != null && !(view1 instanceof ListView); ) {
				view1 = (View) view1.getParent();
			}
			this.itemClickListener.onItemClick((AdapterView<?>) view1, (View) view.getParent(), position, id);
		}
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
		return bindChildView(position, convertView, parent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		Object tag = buttonView.getTag();
		if (tag instanceof BackupEntry) {
			final BackupEntry b = (BackupEntry) tag;
			if (checked)
				selected.add(b);
			else
				selected.remove(b);
		}
		// Runs even when the tag is not a BackupEntry.
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The click may come from the item view, which holds the checkbox, or from its container,
		// so the code looks one level up when needed.
		lib3c_check_box cb = v.findViewById(R.id.cb_backup);
		if (cb == null) {
			v = (View) v.getParent();
			if (v != null)
				cb = v.findViewById(R.id.cb_backup);
		}
		if (cb != null) {
			Log.w("3c.ui", "Found checkbox!");
			// Toggling fires onCheckedChanged, which updates the selection.
			cb.setChecked(!cb.isChecked());
		}
		else
			Log.w("3c.ui", "Cannot find checkbox!");
		// v may now be the parent; dispatchItemClick finds the tagged view itself.
		dispatchItemClick(v);
	}

	@Override
	public boolean onTouch(View v, MotionEvent m) {
		// Returning false leaves the touch unconsumed, so click handling still runs.
		return false;
	}
}

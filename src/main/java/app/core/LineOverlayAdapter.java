/*
 * Backs a list of overlay lines on a settings screen, one row per entry of lines, each row with a
 * preview, a name, and a settings panel that expands to show drop-downs, value bars and colour
 * buttons. A single adapter instance is the listener for every control. Each handler finds its
 * control by view id and gets the edited OverlayLine (or the row position) from the view's tag. It
 * writes the change straight into that object, redraws the row's preview and starts a
 * SaveLineTask. Three shared fields carry state: lines gives what each row shows, order is a
 * permutation that drag-and-drop rewrites and that the SimpleAdapter lookups read, and
 * selectedLines records which rows are expanded. getView dereferences overlay, selectedLines and
 * activityRef, so these must be assigned before the list binds rows.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import ccc71.bmw.R;

import com.terlici.dragndroplist.DragNDropListView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib3c.indicators.prefs.lib3c_line_overlay;
import lib3c.indicators.widgets.ccc71_overlay_line;
import lib3c.indicators.widgets.ccc71_overlay_system_line;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_seek_value_bar;

/**
 * Because one object serves as click, value and drop-down listener for every row, handlers cannot
 * rely on closure state and instead recover their target from tags set in getView.
 */
public final class LineOverlayAdapter extends SimpleAdapter implements View.OnClickListener, lib3c_seek_value_bar.OnValueChangedListener, DropDownListener, ExtendedListAdapter {
    /**
     * Held weakly, so get() can return null once the activity is gone; the colour handlers and
     * onItemSelected check for this, while getView passes the result to the value bars as is.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Expansion is tracked by line object rather than by view, so a recycled row shows the panel
     * state of the line it is now bound to; membership uses OverlayLine's equals.
     */
    public ArrayList<OverlayLine> selectedLines;
    /**
     * Maps a displayed position to an index in the SimpleAdapter data, and is read by
     * getDropDownView, getItemViewType and isEnabled.
     */
    public int[] order;
    public int mode;
    /** The view in a row that starts a drag. */
    public int dragHandleId;

    /**
     * SimpleAdapter keeps its own data list, reached here only through order, while count, items
     * and row views come from lines.
     */
    public LineOverlayAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public void onItemDragNDrop(int which, long fromPosition, int toPosition) {
        // Shifts the entries between the two positions by one and drops the moved entry into the
        // gap. For example, order {a,b,c,d} with which 3 and toPosition 1 becomes {a,b,b,c} after
        // the copy and {a,d,b,c} after the store. With which 0 and toPosition 2 it becomes
        // {b,c,c,d}, then {b,c,a,d}. When the two are equal, only the same value is written back.
        int item = order[which];
        if (which > toPosition) {
            System.arraycopy(order, toPosition, order, toPosition + 1, which - toPosition);
        } else if (which < toPosition) {
            System.arraycopy(order, which + 1, order, which, toPosition - which);
        }
        order[toPosition] = item;
    }

    @Override
    public int getCount() {
        // order must be at least this long, or the order-based lookups below go out of bounds.
        return lines.length;
    }

    @Override
    public @NonNull View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Translates the displayed position through order before SimpleAdapter resolves it against
        // its own data.
        return super.getDropDownView(order[position], convertView, parent);
    }

    public lib3c_line_overlay overlay;
    public OverlayLine[] lines;

    @Override
    public Object getItem(int position) {
        return lines[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a line's id changes whenever the rows are reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(order[position]);
    }

    @Override
    public @NonNull View getView(int position, View view, @NonNull ViewGroup parent) {
        // The overlay screen serves as both the inflation context and the theme target for a new
        // row.
        lib3c_line_overlay overlay = this.overlay;
        OverlayLine overlay_line = lines[position];

        // Listeners and fixed entry arrays are attached only when a row is first inflated.
        // Everything bound to a specific line is set after this block on every call, because a
        // recycled row still holds its previous line's values.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(overlay);
            view = inflater.inflate(R.layout.at_line_overlay_item, parent, false);

            // Remove button
            AppCompatImageView remove_button = view.findViewById(R.id.remove);
            remove_button.setOnClickListener(this);

            // Edit button
            AppCompatImageView edit_button = view.findViewById(R.id.edit);
            edit_button.setOnClickListener(this);

            // Color picker button
            AppCompatImageView color_picker_button = view.findViewById(R.id.color);
            if (DisplayUtil.isThemeEnabled()) {
                color_picker_button.setImageResource(DisplayUtil.isDarkTheme()?R.drawable.ic_color_wheel_white:R.drawable.ic_color_wheel);
            }
            color_picker_button.setOnClickListener(this);

            // Color picker button (charging)
            AppCompatImageView color_picker_button_charging = view.findViewById(R.id.color_charging);
            if (DisplayUtil.isThemeEnabled()) {
                color_picker_button_charging.setImageResource(DisplayUtil.isDarkTheme()?R.drawable.ic_color_wheel_white:R.drawable.ic_color_wheel);
            }
            color_picker_button_charging.setOnClickListener(this);

            // Name button
            TextView name = view.findViewById(R.id.name);
            name.setOnClickListener(this);

            // Width value bar
            lib3c_seek_value_bar svb = view.findViewById(R.id.svb_width);
            svb.setOnValueChanged(this);
            // May pass null if the activity has already been released.
            svb.setDialogContext(activityRef.get());

            // Padding value bar
            svb = view.findViewById(R.id.svb_padding);
            svb.setOnValueChanged(this);
            svb.setDialogContext(activityRef.get());

            // align
            lib3c_drop_down dd = view.findViewById(R.id.dd_align);
            // Entries are shown by index, and ListUtils converts between those indexes and the
            // stored line values.
            dd.setEntries(R.array.array_align);

            // style
            dd = view.findViewById(R.id.dd_style);
            dd.setEntries(R.array.array_style_no_anim);

            // position
            dd = view.findViewById(R.id.dd_position);
            dd.setEntries(R.array.array_position);

            // style charging
            dd = view.findViewById(R.id.dd_style_charging);
            dd.setEntries(R.array.array_style);


            // Theme
            ThemeHelper.applyTheme(overlay, (ViewGroup) view);
        }

        // Fill values
        ccc71_overlay_system_line ovl_view = view.findViewById(R.id.img);
        // The preview is always drawn at a fixed 50 percent.
        ovl_view.setOVL(overlay_line);
        ovl_view.setPercent(50);

        // Expand
        View settings = view.findViewById(R.id.settings);
        if (selectedLines.contains(overlay_line)) {
            settings.setVisibility(View.VISIBLE);
        } else {
            settings.setVisibility(View.GONE);
        }

        WidgetInfo wi;
        wi = WidgetManager.getWidgetById(overlay_line.dataId);
        TextView name = view.findViewById(R.id.name);
        // The name and edit controls carry the row position under tag_position for onClick to
        // index lines, while the other controls carry the OverlayLine itself as their plain tag.
        name.setTag(R.id.tag_position, position);
        if (wi != null) {
            name.setText(wi.name);
        }

        // Remove button
        AppCompatImageView remove_button = view.findViewById(R.id.remove);
        remove_button.setTag(overlay_line);

        // Edit button
        AppCompatImageView edit_button = view.findViewById(R.id.edit);
        edit_button.setTag(R.id.tag_position, position);

        // Color picker button
        AppCompatImageView color_picker_button = view.findViewById(R.id.color);
        color_picker_button.setTag(overlay_line);
        color_picker_button = view.findViewById(R.id.color_charging);
        color_picker_button.setTag(overlay_line);

        // Dropdown align
        lib3c_drop_down dd = view.findViewById(R.id.dd_align);
        dd.setTag(overlay_line);
        // The listener is detached while the stored value is selected, so binding a row does not
        // fire onItemSelected and start a save; it is reattached afterwards.
        dd.setOnItemSelectedListener(null);
        dd.setSelected(ListUtils.indexOfValue(overlay_line.secondaryPosition));
        dd.setOnItemSelectedListener(this);

        // Dropdown style
        dd = view.findViewById(R.id.dd_style);
        dd.setTag(overlay_line);
        dd.setOnItemSelectedListener(null);
        dd.setSelected(ListUtils.indexOfValue(overlay_line.primaryStyle));
        dd.setOnItemSelectedListener(this);

        // Dropdown style charging
        dd = view.findViewById(R.id.dd_style_charging);
        dd.setTag(overlay_line);
        dd.setOnItemSelectedListener(null);
        dd.setSelected(ListUtils.indexOfValue(overlay_line.secondaryStyle));
        dd.setOnItemSelectedListener(this);
        // The charging style and its label appear only for charging lines; INVISIBLE rather than
        // GONE keeps their space, so rows keep the same layout either way.
        if (overlay_line.isCharging()) {
            dd.setVisibility(View.VISIBLE);
            view.findViewById(R.id.lh_style_charging).setVisibility(View.VISIBLE);
            // After the reassignment above, this is the charging colour button, not the main one.
            color_picker_button.setVisibility(View.VISIBLE);
        } else {
            dd.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.lh_style_charging).setVisibility(View.INVISIBLE);
            color_picker_button.setVisibility(View.INVISIBLE);
        }

        // Dropdown position
        dd = view.findViewById(R.id.dd_position);
        dd.setTag(overlay_line);
        dd.setOnItemSelectedListener(null);
        dd.setSelected(ListUtils.indexOfValue(overlay_line.primaryPosition));
        dd.setOnItemSelectedListener(this);

        // Width value bar
        lib3c_seek_value_bar svb = view.findViewById(R.id.svb_width);
        svb.setValue(overlay_line.thickness);
        svb.setTag(overlay_line);

        // Padding value bar
        svb = view.findViewById(R.id.svb_padding);
        svb.setValue(overlay_line.padding);
        svb.setTag(overlay_line);

        return view;
    }

    @Override
    public void onItemSelected(lib3c_drop_down dropDownView, int position) {
        int id = dropDownView.getId();

        OverlayLine ovl = (OverlayLine) dropDownView.getTag();
        // A drop-down that carries no line tag is ignored.
        if (ovl == null) {
            return;
        }
        if (id == R.id.dd_style) {
            // The selected entry index is converted back into the stored value through the
            // ListUtils table for that field, so position must lie within that table.
            ovl.primaryStyle = ListUtils.getValues(5)[position];
        } else if (id == R.id.dd_style_charging) {
            ovl.secondaryStyle = ListUtils.getValues(5)[position];
        } else if (id == R.id.dd_align) {
            ovl.secondaryPosition = ListUtils.getValues(3)[position];
        } else if (id == R.id.dd_position) {
            ovl.primaryPosition = ListUtils.getValues(3)[position];
        }

        // Mode 1 is the save path used after every edit in this adapter.
        new SaveLineTask(this, ovl, 1).execute(new Void[0]);

        // Rebinds every row through the adapter attached to the list, so changes that affect other
        // views, such as the charging controls' visibility, appear at once; the cast requires the
        // activity to be the line overlay screen.
        lib3c_line_overlay overlay = (lib3c_line_overlay) activityRef.get();
        if (overlay != null) {
            DragNDropListView listView = overlay.findViewById(R.id.lv_overlay_lines);
            if (listView != null) {
                LineOverlayAdapter lineOverlayAdapter = (LineOverlayAdapter)listView.getAdapter();
                if (lineOverlayAdapter != null)
                    lineOverlayAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(order[position]);
    }

    @Override
    public void onValueChanged(@NonNull lib3c_seek_value_bar seek_value, int value) {
        int id = seek_value.getId();
        // Depends on getView having tagged the bar with its line before the user can move it.
        OverlayLine ovl_line = (OverlayLine) seek_value.getTag();

        if (id == R.id.svb_padding) {
            ovl_line.padding = value;
        } else if (id == R.id.svb_width) {
            ovl_line.thickness = value;
        }

        // Redraw view
        ViewGroup parent = (ViewGroup) seek_value.getParent().getParent().getParent();
        if (parent != null) {
            ccc71_overlay_system_line ovl_view = parent.findViewById(R.id.img);
            if (ovl_view != null) {
                ovl_view.setOVL(ovl_line);
                ovl_view.setPercent(50);
            }
        }

        // Update data
        SaveLineTask saveLineTask = new SaveLineTask(this, ovl_line, 1);
        saveLineTask.execute(new Void[0]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.name || id == R.id.edit) {
            // The name and edit controls sit two levels below the view that holds the settings
            // panel.
            ViewGroup parent = (ViewGroup) v.getParent().getParent();
            if (parent == null) return;
            View settings = parent.findViewById(R.id.settings);
            int pos = (Integer) v.getTag(R.id.tag_position);
            OverlayLine[] line = lines;
            // Toggles the panel: a visible panel is removed from the selection and animated out
            // over 250 ms, starting from its current measured height.
            if (settings.isShown()) {
                selectedLines.remove(line[pos]);
                int height = settings.getMeasuredHeight();
                Animation anim = new SettingsAnimation(settings, height, 0);
                anim.setDuration(250);
                settings.startAnimation(anim);
                settings.setVisibility(View.VISIBLE);
            } else {
                selectedLines.add(line[pos]);

                // Force the view to be measured
                try {
                    // A panel that was GONE has no measured height yet, so onMeasure is invoked
                    // reflectively with unspecified specs to get its natural height. If that call
                    // fails, the error is logged and the earlier measured height, possibly 0, is
                    // used.
                    Method onMeasureMethod = settings.getClass().getDeclaredMethod("onMeasure",
                            int.class, int.class);
                    onMeasureMethod.setAccessible(true);
                    onMeasureMethod.invoke(settings, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(((View) settings.getParent()).getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED));
                } catch (Exception e) {
                    Log.e("3c.indicators", "Failed to call onMeasure", e);
                }

                int height = settings.getMeasuredHeight();

                // The height is forced to 0 before the panel is made visible, so it starts
                // collapsed and the 400 ms animation grows it toward the measured height.
                settings.getLayoutParams().height = 0;
                settings.setVisibility(View.VISIBLE);
                Animation anim = new SettingsAnimation(settings, height, 1);
                anim.setDuration(400);
                settings.startAnimation(anim);
            }
        } else if (id == R.id.remove) {
            OverlayLine ovl_line = (OverlayLine) v.getTag();

            // Mode 0 starts the same task for a removal, passing the line taken from the button's
            // tag.
            SaveLineTask saveLineTask = new SaveLineTask(this, ovl_line, 0);
            saveLineTask.execute(new Void[0]);

        } else if (id == R.id.color) {
            Activity activity = activityRef.get();
            if (activity == null) return;
            OverlayLine ovl_line = (OverlayLine) v.getTag();

            // Each colour change is applied live: it updates the line's main colour, redraws the
            // preview four levels up, and saves in mode 1. The dialog opens with the current
            // colour.
            ColorPickerDialog colorPickerDialog = new ColorPickerDialog(activity, new ColorPickerDialog.OnColorChangedListener() {

                @Override
                public void colorChanged(int color) {
                    ovl_line.color = color;
                    View parent = (View) v.getParent().getParent().getParent().getParent();
                    if (parent == null) {
                        return;
                    }

                    // Redraw view
                    ccc71_overlay_line ovl_view = parent.findViewById(R.id.img);
                    if (ovl_view != null) {
                        ovl_view.setOVL(ovl_line);
                        ovl_view.setPercent(50);
                    }

                    // Update data
                    SaveLineTask saveLineTask = new SaveLineTask(LineOverlayAdapter.this, ovl_line, 1);
                    saveLineTask.execute(new Void[0]);
                }

                @Override
                public void colorSelected(int color) {
                }
            }, ovl_line.color);
            colorPickerDialog.show();
            // Adds the automatic choice once the dialog is shown, with 0 as its value.
            colorPickerDialog.setAutomaticOption(R.string.automatic, 0);
        } else if (id == R.id.color_charging) {
            Activity activity = activityRef.get();
            if (activity == null) return;
            OverlayLine ovl_line = (OverlayLine) v.getTag();

            // Mirrors the main colour handler but edits color2, the colour used for the charging
            // state, and opens with its current value.
            ColorPickerDialog colorPickerDialog = new ColorPickerDialog(activity, new ColorPickerDialog.OnColorChangedListener() {

                @Override
                public void colorChanged(int color) {
                    ovl_line.color2 = color;
                    View parent = (View) v.getParent().getParent().getParent().getParent();
                    if (parent == null) {
                        return;
                    }

                    // Redraw view
                    ccc71_overlay_line ovl_view = parent.findViewById(R.id.img);
                    if (ovl_view != null) {
                        ovl_view.setOVL(ovl_line);
                        ovl_view.setPercent(50);
                    }

                    // Update data
                    SaveLineTask saveLineTask = new SaveLineTask(LineOverlayAdapter.this, ovl_line, 1);
                    saveLineTask.execute(new Void[0]);
                }

                @Override
                public void colorSelected(int color) {
                }
            }, ovl_line.color2);
            colorPickerDialog.show();
            colorPickerDialog.setAutomaticOption(R.string.automatic, 0);
        }
    }

}

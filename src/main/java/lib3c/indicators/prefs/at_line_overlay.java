/*
 * Provides the settings screen for overlay lines: it lists each stored line, lets the user add
 * one, reorder them by drag and drop, change style, alignment, position, colors, width and
 * padding, and remove them. onResume attaches the drag listener and runs LineOverlayLoader to fill
 * the list, and refreshLines runs the same loader after a delete or reorder. OverlayLineAdapter
 * edits its LineConfig objects in place, redraws the row preview and persists through saveLine;
 * drops rewrite every line's priority in LineDatabase under LineDatabase.lock. Adding goes through
 * LineSelector, which counts lines off the UI thread before showing a picker.
 */
package lib3c.indicators.prefs;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.battery.BackgroundTask;
import app.battery.ListItem;
import app.battery.LineDatabase;
import common.LineDataSelectedListener;
import common.ColorPickerDialog;
import app.battery.OverlayToggleListener;
import app.battery.PermissionUtil;
import app.battery.LinePickListener;
import app.battery.ConfirmDialog;
import app.battery.OverlayPositionListener;
import app.battery.ViewUtils;
import app.battery.BatteryLogTask;
import app.battery.LineOverlayLoader;
import app.battery.CollapseAnimation;
import app.battery.LineHeightAnimation;
import app.battery.PrefsEditor;
import common.DataPickerDialog;
import app.battery.ProFeatures;
import app.battery.Prefs;
import common.BaseSimpleAdapter;
import app.battery.ArrayResIds;
import app.battery.ViewIds2;
import app.battery.LayoutIds3;
import common.MenuIds;
import common.StringIds;
import app.battery.WidgetRegistry;
import app.battery.BaseActivity;
import app.battery.LineConfig;

import com.terlici.dragndroplist.DragNDropListView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib3c.indicators.lib3c_indicators_service;
import lib3c.indicators.widgets.ccc71_overlay_line;
import lib3c.indicators.widgets.ccc71_overlay_system_line;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_seek_value_bar;

public class at_line_overlay extends BaseActivity implements DragNDropListView.OnItemDragNDropListener, lib3c_drop_down.OnItemSelectedListener {
	/**
	 * Opens the system overlay permission screen only when show is true; if starting that activity
	 * throws, the error is logged and a not-available dialog is shown instead of crashing.
	 */
	public void requestOverlayPermission(boolean show) {
		if (show) {
			try {
				startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
			} catch (Exception e) {
				Log.e("3c.indicators", "Failed to start activity to manage overlay permission", e);
				new ConfirmDialog(this, StringIds.text_not_available, null, false, false);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(LayoutIds3.at_line_overlay);

		// Settings.canDrawOverlays exists only from API 23, where drawing overlays needs runtime
		// approval, so older devices skip the prompt.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !Settings.canDrawOverlays(this)) {
			new ConfirmDialog(this, StringIds.permission_alert, new OverlayToggleListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.at_new_item, menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public void onItemSelected(lib3c_drop_down dropDown, int position) {
		// Store the selected refresh rate
		String selectedValue = dropDown.getSelectedValue();
		// The cast below requires Prefs.edit() to return a PrefsEditor; the refresh rate is stored
		// as the dropdown's string value, not its position.
		SharedPreferences.Editor editor = Prefs.edit();
		String key = getString(StringIds.PREFSKEY_LINE_OVERLAY_REFRESH_RATE);
		((PrefsEditor) editor).putValue(key, selectedValue);
		Prefs.apply(editor);
	}

	/**
	 * Counts the stored lines on a background thread, then decides on the UI thread whether the
	 * line picker may open; count is written in doInBackground and read only in onPostExecute.
	 */
	private class LineSelector extends BackgroundTask<Void, Void, Object> {
		public int count;

		public LineSelector() {
			super(10);
		}

		@Override
		public Object doInBackground(Void... params) {
			LineDatabase db = new LineDatabase(getApplicationContext());
			count = db.getLineCount();
			db.close();
			return null;
		}
        @Override
        public void onPostExecute(Object result) {
    		// The first line is always allowed (count 0 opens the picker); with one or more lines
    		// the picker opens only if the multi-overlay feature is permitted, so count 2 without
    		// it shows nothing here.
    		if (count < 1 || PermissionUtil.isAllowed(at_line_overlay.this, ProFeatures.getInAppPurchases().getMultiOverlays())) {
				// Show the line picker dialog
				final DataPickerDialog lineDialog = new DataPickerDialog(at_line_overlay.this, at_line_overlay.this.getString(StringIds.prefs_select_line_data), 0);
				lineDialog.listener = new LineDataSelectedListener(this);
				lineDialog.init();
				lineDialog.show();
			}
        }
        
        /**
         * Starts a BatteryLogTask for the picked entry position.
         */
        public void pickLine(int pos) {
			BatteryLogTask task = new BatteryLogTask(this, pos);
			task.execute();
        }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds2.menu_new) {
			// A new LineSelector is built for each menu press so every count reflects the current
			// database.
			final LineSelector listener = new LineSelector();
			listener.execute();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// The application context is used so the service update does not depend on this activity.
		Context context = getApplicationContext();
		
		// Start the line indicators service if it is enabled
		if (lib3c_indicators_service.isEnabled(context))
			lib3c_indicators_service.updateComponentState(context);
	}

	@Override
	public void onResume() {
		super.onResume();
        // Reattached and reloaded on every resume, so the list always matches the database when
        // the screen returns.
        DragNDropListView dndListView = findViewById(ViewIds2.lv_overlay_lines);
        dndListView.setOnItemDragNDropListener(this);

		new LineOverlayLoader(this).execute();
	}
	
	/**
	 * Adapter for the overlay lines
	 */
	public static class OverlayLineAdapter extends BaseSimpleAdapter implements View.OnClickListener, lib3c_seek_value_bar.OnValueChangedListener, lib3c_drop_down.OnItemSelectedListener {
		/**
		 * Weak so background tasks and listeners do not keep a finished activity alive; lines is
		 * indexed by list position, and expandedLines records which rows show their settings
		 * panel, matched with ArrayList.contains.
		 */
		public WeakReference<at_line_overlay> activityRef;
		public LineConfig[] lines;
		public Context context;
		public ArrayList<LineConfig> expandedLines = new ArrayList<>();

		public OverlayLineAdapter(at_line_overlay activity, LineConfig[] lines, List<? extends Map<String, ?>> data, int resource,
				String from[], int to[], int flags, ArrayList<LineConfig> expanded) {
			super(activity, data, resource, from, to, flags);
			
			this.context = activity.getApplicationContext();
			this.activityRef = new WeakReference<>(activity);
			this.lines = lines;
			// A supplied list keeps the expanded rows across adapter rebuilds; otherwise the empty
			// default is kept.
			if (expanded != null)
				this.expandedLines = expanded;
		}
		
		/**
		 * Stores the color on the line, redraws the row preview found two parents above the
		 * clicked view (so it depends on the item layout nesting) at a fixed 50 percent, then
		 * persists the line.
		 */
		public void setColor(LineConfig line, View item, int color) {
			line.color = color;
			
        	ViewGroup parent = (ViewGroup) item.getParent().getParent();
        	if (parent != null) {
	        	// The cast requires the preview view to be a ccc71_overlay_system_line.
	        	ccc71_overlay_line img = (ccc71_overlay_system_line) parent.findViewById(ViewIds2.img);
	    		if (img != null) {
	    			img.setOVL(line);
	    			img.setPercent(50);
	    		}
        	}

       		saveLine(line);
		}
		
		public void setChargingColor(LineConfig line, View item, int color) {
			line.chargingColor = color;
			
        	ViewGroup parent = (ViewGroup) item.getParent().getParent();
        	if (parent != null) {
	        	ccc71_overlay_line img = (ccc71_overlay_system_line) parent.findViewById(ViewIds2.img);
	    		if (img != null) {
	    			img.setOVL(line);
	    			img.setPercent(50);
	    		}
        	}

       		saveLine(line);
		}

        /**
         * Replaces the stored row for line.dataId by deleting and re-adding it on a background
         * thread; the row's other settings come from the same LineConfig object the adapter keeps
         * editing.
         */
        public final void saveLine(final LineConfig line) {
    		BackgroundTask<Void, Void, Object> task = new BackgroundTask<Void, Void, Object>(10) {
    			@Override
    			public Object doInBackground(Void... params) {
    				// Save configuration
    				LineDatabase db = new LineDatabase(context);
    				db.deleteLine(line.dataId);
    				db.addLine(line);
    				db.close();
    				return null;
    			}
    			
    			@Override
    			public void onPostExecute(Object result) {
    			}
    		};
    		task.execute();
		}
		
		@Override
        public void onItemSelected(lib3c_drop_down parent, int position) {
			int id = parent.getId();
			
			LineConfig line = (LineConfig) parent.getTag();
			if (line != null) {
				if (id == ViewIds2.dd_style) {
					// Dropdown positions are used directly as enum ordinals, so each entries array
					// set in getView must list values in enum order starting from the first.
					line.style = LineDatabase.LineStyle.values()[position];
				} else if (id == ViewIds2.dd_style_charging) {
					line.chargingStyle = LineDatabase.LineStyle.values()[position];
				} else if (id == ViewIds2.dd_align) {
					line.align = LineDatabase.Alignment.values()[position];
				} else if (id == ViewIds2.dd_position) {
					line.position = LineDatabase.Position.values()[position];
				}
				
				saveLine(line);

				// After saving, the whole list is rebound from the edited configs through the
				// adapter currently attached to the list view.
				at_line_overlay activity = activityRef.get();
				if (activity != null) {
					DragNDropListView list = activity.findViewById(ViewIds2.lv_overlay_lines);
					if (list != null) {
						OverlayLineAdapter adapter = (OverlayLineAdapter) list.getAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				}
			}
        }

		@Override
		public int getCount() {
			return lines.length;
		}

		@Override
		public Object getItem(int position) {
			return lines[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are inflated once with this adapter as the shared listener; each bind then sets
		 * tags to the current LineConfig or position, which is how the shared handlers find the
		 * row they belong to.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LineConfig line = lines[position];
        	if (convertView == null) {
    			Context context = this.context.getApplicationContext();
        		LayoutInflater inflater = LayoutInflater.from(context);
        		convertView = inflater.inflate(LayoutIds3.at_line_overlay_item, parent, false);
				AppCompatImageView button = convertView.findViewById(ViewIds2.remove);
				button.setOnClickListener(this);
				button = convertView.findViewById(ViewIds2.edit);
				button.setOnClickListener(this);
				button = convertView.findViewById(ViewIds2.color);
				button.setOnClickListener(this);
				button = convertView.findViewById(ViewIds2.color_charging);
				button.setOnClickListener(this);
				TextView text = convertView.findViewById(ViewIds2.name);
				text.setOnClickListener(this);
				lib3c_seek_value_bar seekbar = convertView.findViewById(ViewIds2.svb_width);
				seekbar.setOnValueChanged(this);
				seekbar.setDialogContext(activityRef.get());
				seekbar = convertView.findViewById(ViewIds2.svb_padding);
				seekbar.setOnValueChanged(this);
				seekbar.setDialogContext(activityRef.get());
				lib3c_drop_down dropdown = convertView.findViewById(ViewIds2.dd_align);
				dropdown.setEntries(ArrayResIds.array_align);
				dropdown = convertView.findViewById(ViewIds2.dd_style);
				dropdown.setEntries(ArrayResIds.array_style_no_anim);
				dropdown = convertView.findViewById(ViewIds2.dd_position);
				dropdown.setEntries(ArrayResIds.array_position);
				dropdown = convertView.findViewById(ViewIds2.dd_style_charging);
				dropdown.setEntries(ArrayResIds.array_style);
	            
	            ViewGroup cont = (ViewGroup) convertView;
			    ViewUtils.applyStyle(context, cont);
        	}
        	
        	ccc71_overlay_line img = (ccc71_overlay_system_line) convertView.findViewById(ViewIds2.img);
			img.setOVL(line);
			img.setPercent(50);
			View view = convertView.findViewById(ViewIds2.settings);
			// Visibility of the settings panel comes from expandedLines, so recycled row views do
			// not carry another line's expanded state.
			if (expandedLines.contains(line))
				view.setVisibility(View.VISIBLE);
			else
				view.setVisibility(View.GONE);
			ListItem item = WidgetRegistry.getWidgetById(line.dataId);
			
	        TextView textView = convertView.findViewById(ViewIds2.name);
			// Only the name and edit views carry a position tag, which onClick needs to index
			// lines for the expand toggle.
			textView.setTag(ViewIds2.tag_position, position);
        	if (item != null) {
				textView.setText(item.title);
        	}
			AppCompatImageView button = convertView.findViewById(ViewIds2.remove);
			button.setTag(line);
			button = convertView.findViewById(ViewIds2.edit);
			button.setTag(ViewIds2.tag_position, position);
			button = convertView.findViewById(ViewIds2.color);
			button.setTag(line);
			button = convertView.findViewById(ViewIds2.color_charging);
			button.setTag(line);
			
			lib3c_drop_down dropdown = convertView.findViewById(ViewIds2.dd_align);
			dropdown.setTag(line);
			// The listener is detached while the stored selection is applied, so rebinding is not
			// treated as a user choice that would save and rebind again.
			dropdown.setOnItemSelectedListener(null);
			dropdown.setSelected(line.align.ordinal());
			dropdown.setOnItemSelectedListener(this);
			dropdown = convertView.findViewById(ViewIds2.dd_style);
			dropdown.setTag(line);
			dropdown.setOnItemSelectedListener(null);
			dropdown.setSelected(line.style.ordinal());
			dropdown.setOnItemSelectedListener(this);
			dropdown = convertView.findViewById(ViewIds2.dd_style_charging);
			dropdown.setTag(line);
			dropdown.setOnItemSelectedListener(null);
			dropdown.setSelected(line.chargingStyle.ordinal());
			dropdown.setOnItemSelectedListener(this);
			// Charging controls are made INVISIBLE rather than GONE, so they keep their space and
			// rows keep the same layout either way.
			if (line.supportsCharging()) {
				dropdown.setVisibility(View.VISIBLE);
				convertView.findViewById(ViewIds2.lh_style_charging).setVisibility(View.VISIBLE);
				convertView.findViewById(ViewIds2.color_charging).setVisibility(View.VISIBLE);
			} else {
				dropdown.setVisibility(View.INVISIBLE);
				convertView.findViewById(ViewIds2.lh_style_charging).setVisibility(View.INVISIBLE);
				convertView.findViewById(ViewIds2.color_charging).setVisibility(View.INVISIBLE);
			}
			dropdown = convertView.findViewById(ViewIds2.dd_position);
			dropdown.setTag(line);
			dropdown.setOnItemSelectedListener(null);
			dropdown.setSelected(line.position.ordinal());
			dropdown.setOnItemSelectedListener(this);
			
			lib3c_seek_value_bar seekbar = convertView.findViewById(ViewIds2.svb_width);
			seekbar.setValue(line.thickness);
			seekbar.setTag(line);
			seekbar = convertView.findViewById(ViewIds2.svb_padding);
			seekbar.setValue(line.padding);
			seekbar.setTag(line);
			
			return convertView;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == ViewIds2.name || id == ViewIds2.edit) {
				// toggle the settings frame
				ViewGroup item = (ViewGroup) v.getParent().getParent();
				if (item != null) {
					View extra = item.findViewById(ViewIds2.settings);
					int position = (Integer) v.getTag(ViewIds2.tag_position);
					
					// Collapsing drops the line from expandedLines and animates down from the
					// panel's current measured height.
					if (extra.isShown()) {
						expandedLines.remove(lines[position]);
						int height = extra.getMeasuredHeight();
						Animation a = new CollapseAnimation(this, extra, height);
						a.setDuration(250);
						extra.startAnimation(a);
						extra.setVisibility(View.VISIBLE);
					} else {
						expandedLines.add(lines[position]);
						try {
							// Force a measurement
							Method method = extra.getClass().getDeclaredMethod("onMeasure", Integer.TYPE, Integer.TYPE);
							method.setAccessible(true);
							method.invoke(extra, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(((View)extra.getParent()).getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED));
						} catch (Exception e) {
						}
						// Get the height as if it were displayed
						int height = extra.getMeasuredHeight();
						// Set the height to 0 for the animation 
						extra.getLayoutParams().height = 0;
						extra.setVisibility(View.VISIBLE);
						Animation a = new LineHeightAnimation(this, extra, height);
						a.setDuration(400);
						extra.startAnimation(a);
					}
				}
			} else if (id == ViewIds2.remove) {
				// Deletes the stored line by dataId in the background, then reloads the list if
				// the activity still exists.
				final LineConfig line = (LineConfig) v.getTag();

				// Delete the line
				BackgroundTask<Void, Void, Object> task = new BackgroundTask<Void, Void, Object>(10) {
					LineDatabase db;
					@Override
					public Object doInBackground(Void... params) {
						db = new LineDatabase(context);
						db.deleteLine(line.dataId);
						db.close();
						return null;
					}
					
					@Override
					public void onPostExecute(Object result) {
			    		at_line_overlay activity = activityRef.get();
			    		if (activity != null) {
			    			refreshLines(activity);
			    		}
					}
				};
				task.execute();
			} else if (id == ViewIds2.color) {
    			Activity activity = activityRef.get();
    			if (activity != null) {
	    			LineConfig line = (LineConfig) v.getTag();
			        // The picker starts from the line's current color and adds an extra automatic
			        // button with value 0; the charging color below uses a separate listener and
			        // starts from chargingColor.
			        final ColorPickerDialog dialog = new ColorPickerDialog(activity, new LinePickListener(this, line, v), line.color);
			        dialog.show();
			        dialog.addColorButton(StringIds.automatic, 0);
    			}
			} else if (id == ViewIds2.color_charging) {
    			Activity activity = activityRef.get();
    			if (activity != null) {
	    			LineConfig line = (LineConfig) v.getTag();
			        final ColorPickerDialog dialog = new ColorPickerDialog(activity, new OverlayPositionListener(this, line, v), line.chargingColor);
			        dialog.show();
			        dialog.addColorButton(StringIds.automatic, 0);
    			}
			}
		}

		@Override
		public void onValueChanged(lib3c_seek_value_bar parent, int value) {
			int id = parent.getId();
			
			LineConfig line = (LineConfig) parent.getTag();
			if (id == ViewIds2.svb_padding) {
				line.padding = value;
			} else if (id == ViewIds2.svb_width) {
				line.thickness = value;
			}
			
        	ViewGroup parentGroup = (ViewGroup) parent.getParent().getParent().getParent();
        	if (parentGroup != null) {
	        	ccc71_overlay_line img = (ccc71_overlay_system_line) parentGroup.findViewById(ViewIds2.img);
	    		if (img != null) {
	    			img.setOVL(line);
	    			img.setPercent(50);
	    		}
        	}

       		saveLine(line);
		}
	}
	
	/**
	 * Refresh the line overlay configuration
	 * 
	 * @param activity the activity we are configuring
	 */
	public static void refreshLines(final at_line_overlay activity) {
		new LineOverlayLoader(activity).execute();
	}

	@Override
    public void onItemDrag(DragNDropListView parent, View view, int position, long id) {
    }

    @Override
	public void onItemDrop(final DragNDropListView parent, View view, final int startPosition, final int endPosition, long id) {
		// Actually change the line order
		BackgroundTask<Void, Void, Object> task = new BackgroundTask<Void, Void, Object>(10) {
			@Override
			public Object doInBackground(Void... params) {
				LineDatabase db = new LineDatabase(getApplicationContext());
				synchronized(LineDatabase.lock) {
					LineConfig[] lines = db.getLines();
				    final int total = lines.length;
					
				    // Reorder so the priority goes from 0..N-1
				    int prio = 0;
			    	ArrayList<LineConfig> newLines = new ArrayList<>();
				    // For A B C D with start 1 and end 3: A, then skip B, C, then D followed by B,
				    // giving A C D B; with start 3 and end 1 this gives A D B C; when start equals
				    // end, the line is added once.
				    for (int i = 0; i < total; i++) {
				    	if (i == endPosition) {
				    		if (endPosition > startPosition) {
				    			newLines.add(lines[i]);
				    			newLines.add(lines[startPosition]);
				    		} else {
				    			newLines.add(lines[startPosition]);
				    			if (i != startPosition)
				    				newLines.add(lines[i]);
				    		}
				    	} else if (i != startPosition) {
				    		newLines.add(lines[i]);
				    	}
				    }
				    // newLines holds exactly total entries, so toArray reuses the existing array.
				    lines = newLines.toArray(lines);
				    
					for (int i = 0; i < total; i++) {
				    	// Priorities become 0 to N-1 in the new order, matching the value written
				    	// to the priority column.
				    	lines[i].priority = prio++;
				        // Save configuration
					    ContentValues values = new ContentValues();
		    	    	values.put("color", lines[i].color);
		    	    	values.put("color2", lines[i].chargingColor);
		    	    	values.put("padding", lines[i].padding);
		    	    	// Four ordinals are packed into one int, one per byte: style in bits 0-7,
		    	    	// align in 8-15, position in 16-23, charging style in 24-31; for example
		    	    	// style 2, align 1, position 3, charging 0 gives 2 + 256 + 196608 =
		    	    	// 196866, so each ordinal must stay below 256.
		    	    	values.put("style", lines[i].style.ordinal()+(lines[i].align.ordinal()<<8)+(lines[i].position.ordinal()<<16)+(lines[i].chargingStyle.ordinal()<<24));
		    	    	values.put("thickness", lines[i].thickness);
		    	    	values.put("data_id", lines[i].dataId);
		    	    	values.put("priority", i);
		    	    	try {
							// Each row is updated by data_id; a failed update is logged and the
							// loop goes on with the remaining lines.
							db.getDatabase().update("overlay_lines", values, "data_id = "+lines[i].dataId, null);
		    	    	} catch (Exception e) {
		    	    		Log.e("3c.indicators", "Failed to store overlay line", e);
		    	    	}
					}
				}
				db.close();
				return null;
			}
			
			@Override
			public void onPostExecute(Object result) {
	    		// The list is reloaded on the UI thread so it shows the saved order.
	    		refreshLines(at_line_overlay.this);
			}
		};
		task.execute();
    }
}

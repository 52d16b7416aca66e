/*
 * Builds one row of the device-watch condition editor as a horizontal LinearLayout. When it holds
 * a condition, it shows a cancel button, the condition's name and an editor picked by condition
 * type: a drop-down for plug state, a temperature widget for the two temperature conditions, and a
 * seek bar for the rest. When it holds null, it shows an "add condition" drop-down; a pick builds
 * the matching condition and, if a listener is set, appends it to that watch's list, adds a fresh
 * empty row and saves. The cancel button reverses this. The listener is always cast to
 * at_device_watch, so it must be one.
 */
package ccc71.at.activities.device;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.Callback2;
import core.ConditionListener;
import app.core.DisplayUtil;
import app.core.DropDownListener;
import app.core.FormatUtils;
import core.ItemSelectedListener;
import app.core.ThemeHelper;
import core.ValueMapper;

import ccc71.at.data.conditions.at_condition_battery_mA_high;
import ccc71.at.data.conditions.at_condition_battery_mA_low;
import ccc71.at.data.conditions.at_condition_battery_mV_high;
import ccc71.at.data.conditions.at_condition_battery_mV_low;
import ccc71.at.data.conditions.at_condition_battery_percent_high;
import ccc71.at.data.conditions.at_condition_battery_percent_low;
import ccc71.at.data.conditions.at_condition_battery_plug;
import ccc71.at.data.conditions.at_condition_battery_temperature_high;
import ccc71.at.data.conditions.at_condition_battery_temperature_low;
import ccc71.bmw.R;

import java.lang.ref.WeakReference;

import lib3c.service.watcher.data.conditions.lib3c_condition;
import lib3c.service.watcher.data.conditions.lib3c_condition_app;
import lib3c.service.watcher.data.conditions.lib3c_condition_int;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_image_button;
import lib3c.ui.widgets.lib3c_seek_value_bar;
import lib3c.ui.widgets.lib3c_temperature;
import lib3c.ui.widgets.lib3c_text_view;

public class at_device_watch_condition extends LinearLayout implements
		DropDownListener, View.OnClickListener, ValueMapper, ItemSelectedListener {
	/**
	 * Null means the row is in "add" mode and shows only the selection drop-down.
	 */
	public lib3c_condition condition;
	/**
	 * Set only when the constructor receives an Activity; the seek bar gets it as its dialog
	 * context.
	 */
	public WeakReference activityRef;
	public ConditionListener listener;
	/**
	 * Five density-independent pixels converted to pixels; at density 2.0 this is 10, giving 5 px
	 * padding and a 100 px high cancel button.
	 */
	public final int dp;
	
	public at_device_watch_condition(Context context) {
		this(context, null);
	}

	public at_device_watch_condition(Context context, lib3c_condition attr) {
		super(context);
		if (context instanceof Activity)
			activityRef = new WeakReference(context);
		dp = (int)(5 * context.getResources().getDisplayMetrics().density);
		setPadding(dp/2, dp/2, dp/2, dp/2);
		// Force is needed here: condition starts null, so a null attr would otherwise match and
		// return before any view was built.
		updateCondition(attr, true);
	}
	
    /**
     * Rebuilds all child views for attr; without force, passing the condition already held does
     * nothing.
     */
    public final void updateCondition(lib3c_condition attr, boolean force) {
    	Context context = getContext();
		if (condition == attr && !force)
			return;
		condition = attr;
		// Clears the old editor first so repeated calls don't stack rows of widgets.
		removeAllViews();
		context = getContext();
		if (attr != null) {
			lib3c_image_button ibt = new lib3c_image_button(context);
			if (DisplayUtil.isLightTheme())
				ibt.setImageResource(R.drawable.navigation_cancel_light);
			else
				ibt.setImageResource(R.drawable.navigation_cancel);
			ibt.setOnClickListener(this);
			ibt.setBackground(null);
			addView(ibt, new LayoutParams(LayoutParams.WRAP_CONTENT, dp*10));
			
			// Create textview
			TextView tv = new lib3c_text_view(context);
			tv.setText(attr.getName(context));
			tv.setGravity(Gravity.CENTER);
			addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			
			// Create value
			if (attr instanceof at_condition_battery_plug) {
				lib3c_drop_down dd = new lib3c_drop_down(context);
				dd.setEntries(R.array.array_condition_plug);
				dd.setOnItemSelectedListener(new Callback2(15, this));
				dd.setSelected(((lib3c_condition_int)attr).data);
				addView(dd, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			} else if (attr instanceof at_condition_battery_temperature_high) {
				lib3c_temperature temp = new lib3c_temperature(context);
				// Both temperature conditions share the same 30 to 60 range.
				temp.setRange(30, 60);
				temp.setTemperature(((lib3c_condition_int)attr).data);
				temp.setOnTemperatureChanged(this);
				addView(temp, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			} else if (attr instanceof at_condition_battery_temperature_low) {
				lib3c_temperature temp = new lib3c_temperature(context);
				temp.setRange(30, 60);
				temp.setTemperature(((lib3c_condition_int)attr).data);
				temp.setOnTemperatureChanged(this);
				addView(temp, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			} else {
				lib3c_seek_value_bar sb = new lib3c_seek_value_bar(context);
				if (attr instanceof at_condition_battery_percent_high ||
						attr instanceof at_condition_battery_percent_low) {
					sb.setValueRange(0, 100);
					sb.setStep(1);
					sb.setUnit("%");
				} else if (attr instanceof at_condition_battery_mV_high ||
						attr instanceof at_condition_battery_mV_low) {
					// For example, 3200 to 10000 in steps of 10 gives 680 steps.
					sb.setValueRange(3200, 10000);
					sb.setStep(10);
					sb.setUnit("mV");
				} else if (attr instanceof at_condition_battery_mA_high ||
						attr instanceof at_condition_battery_mA_low) {
					// The range is symmetric around zero, so a negative threshold can be set.
					sb.setValueRange(-15000, 15000);
					sb.setStep(100);
					sb.setUnit("mA");
				}
				sb.editView.setVisibility(View.GONE);
				sb.editSwitch.setVisibility(View.VISIBLE);
				sb.setValue(((lib3c_condition_int)attr).data);
				if (activityRef != null)
					sb.setDialogContext((Activity)activityRef.get());
				// Seek bar changes come back through onValueChanged, which writes them into the
				// condition.
				sb.setOnValueChangedBackground(this);
				addView(sb, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			}
		}
		else {
			// With no condition, the row offers the list of conditions to add; entry values come
			// from a parallel index array that onItemSelected parses.
			lib3c_drop_down dd = new lib3c_drop_down(context);
			dd.setEntries(R.array.array_conditions_no_app);
			dd.setEntryValues(R.array.array_conditions_no_app_idx);
			dd.setText(R.string.text_add_condition);
			dd.setOnItemSelectedListener(this);
			addView(dd, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		ThemeHelper.applyTheme(context, this);
    }
    
    @Override
    public final void onClick(View v) {
    	// Without a listener, only this row resets; no list is changed and nothing is saved.
    	if ( listener != null )
		{
			lib3c_condition attr = condition;
			at_device_watch watch = (at_device_watch) listener;
			watch.conditionsLayout.removeView( this );
			watch.conditions.remove( attr );
			// Removing an app condition puts back an empty row; for other types the empty row
			// added when the condition was created is still present.
			if ( attr instanceof lib3c_condition_app )
			{
				watch.addConditionView( null );
			}
			else if ( watch.conditionsLayout.getChildCount( ) == 1 )
			{
				at_device_watch_condition atwc = (at_device_watch_condition) watch.conditionsLayout.getChildAt( 0 );
				Context context = atwc.getContext( );
			}
			watch.saveConditions( );
		}
		// The cancel button exists only while a condition is held, so this always rebuilds the row
		// into add mode.
		updateCondition( null, false );
    }

	@Override
	public final void onItemSelected(lib3c_drop_down item, int position) {
    	at_condition_battery_percent_high bph;
    	at_condition_battery_percent_low bpl;
    	at_condition_battery_mV_high bmvh;
    	at_condition_battery_mV_low bmvl;
    	at_condition_battery_mA_high bmah;
    	at_condition_battery_mA_low bmal;
    	at_condition_battery_temperature_high bth;
    	at_condition_battery_temperature_low btl;
    	// Only an empty row reacts; once a condition is chosen, further selections are ignored.
    	if (condition != null)
    		return;
    	lib3c_condition attr = null;
    	// An entry value that can't be parsed becomes 0 and so creates a percent-high condition;
    	// values outside 0 to 9 return without change. Note that 9 maps to temperature low, after
    	// plug (7) and app (8).
    	Integer value = FormatUtils.parseIntSafe(item.getSelectedValue());
    	switch (value == null ? 0 : value) {
    	case 0:
    		bph = new at_condition_battery_percent_high();
    		attr = bph;
    		break;
    	case 1:
    		bpl = new at_condition_battery_percent_low();
    		attr = bpl;
    		break;
    	case 2:
    		bmvh = new  at_condition_battery_mV_high();
    		attr = bmvh;
    		break;
    	case 3:
    		bmvl = new at_condition_battery_mV_low();
    		attr = bmvl;
    		break;
    	case 4:
    		bmah = new at_condition_battery_mA_high();
    		attr = bmah;
    		break;
    	case 5:
    		bmal = new at_condition_battery_mA_low();
    		attr = bmal;
    		break;
    	case 6:
    		bth = new at_condition_battery_temperature_high();
    		attr = bth;
    		break;
    	case 9:
    		btl = new at_condition_battery_temperature_low();
    		attr = btl;
    		break;
    	case 7:
    		attr = new at_condition_battery_plug();
    		break;
    	case 8:
    		attr = new lib3c_condition_app();
    		break;
    	default:
    		return;
    	}
    	if (listener != null) {
    		at_device_watch watch = (at_device_watch) listener;
    		// An app condition only triggers a relayout; every other type adds a new empty row so
    		// another condition can be picked.
    		if (attr instanceof lib3c_condition_app)
    			watch.conditionsLayout.requestLayout();
    		else {
    			watch.addConditionView(null);
    		}
    		watch.conditions.add(attr);
    		watch.saveConditions();
    	}
    	// This rebuilds because condition is still null and attr is not, so no force is needed.
    	updateCondition(attr, false);
    }

	/**
	 * Receives values from the seek bar and temperature widget and stores them in the held
	 * condition, which is cast to lib3c_condition_int; it returns the value unchanged and does not
	 * call saveConditions.
	 */
	@Override
	public final int onValueChanged(int val) {
		((lib3c_condition_int)condition).data = val;
		return val;
	}

	/**
	 * The listener is cast to at_device_watch by onClick and onItemSelected, so any other type
	 * fails there.
	 */
	public void setOnConditionChange(ConditionListener listener) {
    	this.listener = listener;
    }
}

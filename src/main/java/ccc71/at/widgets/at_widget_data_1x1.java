/*
 * Builds the RemoteViews for a 1x1 widget from a ProfileCache. initWidgetState loads the
 * per-widget settings and creates the IconTheme data objects. buildRemoteViews then inflates a
 * dark or light layout and fills in visibility, frame, texts, icon, click shortcuts and the two
 * battery level bars from that state. renderWidget pushes the result through appWidgetManager. The
 * static helpers are shared with subclasses, and a BatteryMonitor is created lazily when an icon
 * depends on the plugged state and is released in reloadWidget.
 */
package ccc71.at.widgets;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.core.BatteryMonitor;
import app.core.BatteryTempWidget;
import app.core.DisplayUtil;
import app.core.IconResources;
import app.core.IconTheme;
import app.core.ProfileCache;
import app.core.ThemeHelper;
import app.core.WidgetHelper;

import ccc71.bmw.R;

import lib3c.lib3c_root;
import lib3c.widgets.lib3c_widget_base;

@SuppressWarnings("ALL")
public class at_widget_data_1x1 extends lib3c_widget_base {
	public static final int defaultCode;

	static {
		defaultCode = 0;
	}
	
	/**
	 * Created on first use by setIconResource for codes 128 and up. reloadWidget releases and
	 * clears it, so the next build that needs it creates a fresh one.
	 */
	public BatteryMonitor batteryMonitor;
	
	/**
	 * Set shortcut for predefined actions
	 * @param context
	 * @param widget
	 * @param appWidgetId
	 * @param viewId
	 * @param code
	 * @param title
	 */
	public static void setShortcut(Context context, RemoteViews widget, int appWidgetId, int viewId, int code, String title) {
		Context ctx = context.getApplicationContext();
		try {
			Intent button;
			// A null title, or one with no dot, picks a predefined action from the shortcut code.
			// A dotted title instead opens this package's launch intent and passes the text after
			// the first dot as an extra, so "x.battery" passes "battery".
			if (title == null || title.indexOf('.') < 0) {
	    		button = ThemeHelper.getIntent(ctx, ThemeHelper.getShortcut(code));
			}
			else {
				button = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
				// If the package has no launch intent, a bare Intent is used with no title extra
				// and no flags.
				if (button == null) button = new Intent();
				else {
					// The title extra is added only when the display settings define a key name
					// for it.
					String key = DisplayUtil.getString("notifShorcutExtraKey", null);
					if (key != null) {
						int pos = title.indexOf('.');
						if (pos >= 0) title = title.substring(pos+1);
						button.putExtra(key, title);
					}
					button.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			}
			// -1 means no widget, so no id extra is attached. The request code below mixes view
			// and widget ids, so view 5 on widget 2 gives 5+62=67, and FLAG_UPDATE_CURRENT
			// refreshes the pending intent stored under that code.
			if (appWidgetId != -1)
				button.putExtra("ccc71.at.current_widget_id", appWidgetId);
			// use a custom number to avoid overwriting previous intents
            PendingIntent btIntent = PendingIntent.getActivity(ctx, (viewId+(31*appWidgetId)), button, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        	if (btIntent != null)
        		widget.setOnClickPendingIntent(viewId, btIntent);
		} catch (Exception e) {
            // Any failure is logged and the view is left without a click handler.
            Log.e("3c.widgets", "Failed to add shortcut to widget", e);
		}
	}
	
	/**
	 * Set icon for left or right battery view
	 * @param context
	 * @param widget
	 * @param right
	 * @param icon
	 * @param color
	 */
	public static void setBatteryLevel(Context context, RemoteViews widget, boolean right, IconTheme icon, int color) {
		// level starts at 0, so a null icon or a failing getLevel shows the empty level_00 layout.
		int level = 0;
		boolean isTemp = false;
		if (icon != null) {
			try {
				level = icon.getLevel();
			} catch (Exception e) {}
			isTemp = icon instanceof BatteryTempWidget;
		}
		// Clears the container so that only the one level view added below remains in it.
		int id = right?R.id.right_level:R.id.left_level;
		widget.removeAllViews(id);
		RemoteViews level_view;
	    if (level <= 0) {
			level_view = new RemoteViews(context.getPackageName(), R.layout.level_00);
			widget.addView(id, level_view);
	    }
	    else if (level >= 100) {
			level_view = new RemoteViews(context.getPackageName(), R.layout.level_100);
			widget.addView(id, level_view);
	    }
	    else {
			// Levels 1 to 99 index levelLayouts directly, so that array needs an entry for each of
			// them.
			level_view = new RemoteViews(context.getPackageName(), IconResources.levelLayouts[level]);
			widget.addView(id, level_view);
	    }
	    
	    // Colour 6 picks a scale by level. Any other value indexes scaleDrawables directly and must be
	    // within its bounds.
	    if (color != 6)
			level_view.setImageViewResource(R.id.battery_level_fill, scaleDrawables[color]);
	    else {
		    // Temperature icons invert the scale, so a level of 30 is treated as 70 and gets
		    // scale_white.
		    if (isTemp) {
		    	// i.e. reverse level color
		    	level = 100-level;
		    }
		    // The bands are exactly 100, 81 to 99, 61 to 80, 41 to 60, 21 to 40, and 20 or below.
		    // A level above 100 is not clamped here and takes the 81-plus branch.
		    if (level == 100)
		   		level_view.setImageViewResource(R.id.battery_level_fill, R.drawable.scale_ics);
		    else if (level > 80)
		   		level_view.setImageViewResource(R.id.battery_level_fill, R.drawable.scale);
		    else if (level > 60)
		   		level_view.setImageViewResource(R.id.battery_level_fill, R.drawable.scale_white);
		    else if (level > 40)
		   		level_view.setImageViewResource(R.id.battery_level_fill, R.drawable.scale_yellow);
		    else if (level > 20)
		   		level_view.setImageViewResource(R.id.battery_level_fill, R.drawable.scale_orange);
		    else
		   		level_view.setImageViewResource(R.id.battery_level_fill, R.drawable.scale_moto);
	    }

	}
	
	/**
	 * Set text value, color and visibility for widget
	 * @param widget
	 * @param id
	 * @param mode
	 * @param icon
	 */
	public static void setTextValue(RemoteViews widget, int id, int mode, IconTheme icon) {
		// -1 keeps the view visible with empty text, and any other negative mode hides it. For
		// mode 0 or more with a null icon, the view is shown but its text and color are left as
		// they were.
		if (mode < 0) {
			if (mode == -1) {
				widget.setViewVisibility(id, View.VISIBLE);
				widget.setTextViewText(id, "");
			}
			else widget.setViewVisibility(id, View.GONE);
		}
		else {
			widget.setViewVisibility(id, View.VISIBLE);
			if (icon != null) {
				try {
					// If getText throws, the text is blanked but the icon's color is still
					// applied.
					widget.setTextViewText(id, icon.getText());
				} catch (Exception e) {
					widget.setTextViewText(id, "");
				}
				widget.setTextColor(id, icon.getColor());
			}
		}
	}
	
	@Override
	public RemoteViews buildRemoteViews(ProfileCache s, Context context, boolean full_refresh) {
		// Builds are serialised on this instance because s.remoteViews is replaced and the monitor is
		// shared.
		synchronized (this) {
			// initialize sizeCode if needed
			int sizeCode = 0;
			// sizeCode is a two-bit mask, 2 for a left level and 1 for a right one, so both
			// together give 3. It drives the level visibility below and picks the frames row, and
			// s.frame is applied only when it lies within that row.
			if (s.leftLevelType != 0)
				sizeCode += 2;
			if (s.rightLevelType != 0)
				sizeCode += 1;

			// re-create the remote views
			RemoteViews widget;
			// allow light theme
			if (!s.isLightTheme())
				widget = new RemoteViews(context.getPackageName(), R.layout.pmw_widget_1x1_s3);
			else
				widget = new RemoteViews(context.getPackageName(), R.layout.pmw_widget_1x1_s3_light);
			// set back the current views
			s.remoteViews = widget;
			// first set background & bitmap icon
			lib3c_widget_base.setBackground(context, s);
			// start enabling/disabling rows as needed
			if (sizeCode == 0) {
				// No batteries, hide everything!
				widget.setViewVisibility(R.id.right_level, View.GONE);
				widget.setViewVisibility(R.id.left_level, View.GONE);
			} else if (sizeCode == 1) {
				// 1 battery, default display
				widget.setViewVisibility(R.id.right_level, View.VISIBLE);
				widget.setViewVisibility(R.id.left_level, View.GONE);
			} else if (sizeCode == 2) {
				// 1 battery, default display
				widget.setViewVisibility(R.id.right_level, View.GONE);
				widget.setViewVisibility(R.id.left_level, View.VISIBLE);
			} else if (sizeCode == 3) {
				// enable both battery displays
				widget.setViewVisibility(R.id.right_level, View.VISIBLE);
				widget.setViewVisibility(R.id.left_level, View.VISIBLE);
			}
			// set frame
			if (s.frame < IconResources.frames[sizeCode].length)
				widget.setImageViewResource(R.id.process_monitor, IconResources.frames[sizeCode][s.frame]);

			// set text color
	    	widget.setTextColor(R.id.process_memory, s.textColor);
	    	widget.setTextColor(R.id.process_count, s.textColor);	    	

	    	lib3c_widget_base.applyTextStyle(widget, s);
			
			// set icon/value
			if (s.centerType == 0) {
				widget.setViewVisibility(R.id.process_bmp, View.VISIBLE);
				widget.setViewVisibility(R.id.center_value, View.GONE);
	    		setIconResource(context, widget, R.id.process_bmp, s.icon);
			}
			else {
				widget.setViewVisibility(R.id.process_bmp, View.GONE);
				widget.setViewVisibility(R.id.center_value, View.VISIBLE);
				// The center text color follows the theme (black on light, white on dark) rather
				// than s.textColor.
				if (s.isLightTheme())
					widget.setTextColor(R.id.center_value, Color.BLACK);
				else
					widget.setTextColor(R.id.center_value, Color.WHITE);
				// The stored type is shifted down by one to match initWidgetState, which creates
				// centerData from centerType-1. So centerType 1 becomes mode 0.
				setTextValue(widget, R.id.center_value, s.centerType-1, s.centerData);
				if (s.textSize != 0) 
					widget.setFloat(R.id.center_value, "setTextSize", s.textSize);
			}
			
			// set help/shortcut if needed
	    	String title = s.title;
	    	// for localization
	    	String localTitle = s.localTitle;
	    	// The frame click uses the untranslated title with s.shortcut. The label click uses
	    	// the localized title, falling back to title, with labelShortcut unless that is -1.
	    	if (localTitle == null) localTitle = title;
	    	setShortcut(context, widget, s.widgetId, R.id.frame_layout, s.shortcut, title);
	    	if (s.labelShortcut != -1)
	    		setShortcut(context, widget, s.widgetId, R.id.label_bg, s.labelShortcut, localTitle);
	    	else
	    		setShortcut(context, widget, s.widgetId, R.id.label_bg, s.shortcut, localTitle);
	    	
			// set memory and count values
			setTextValue(widget, R.id.process_memory, s.memoryType, s.memoryData);
			setTextValue(widget, R.id.process_count, s.countType, s.countData);
			
			// A textSize of 0 keeps the sizes defined in the layout.
			if (s.textSize != 0) {
				widget.setFloat(R.id.process_memory, "setTextSize", s.textSize);
				widget.setFloat(R.id.process_count, "setTextSize", s.textSize);
			}
			
			// set battery levels
			setBatteryLevel(context, widget, true, s.rightLevelData, s.levelColor);
			// Both bars are filled even when sizeCode has hidden them.
			setBatteryLevel(context, widget, false, s.leftLevelData, s.levelColor);
			
			return widget;
		}
	}
	
	@Override
	public void initWidgetState(Context context, ProfileCache s) {
		// base values
		s.textColor = WidgetHelper.getWidgetTextColor(context, s.widgetId);
		s.labelMode = WidgetHelper.getWidgetLabel(context, s.widgetId);
		s.labelColor = WidgetHelper.getWidgetLabelColor(context, s.widgetId);
		s.labelSize = WidgetHelper.getWidgetFontSize(context, s.widgetId);
		s.textSize = WidgetHelper.getWidgetFontSize(context, s.widgetId);
		s.icon = WidgetHelper.getWidgetIcon(context, s.widgetId);
		s.countType = WidgetHelper.getWidgetTop(context, s.widgetId);
		s.memoryType = WidgetHelper.getWidgetBottom(context, s.widgetId);
		s.centerType = WidgetHelper.getWidgetCenter(context, s.widgetId);
		// icons
		s.leftLevelType = WidgetHelper.getWidgetLeft(context, s.widgetId);
		s.rightLevelType = WidgetHelper.getWidgetRight(context, s.widgetId);
		// Level and center types store 0 for none and one above the IconTheme index otherwise, so
		// they are passed as type-1. Count and memory types are passed unchanged.
		s.leftLevelData = IconTheme.create(s.leftLevelType-1, context, s);
		s.rightLevelData = IconTheme.create(s.rightLevelType-1, context, s);
		s.countData = IconTheme.create(s.countType, context, s);
		s.memoryData = IconTheme.create(s.memoryType, context, s);
		s.centerData = IconTheme.create(s.centerType-1, context, s);
		
		// color: the four colors the widget's color settings offer besides the text color
		s.primaryColor = WidgetHelper.getWidgetGraphColor(context, s.widgetId);
		s.quaternaryColor = WidgetHelper.getWidgetDischargeColor(context, s.widgetId);
		s.secondaryColor = WidgetHelper.getWidgetGraph2Color(context, s.widgetId);
		s.tertiaryColor = WidgetHelper.getWidgetChargeColor(context, s.widgetId);
		
		// initialized is set only after the widget-specific values and the base settings have
		// loaded.
		lib3c_widget_base.loadBaseSettings(context, s);
		s.initialized = true;
	}
	
	@Override
	public void reloadWidget(int widgetId, Context context, ProfileCache s) {
		// The monitor is released with the root helper's context and the field is cleared, so
		// setIconResource recreates it on the next build that needs it.
		if (batteryMonitor != null) {
			BatteryMonitor.release(lib3c_root.getContext(), batteryMonitor);
			batteryMonitor = null;
		}
	}

	@Override
	public void renderWidget(final ProfileCache ov, final Context  context, final boolean full_refresh, boolean update, final int run) {
		// Builds only when appWidgetManager is set, then pushes the views for ov.widgetId.
		if (appWidgetManager != null){
			RemoteViews views = buildRemoteViews(ov, context, full_refresh);
			appWidgetManager.updateAppWidget(ov.widgetId, views);
		}
	}
	
	/**
	 * Rendering for this widget goes through renderWidget, so this hook does nothing.
	 */
	@Override 
	public void updateWidget(Context context, ProfileCache s) {}
	
    /**
     * Resource codes work as follows: -1 hides the view; 128 and up index pluggedIcons or
     * unpluggedIcons at resource-128 by plug state; 40 to 127 are used directly as a drawable id;
     * 0 to 39 index icons. For example, 130 while plugged gives pluggedIcons[2].
     */
    public final void setIconResource(Context context, RemoteViews widget, int view_id, int resource) {
		if (resource == -1)
			widget.setViewVisibility(view_id, View.GONE);
    	else {
    		widget.setViewVisibility(view_id, View.VISIBLE);
    		
    		if (resource >= 128) {
        		if (batteryMonitor == null)
    				batteryMonitor = BatteryMonitor.create(context);
    	        int pluggedTo = 0;
    			try {
    				// A missing monitor or service counts as unplugged. A failing getPlugged call
    				// is logged and also treated as unplugged.
    				pluggedTo = batteryMonitor==null || batteryMonitor.service==null?0:batteryMonitor.service.getPlugged();
    			} catch (Exception e) {
    	            Log.e("3c.widgets", "Failed to get battery plugged state!",e);
    			}
    			if (pluggedTo != 0) {
    				widget.setImageViewResource(view_id, IconResources.pluggedIcons[resource-128]);
    			}
    			else {
    				widget.setImageViewResource(view_id, IconResources.unpluggedIcons[resource-128]);
    			}
    		}
    		else {
    			if (resource >= 40)
    				widget.setImageViewResource(view_id, resource);
    			else
    				widget.setImageViewResource(view_id, IconResources.icons[resource]);
    		}
    	}
    }

}

/*
 * Extends the 1x1 widget into a 2x1 layout with a center value, top and bottom icons and four
 * corner values. initWidgetState runs the parent first to load the shared settings, then adds the
 * corner types and data and replaces the center type, top icon and bottom icon. buildRemoteViews
 * renders all of these with the inherited static helpers and setIconResource, following the same
 * order as the parent.
 */
package ccc71.at.widgets;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import app.core.DisplayUtil;
import app.core.IconResources;
import app.core.IconTheme;
import app.core.MiscUtils;
import app.core.ProfileCache;
import app.core.WidgetHelper;

import ccc71.bmw.R;

import lib3c.widgets.lib3c_widget_base;

@SuppressWarnings("ALL")
public class at_widget_data_2x1 extends at_widget_data_1x1 {
	
	@Override
	public final RemoteViews buildRemoteViews(ProfileCache s, Context context, boolean update) {
		synchronized (this) {
			// re-create the remote views
			RemoteViews widget;
			// allow light theme
			if (!s.isLightTheme())
				widget = new RemoteViews(context.getPackageName(), R.layout.pmw_widget_2x1_ds_s3);
			else
				widget = new RemoteViews(context.getPackageName(), R.layout.pmw_widget_2x1_ds_s3_light);
			// set back the current views
			s.remoteViews = widget;
			// first set background & bitmap icon
			lib3c_widget_base.setBackground(context, s);
			// initialize sizeCode
			int sizeCode = 0;
			// This uses the same two-bit sizeCode as the 1x1 widget. Here s.frame indexes
			// frames[sizeCode] without a bounds check, so it has to lie within that row.
			if (s.leftLevelType != 0) sizeCode += 2;
			if (s.rightLevelType != 0) sizeCode += 1;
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
			widget.setImageViewResource(R.id.widget_bg, IconResources.frames[sizeCode][s.frame]);

			// set text color
	    	widget.setTextColor(R.id.pmw_text_top_left, s.textColor);
	    	widget.setTextColor(R.id.pmw_text_top_right, s.textColor);
	    	widget.setTextColor(R.id.pmw_text_bottom_left, s.textColor);
	    	widget.setTextColor(R.id.pmw_text_bottom_right, s.textColor);
	    	widget.setTextColor(R.id.pmw_text_center, s.textColor);
	    	
	    	lib3c_widget_base.applyTextStyle(widget, s);
			
			// set icon
			setIconResource(context, widget, R.id.pmw_icon_bottom, s.icon);
	    	// The center value set next passes centerType unshifted as the mode, unlike the 1x1
	    	// widget. This matches initWidgetState here, which creates centerData from centerType
	    	// itself.
	    	setIconResource(context, widget, R.id.pmw_icon_top, s.topIcon);
	    	
	    	// set value
			setTextValue(widget, R.id.pmw_text_center, s.centerType, s.centerData);
			
			// set help/shortcut if needed
	    	String title = s.title;
	    	// for localization
	    	String local_title = s.localTitle;
	    	if (local_title == null) local_title = title;
	    	// As in the parent, the frame click uses the raw title, while the label click uses the
	    	// localized title and labelShortcut unless that is -1.
	    	setShortcut(context, widget, s.widgetId, R.id.frame_layout, s.shortcut, title);
	    	if (s.labelShortcut != -1)
	    		setShortcut(context, widget, s.widgetId, R.id.label_bg, s.labelShortcut, local_title);
	    	else
	    		setShortcut(context, widget, s.widgetId, R.id.label_bg, s.shortcut, local_title);
			
			// set left values
			setTextValue(widget, R.id.pmw_text_bottom_left, s.bottomLeftType, s.bottomLeftData);
			setTextValue(widget, R.id.pmw_text_top_left, s.topLeftType, s.topLeftData);
			
			// set right values
			setTextValue(widget, R.id.pmw_text_bottom_right, s.bottomRightType, s.bottomRightData);
			setTextValue(widget, R.id.pmw_text_top_right, s.topRightType, s.topRightData);
			
			// A textSize of 0 leaves all five text views at the layout size.
			if (s.textSize != 0) {
				widget.setFloat(R.id.pmw_text_center, "setTextSize", s.textSize);
				widget.setFloat(R.id.pmw_text_bottom_left, "setTextSize", s.textSize);
				widget.setFloat(R.id.pmw_text_top_left, "setTextSize", s.textSize);
				widget.setFloat(R.id.pmw_text_bottom_right, "setTextSize", s.textSize);
				widget.setFloat(R.id.pmw_text_top_right, "setTextSize", s.textSize);
			}
			
			// set battery levels
			setBatteryLevel(context, widget, true, s.rightLevelData, s.levelColor);
			setBatteryLevel(context, widget, false, s.leftLevelData, s.levelColor);
			
			return widget;
		}
	}
	
	@Override
	public final void initWidgetState(Context context, ProfileCache s) {
		// The parent runs first. The assignments below then overwrite its centerType, centerData
		// and icon with the 2x1 settings.
		super.initWidgetState(context, s);

		// base values
		s.topLeftType = WidgetHelper.getWidgetTopLeft(context, s.widgetId);
		s.bottomLeftType = WidgetHelper.getWidgetBottomLeft(context, s.widgetId);

		// icons
		s.topLeftData = IconTheme.create(s.topLeftType, context, s);
		s.bottomLeftData = IconTheme.create(s.bottomLeftType, context, s);
		s.topRightType = WidgetHelper.getWidgetTopRight(context, s.widgetId);
		s.bottomRightType = WidgetHelper.getWidgetBottomRight(context, s.widgetId);
		s.topRightData = IconTheme.create(s.topRightType, context, s);
		s.bottomRightData = IconTheme.create(s.bottomRightType, context, s);

		String key = MiscUtils.buildKey(context, R.string.PREFSKEY_WIDGET_CENTER, new StringBuilder(), s.widgetId);
		String key_def = context.getString(R.string.prefs_widget_2x1_center_default);
		// The center type is read from a per-widget preference string with a 2x1-specific default.
		// A non-numeric stored value makes parseInt throw.
		s.centerType = Integer.parseInt(DisplayUtil.getPreferences().getString(key, key_def, false));
		s.centerData = IconTheme.create(s.centerType, context, s);
		
		// Both icons use setIconResource codes: -1 hidden, below 40 theme icons, 40 to 127
		// drawable ids, and 128 or more plug-state icons.
		s.topIcon = WidgetHelper.getWidgetIconTop(context, s.widgetId);
		s.icon = WidgetHelper.getWidgetIconBottom(context, s.widgetId);
	}
}

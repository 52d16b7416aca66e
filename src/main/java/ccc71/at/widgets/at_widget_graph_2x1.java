/*
 * Samples a top and a bottom data value for one widget, keeps a bounded history of those samples
 * in memory and in a per-widget table, and draws it into a bitmap that is shown through
 * RemoteViews. initialize reads the widget's settings, sizes the canvas and loads stored history,
 * backfilling from the battery service when recording is on. getRemoteView then appends samples,
 * fills time gaps and calls drawGraph, which computes value ranges and picks the line, filled or
 * battery-estimate renderer. Fields such as history, minValue/maxValue, graphWidth/graphHeight and
 * xScale carry state between these steps, so initialize must run before getRemoteView, and
 * updateMinMax before a line or filled renderer. uninitialize clears the history, the cached
 * bitmap and the table.
 */
package ccc71.at.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.core.BatteryMonitor;
import app.core.DisplayUtil;
import app.core.GraphColors;
import app.core.IconResources;
import app.core.IconTheme;
import app.core.PowerUtil;
import app.core.ProfileCache;
import app.core.WidgetData;
import app.core.WidgetHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import lib3c.lib3c_root;
import lib3c.service.screen.lib3c_screen_receiver;
import lib3c.services.data.lib3c_graphic_history;
import lib3c.widgets.R;
import lib3c.widgets.data.lib3c_widget_graph;
import lib3c.widgets.db.lib3c_widget_gfx_table;
import lib3c.widgets.lib3c_widget_base;

public class at_widget_graph_2x1 extends at_widget_data_1x1 {
    /**
     * Set in initialize to twice the display density, truncated to int (density 2.75 gives 5). It
     * is the horizontal pixel step per sample in drawFilledGraph and the divisor that turns
     * graphWidth into historySize.
     */
    public int pixelDensity = 0;
    /**
     * Same step as pixelDensity but as a float; drawVisibleGraph, updateVisibleRange and drawGrid
     * space samples and hour lines with it.
     */
    public float xScale = (float) 1.0;
    /**
     * Read from DisplayUtil.isHistoryEnabled in initialize; when true, time gaps are loaded from
     * the battery service instead of being filled with copies of the current values.
     */
    public boolean recording = false;

    /**
     * Millisecond timestamp of the last stored sample, 0 when none is known; buildRemoteViews
     * compares it with refreshRate to decide whether a sample is due, and getRemoteView uses it to
     * detect gaps.
     */
    public long lastUpdate = 0;

    /**
     * Reused between redraws: each renderer erases it instead of allocating a new bitmap, and
     * uninitialize recycles it.
     */
    public Bitmap cachedBitmap = null;
    public lib3c_widget_gfx_table graphTable;
    /**
     * Samples ordered oldest first, with value1 for the top type and value2 for the bottom type;
     * getRemoteView trims the front so at most historySize entries remain after each new sample.
     */
    public ArrayList <lib3c_widget_graph> history = new ArrayList<lib3c_widget_graph>();
    /**
     * False when the stored bottom id is negative; the bottom series, its range and its legend are
     * then skipped.
     */
    public boolean bottomEnabled = true;
    public boolean showLegend = false;
    public boolean showGrid = false;
    public boolean lightTheme;
    public int graphType;
    public int refreshRate;
    // Graph flags of the widget, set by the scheduler from the settings
    public int graphFlags;
    /**
     * Number of samples that fit across the canvas, graphWidth / pixelDensity; for example 288 / 4
     * gives 72.
     */
    public int historySize;
    /**
     * Zero until initialize computes it, and only computed while still zero, so later initialize
     * calls keep the first size.
     */
    public int graphWidth;
    public int graphHeight;
    public float legendTextSize;
    /**
     * Shared Path that drawFilledGraph resets before building each series.
     */
    public final Path path = new Path();

    /**
     * Takes a data type id and rejects -1 and the listed ids. Draw methods plot rejected types on a
     * fixed percent-of-height scale instead of min/max scaling.
     */
    public static boolean isSupportedType(int type) {
    	if (type == -1)
    		return false;
    	switch (type) {
    		case 0:
    		case 2:
    		case 5:
    		case 13:
    		case 41:
    		case 49:
    		case 50:
    		case 100:
    		case 101:
    			return false;
    	}
    	
    	return true;
    }
    
    /**
     * Rejects -1, the id ranges and the single ids checked below; canShowSecondaryGraph relies on
     * it, and getRemoteView logs its result.
     */
    public static boolean isGraphableType(int type) {
    		if (type == -1)
    			return false;
    		if (type >= 56 && type <= 99)
    			return false; // app details or widgets
      		if (type >= 19 && type <= 25)
    			return false; // filtered batinfo data
    		if (type >= 28 && type <= 31)
    			return false; // other app data
      		if (type == 6 || type == 36)
   			return false; // datetime and uptime data
       		if (type == 46 || type == 43)
   			return false; // running count and device type data
    		return true;
    }

    /**
     * A second graph can be drawn under a graphable top type, except under the estimates (19).
     */
    public static boolean canShowSecondaryGraph(int top) {
        return top != 19 && isGraphableType(top);
    }

    @Override
    public void initWidgetState(Context context, ProfileCache s) {
        // The cast throws ClassCastException if the cache passed in is not a WidgetData.
        initialize((WidgetData) s, context);
    }

    /**
     * A new sample is taken once the refresh period has passed since the last one.
     */
    @Override
    public final RemoteViews buildRemoteViews(ProfileCache s, Context context, boolean fullRefresh) {
        // refreshRate is in seconds, so with 60 a sample becomes due 60000 ms after lastUpdate;
        // the 1000L makes the product a long. When not due, getRemoteView still redraws but only
        // samples if history is empty.
        boolean due = System.currentTimeMillis() - lastUpdate >= refreshRate * 1000L;
        return getRemoteView((WidgetData) s, context, due, false, 0);
    }

    @Override
    public final void reloadWidget(int widgetId, Context context, ProfileCache s) {
        // Drops in-memory history, the bitmap and the table handle; the next initialize reloads
        // history from the table.
        uninitialize((WidgetData) s, context, 0);
    }

    /**
     * Start as 0 and 1 so the range is non-zero before updateMinMax first runs.
     */
    public int minValue = 0, maxValue = 1;
    public int minValue2 = 0, maxValue2 = 1;
    /**
     * Stays true until the battery service reports both plug state and status; while false,
     * getRemoteView skips the service check.
     */
    public boolean needsBatteryCheck = true;
    /**
     * Computes the value ranges used by both line renderers, drawGrid and the legend. The listed
     * top ids get a fixed 0..100 range; for 26 the minimum starts at 1, so it only drops below 1
     * if a sample does (samples 5 and 8 give 1..8); other ids take the raw min and max of value1
     * over history.
     */
    public final void updateMinMax(WidgetData widget) {
    	minValue = Integer.MAX_VALUE;
    	maxValue = Integer.MIN_VALUE;

    	// fixed scale for percentage
    	switch(widget.top) {
    	case 0:
    	case 2:
    	case 13:
    	case 100:
    	case 101:
        	maxValue = 100;
        	minValue = 0;
        	break;
    	
    	case 26:
    		minValue = 1;
    		// no break
    	default:
        	int size = history.size();
        	for (int i = 0; i < size; ++i) {
        		lib3c_widget_graph data = history.get(i);
        		if (data.value1 > maxValue) {
        			maxValue = data.value1;
        		}
        		if (data.value1 < minValue) {
        			minValue = data.value1;
        		}
        	}   

            Log.v("3c.widgets", "Graph1 min: " + minValue + " max: " + maxValue);
       }
    	
    	// An empty history leaves the sentinels in place; resetting them to 0 keeps later
    	// subtraction from overflowing.
    	if (maxValue == Integer.MIN_VALUE)
    		maxValue = 0;
    	if (minValue == Integer.MAX_VALUE)
    		minValue = 0;
    	
    	// With no bottom series, minValue2 and maxValue2 keep whatever values they had before.
    	if (widget.bottom < 0 || !bottomEnabled)
    		return;
    	
		minValue2 = Integer.MAX_VALUE;
    	maxValue2 = Integer.MIN_VALUE;

    	// The fixed 0..100 list for the bottom series also contains 49, which the top list does
    	// not.
    	switch(widget.bottom) {
    	case 0:
    	case 2:
    	case 13:
    	case 49:
    	case 100:
    	case 101:
        	maxValue2 = 100;
        	minValue2 = 0;
        	break;
    	
    	case 26:
    		minValue2 = 1;
    		// no break
    	default:
        	int size = history.size();
        	for (int i = 0; i < size; ++i) {
        		lib3c_widget_graph data = history.get(i);
        		if (data.value2 > maxValue2) {
        			maxValue2 = data.value2;
        		}
        		if (data.value2 < minValue2) {
        			minValue2 = data.value2;
        		}
        	}   
        }
    	
    	// make sure both scales are identical in order to fill the region
    	if (widget.top == 17 && widget.bottom == 17
			|| (widget.top == 44 && widget.bottom == 45
				|| (widget.top == 45 && widget.bottom == 44))) {
    		// handle 2 temp values => fix to maximum temperature range
    		if (maxValue > maxValue2)
    			maxValue2 = maxValue;
    		else
    			maxValue = maxValue2;
    		if (minValue < minValue2)
    			minValue2 = minValue;
    		else
    			minValue = minValue2;
    	}
    	// When history is empty the bottom range falls back to the top range, so with no samples
    	// both ranges end as 0..0.
    	if (maxValue2 == Integer.MIN_VALUE)
    		maxValue2 = maxValue;
    	if (minValue2 == Integer.MAX_VALUE)
    		minValue2 = minValue;    	
    }
    
    /**
     * Set by updateVisibleRange: number of samples, index of the first one drawn, and the left
     * pixel offset when the samples do not fill the width.
     */
    public int visibleCount = 0, firstVisible = 0, offsetX = 0;
	/**
	 * Right-aligns the newest samples. With graphWidth 288 and xScale 4, 50 samples give offsetX
	 * 88 and firstVisible 0, while 100 samples give offsetX 0 and firstVisible 28. The clamp keeps
	 * at least two points drawable; with one sample firstVisible becomes -1 and with none -2,
	 * which drawVisibleGraph treats as no data.
	 */
	public final void updateVisibleRange() {
		visibleCount = history.size();
		offsetX = (int)(graphWidth - visibleCount * xScale);
		if (offsetX < 0) offsetX = 0;
		firstVisible = visibleCount - (int)((graphWidth - offsetX) / xScale);
		if (firstVisible >= visibleCount-1) {
			firstVisible = visibleCount-2;
		}
	}

	/**
	 * Draws both series as connected segments coloured by direction, reusing bitmap1 when given.
	 * It relies on updateMinMax having already set the ranges, since drawGrid and the scaling
	 * below read them.
	 */
	public final Bitmap drawVisibleGraph(WidgetData widget, Bitmap bitmap1) {
		updateVisibleRange();

		Bitmap bitmap = bitmap1;
		if (bitmap != null)
			bitmap.eraseColor(0);
		else
			bitmap = Bitmap.createBitmap(graphWidth, graphHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		Paint p = new Paint();
		
		drawGrid(c, p, widget);
		
		// The grid is already drawn, so a history with fewer than two samples still yields a
		// bitmap with grid lines.
		if (history.size() < 2) {
			// no data yet
			return bitmap;
		}
		
		p.setStrokeWidth(1.5f);
		p.setColor(widget.graphColor);
		
		if (firstVisible < 0 || firstVisible >= visibleCount - 1) {
			// no data yet
			return bitmap;
		}

		int prev_y;
		int y;
		
		// Fixed scale: y = value * graphHeight / 100, so value 50 at height 144 gives 72, drawn at
		// 144 - 72 because canvas y grows downward. This branch is also taken when the range is
		// flat, which avoids dividing by zero below.
		if (!isSupportedType(widget.top) || maxValue == minValue) {
			prev_y = history.get(firstVisible).value1 * graphHeight / 100;
			for (int i = firstVisible+1; i < visibleCount; i++) {
				y = history.get(i).value1 * graphHeight / 100;
				// A level segment uses the base colour, a rising one the up colour and a falling
				// one the down colour.
				if (y == prev_y)
					p.setColor(widget.graphColor);
				else if (y > prev_y)
					p.setColor(widget.graphUpColor);
				else
					p.setColor(widget.graphDownColor);
				c.drawLine(offsetX + (i-firstVisible)*xScale, graphHeight - prev_y, offsetX + (i+1-firstVisible)*xScale, graphHeight - y, p);
				prev_y = y;
			}			
		}
		else {
			// Min/max scale with integer division: value 30 in range 10..60 at height 144 gives 20
			// * 144 / 50 = 57.
			prev_y = (history.get(firstVisible).value1 - minValue) * graphHeight / (maxValue-minValue);
			for (int i = firstVisible+1; i < visibleCount; i++) {
				y = (history.get(i).value1 - minValue) * graphHeight / (maxValue-minValue);
				if (y == prev_y)
					p.setColor(widget.graphColor);
				else if (y > prev_y)
					p.setColor(widget.graphUpColor);
				else
					p.setColor(widget.graphDownColor);
				c.drawLine(offsetX + (i-firstVisible)*xScale, graphHeight - prev_y, offsetX + (i+1-firstVisible)*xScale, graphHeight - y, p);
				prev_y = y;
			}
			
			// A zero reference line is drawn only when the range crosses zero; range -20..80 at
			// height 100 puts it 20 px above the bottom. The mask ANDs the colour's alpha with
			// 0xcc and keeps its RGB.
			if (maxValue > 0 && minValue < 0) {
				int zero_y = -minValue * graphHeight / (maxValue-minValue);
				p.setColor(widget.graphColor & 0xccffffff);
				c.drawLine(offsetX + xScale, graphHeight - zero_y, offsetX + ((visibleCount-firstVisible))*xScale, graphHeight - zero_y, p);
			}
		}
		
		// The bottom series is drawn only when bottom data exists and reports integer values.
		if (widget.bottomData == null || !widget.bottomData.isInteger())
			return bitmap;
		
		p.setColor(widget.graph2Color);

		if (!bottomEnabled)
			return bitmap;

		if (firstVisible < 0 || firstVisible >= visibleCount - 1) {
			// no data yet
			return bitmap;
		}

		if (!isSupportedType(widget.bottom) || maxValue2 == minValue2) {
			prev_y = history.get(firstVisible).value2 * graphHeight / 100;
			for (int i = firstVisible+1; i < visibleCount; i++) {
				y = history.get(i).value2 * graphHeight / 100;
				if (y == prev_y)
					p.setColor(widget.graph2Color);
				else if (y > prev_y)
					p.setColor(widget.graph2UpColor);
				else
					p.setColor(widget.graph2DownColor);
				c.drawLine(offsetX + (i-firstVisible)*xScale, graphHeight - prev_y, offsetX + (i+1-firstVisible)*xScale, graphHeight - y, p);
				prev_y = y;
			}			
		}
		else {
			prev_y = (history.get(firstVisible).value2 - minValue2) * graphHeight / (maxValue2-minValue2);
			for (int i = firstVisible+1; i < visibleCount; i++) {
				y = (history.get(i).value2 - minValue2) * graphHeight / (maxValue2-minValue2);
				if (y == prev_y)
					p.setColor(widget.graph2Color);
				else if (y > prev_y)
					p.setColor(widget.graph2UpColor);
				else
					p.setColor(widget.graph2DownColor);
				c.drawLine(offsetX + (i-firstVisible)*xScale, graphHeight - prev_y, offsetX + (i+1-firstVisible)*xScale, graphHeight - y, p);
				prev_y = y;
			}

			if (maxValue2 > 0 && minValue2 < 0) {
				int zero_y = -minValue2 * graphHeight / (maxValue2-minValue2);
				p.setColor(widget.graph2Color & 0xaaffffff);
				c.drawLine(offsetX + xScale, graphHeight - zero_y, offsetX + ((visibleCount-firstVisible))*xScale, graphHeight - zero_y, p);
			}
		}

		return bitmap;
	}
	
	/**
	 * Draws each series as a closed, half-transparent filled area anchored at the right edge: the
	 * newest sample sits at graphWidth - pixelDensity and sample i back at graphWidth -
	 * pixelDensity * i, so 72 samples at step 4 reach x = 0. It does not use offsetX or
	 * firstVisible, and starting at graphWidth + 1 puts the closing edge just outside the bitmap.
	 */
	public final Bitmap drawFilledGraph(WidgetData widget, Bitmap bitmap1) {
		Bitmap bitmap = bitmap1;
		if (bitmap != null) {
			bitmap.eraseColor(0);
		}
		else {
			bitmap = Bitmap.createBitmap(graphWidth, graphHeight, Bitmap.Config.ARGB_8888);
		}
		Canvas c = new Canvas(bitmap);
		Paint p = new Paint();

		drawGrid(c, p, widget);
		updateVisibleRange();
		
		Log.w("3c.widgets", "Drawing recording widget size " + graphWidth + " x " + graphHeight + " / " + pixelDensity);

		int i, y;
		int history_count = history.size();
		if (history_count > 0) {
			Path path = this.path;
			path.reset();

			// Fixed 0..100 scale, used for the same cases as in drawVisibleGraph. The area is
			// closed down to the bottom edge.
			if (!isSupportedType(widget.top) || maxValue == minValue) {
				y = history.get(history_count-1).value1 * graphHeight/100;
				path.moveTo(graphWidth+1, graphHeight);
				path.moveTo(graphWidth+1, graphHeight-y);
				for (i = 1; i <= history_count; i++) {
					y = history.get(history_count - i).value1 * graphHeight/100;
					path.lineTo(graphWidth - pixelDensity*i, graphHeight-y);
				}
				path.lineTo(graphWidth - pixelDensity*history_count, graphHeight);
				path.lineTo(graphWidth+1, graphHeight);
			} else {
				// Closes the area to the zero line instead of the bottom. The float cast makes the
				// division fractional before truncation: value 30 in range 10..60 at height 144
				// gives 57.6, stored as 57.
				int zero_y = -minValue * graphHeight/(maxValue-minValue);
				
				y = (int) ((float) (history.get(history_count-1).value1 - minValue) * graphHeight/(maxValue-minValue));
				path.moveTo(graphWidth+1, graphHeight-zero_y);
				path.lineTo(graphWidth+1, graphHeight-y);
				
				for (i = 1; i <= history_count; i++) {
					y = (int) ((float) (history.get(history_count - i).value1 - minValue) * graphHeight/(maxValue-minValue));
					path.lineTo(graphWidth - pixelDensity*i, graphHeight-y);
				}
				path.lineTo(graphWidth - pixelDensity*history_count, graphHeight - zero_y);
				path.lineTo(graphWidth+1, graphHeight - zero_y);
			}
			p.setColor(widget.graphColor);
			p.setStyle(Paint.Style.STROKE);
			// The stroke is drawn first at the colour's own alpha; the fill that follows is forced
			// to alpha 128 so the outline stays stronger than the area.
			p.setStrokeWidth(pixelDensity/2.0f);
			c.drawPath(path, p);
			p.setStyle(Paint.Style.FILL);
			p.setAlpha(128);
			c.drawPath(path, p);
		}

		if (widget.bottomData == null || !widget.bottomData.isInteger())
			return bitmap;
		
        if (!bottomEnabled) 
                return bitmap;

		
		// A fresh Paint keeps the FILL style and alpha 128 from the first series from carrying
		// over into the second series' stroke.
		c = new Canvas(bitmap);
		p = new Paint();// draw secondary graph
		history_count = history.size();
		if (history_count > 0) {
			Path path = this.path;
			path.reset();
			if (!isSupportedType(widget.bottom) || maxValue2 == minValue2) {
				y = history.get(history_count-1).value2 * graphHeight/100;
				path.moveTo(graphWidth+1, graphHeight);
				path.moveTo(graphWidth+1, graphHeight-y);
				for (i = 1; i <= history_count; i++) {
					y = history.get(history_count - i).value2 * graphHeight/100;
					path.lineTo(graphWidth - pixelDensity*i, graphHeight-y);
				}
				path.lineTo(graphWidth - pixelDensity*history_count, graphHeight);
				path.lineTo(graphWidth+1, graphHeight);
			} else {
				int zero_y = -minValue2 * graphHeight/(maxValue2-minValue2);
				
				y = (int) ((float) (history.get(history_count-1).value2 - minValue2) * graphHeight/(maxValue2-minValue2));
				path.moveTo(graphWidth+1, graphHeight-zero_y);
				path.lineTo(graphWidth+1, graphHeight-y);
				
				for (i = 1; i <= history_count; i++) {
					y = (int) ((float) (history.get(history_count - i).value2 - minValue2) * graphHeight/(maxValue2-minValue2));
					path.lineTo(graphWidth - pixelDensity*i, graphHeight-y);
				}
				path.lineTo(graphWidth - pixelDensity*history_count, graphHeight - zero_y);
				path.lineTo(graphWidth+1, graphHeight - zero_y);
			}
			p.setColor(widget.graph2Color);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(pixelDensity/2.0f);
			c.drawPath(path, p);
			p.setStyle(Paint.Style.FILL);
			p.setAlpha(128);
			c.drawPath(path, p);
		}

		return bitmap;
	}

	/**
	 * Each stats row is {colour, seconds}. total is the longest estimate plus the seconds the
	 * history spans, and xscale is pixels per refresh slot: width 288, refreshRate 60, longest
	 * estimate 7200 s and 60 samples give total 10800, 180 slots and xscale 1.6.
	 */
	public final Bitmap drawBatteryHistory(int[][] stats, Bitmap bitmap1) {
		long total = 0;
		for (int[] bucket : stats) {
			if (total < bucket[1])
				total = bucket[1];
		}
		
		total += history.size() * refreshRate;
		
		int period_width = 1;
		Bitmap bitmap = bitmap1;
		if (bitmap != null)
			bitmap.eraseColor(0);
		else
			bitmap = Bitmap.createBitmap(graphWidth, graphHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		Paint p = new Paint();

		// initialize the paint for drawing
		p.setDither(true);
		p.setAntiAlias(true);
		
		// draw vertical grid
		float xscale = graphWidth / (total / (float) refreshRate);
		// Hour spacing in pixels; 3600 / refreshRate is integer division done before scaling, so
		// the example gives 60 * 1.6 = 96 px.
		int dist = (int) (3600 / refreshRate * xscale);
		if (dist > period_width) { // only if high enough
			int x = graphWidth;
			int idx = 0;
			while (x > 0) {
				// Lines are counted from the right edge, so index 0 (the edge itself) and every
				// 24th line take the day colour, and every other 12th line takes the half-day
				// colour.
				if (idx % 24 == 0)
					p.setColor(GraphColors.dayLineColor);
				else if (idx % 12 == 0)
					p.setColor(GraphColors.halfDayLineColor);
				else if (lightTheme)
					p.setColor(0x40000000);
				else
					p.setColor(0x60ffffff);
				c.drawLine(x, 0, x, graphHeight, p);
				x -= dist;
				idx += 1;
			}
		}

		int history_count = history.size();
		int y = 0;
		// History is plotted from the left edge, one xscale step per sample, on a fixed 0..100
		// scale: white when level, green when rising, red when falling.
		if (history_count >= 2) {
			p.setStrokeWidth(1.5f);
			int y_old = history.get(0).value1 * graphHeight / 100;
			for (int i = 1; i < history_count; i++) {
				y = history.get(i).value1 * graphHeight / 100;
				if (y == y_old)
					p.setColor(-0x1);
				else if (y > y_old)
					p.setColor(0xff20ff20);
				else
					p.setColor(0xffff2020);
				c.drawLine(xscale * (i-1), graphHeight - y_old, xscale * (i), graphHeight - y, p);
				y_old = y;
			}
		}
		else {
			// use battery current status to draw empty history graphs
			try {
				y = getBatteryService(null).service.getLevel() * graphHeight/100;
			} catch (Exception e) {
	         	Log.e("3c.widgets", "Failed to get battery plug state", e);
	         	y = 0;
			}
		}

		boolean charging = false;
		try {
			charging = getBatteryService(null).service.getPlugged() != 0;
		} catch (Exception e) {
         	Log.e("3c.widgets", "Failed to get battery plug state", e);
		}

		// Estimate lines end at the top edge while plugged in and at the bottom edge otherwise.
		// Since x is not advanced inside the loop, every line with a positive duration starts from
		// the same point, the last sample's column at height y, and reaches bucket[1] /
		// refreshRate slots further right.
		int y_new = charging ? 0 : graphHeight;
		int x = history_count;
		for (int[] bucket : stats) {			
			if (bucket[1] > 0) {
				p.setColor(bucket[0]);
				c.drawLine(xscale * (x-1), graphHeight - y, xscale * ((float) bucket[1]/refreshRate + (x - 1)), y_new, p);
			}
		}

		return bitmap;
	}
	
	/**
	 * Draws the background guides using the current ranges, so updateMinMax must run first. The
	 * border lines and hourly lines appear only with showGrid; hour spacing is xScale * 3600 /
	 * refreshRate, which is 240 px for step 4 at 60 s.
	 */
	public final void drawGrid(Canvas c, Paint p, WidgetData widget) {
		// initialize the paint for drawing
		p.setDither(true);
		p.setAntiAlias(true);

		// draw horizontal lines at 0% and 100 %

		p.setAlpha(255);
		if (lightTheme) // light theme => dark lines
			p.setColor(0x40000000);
		else
			p.setColor(0x60ffffff); 
		if (showGrid) {
			c.drawLine(0, 0, graphWidth, 0, p);
			c.drawLine(0, graphHeight-1, graphWidth, graphHeight-1, p);
		}
		p.setStrokeWidth(1.0f);
		// draw vertical lines at every hour
		if (showGrid) {
			int dist = (int) (xScale * (3600f / refreshRate));
			int x = graphWidth;
			// The dist > 0 test stops the loop from repeating forever when the spacing truncates
			// to zero.
			while (dist > 0 && x >= 0) {
				c.drawLine(x, 0, x, graphHeight, p);
				x -= dist;
			}
		}
		// draw horizontal line at 0
		if (maxValue != minValue) {
			int zero_y = -minValue * graphHeight/(maxValue-minValue);
			// The zero line is drawn only for the listed types and only when it lies strictly
			// inside the canvas, so it never overlaps the border lines.
			if ((widget.top == 16
					|| widget.top == 17 
					|| widget.top == 103 
					|| widget.top == 105 
					|| widget.top == 104 
					|| widget.top == 106 
					|| widget.top == 15) 
				&& (zero_y > 0 && zero_y < graphHeight)) {
				if (lightTheme) // light theme => dark lines
					p.setColor(0x40000000);
				else
					p.setColor(0x60ffffff); 
				c.drawLine(0, graphHeight-zero_y, graphWidth, graphHeight-zero_y, p);
			}
		}
		if (bottomEnabled && maxValue2 != minValue2 && widget.bottom >= 0) {
			int zero_y = -minValue2 * graphHeight/(maxValue2-minValue2);
			if ((widget.bottom == 16
					|| widget.bottom == 17 
					|| widget.bottom == 103 
					|| widget.bottom == 105 
					|| widget.bottom == 104 
					|| widget.bottom == 106 
					|| widget.bottom == 15) 
				&& (zero_y > 0 && zero_y < graphHeight)) {
				if (lightTheme) // light theme => dark lines
					p.setColor(0x40000000);
				else
					p.setColor(0x60ffffff); 
				c.drawLine(0, graphHeight-zero_y, graphWidth, graphHeight-zero_y, p);
			}
		}
		// Leaves the paint set to the top series colour for whatever the caller draws next.
		p.setColor(widget.graphColor);
	}
	
	/**
	 * For top type 19 it draws service estimates {average, current, real-time, fourth value} with
	 * their colours; otherwise it refreshes the ranges and uses the filled renderer when graphType
	 * is 1, or the line renderer otherwise. Any exception is logged, and the bitmap returned is
	 * then whatever the variable held, starting as bitmap1.
	 */
	public final Bitmap drawGraph(Context context, WidgetData widget, Bitmap bitmap1) {
		Bitmap bitmap = bitmap1;
		
		try {
			if (widget.top == 19) {
				// in case of battery history, we just retrieve the data colors and ratios to draw
				try {
					int[] res = getBatteryService(context).service.getEstimates();
					int[][] stats = { 
						{ widget.estAvgColor, res[0]},
						{ widget.estCurColor, res[1]},
						{ widget.estRtColor, res[2]},
						{ widget.graphColor, res[3]}
					};
					bitmap = drawBatteryHistory(stats, bitmap1);
				} catch (Exception e) {
		         	Log.e("3c.widgets", "Failed to check if battery is recording", e);					
				}
			}
			else {
				// make sure the min and max values are valid  
				updateMinMax(widget);
				// create the graph
				
				if (graphType == 1)
					bitmap = drawFilledGraph(widget, bitmap1);
				else
					bitmap = drawVisibleGraph(widget, bitmap1);
			}
		}
		catch (Exception e)
		{
         	Log.e("3c.widgets", "Failed to draw widget graph", e);
		}
		
		return bitmap;
	}
	
	/**
	 * UI update
	 */
	public final RemoteViews getRemoteView(WidgetData widget,
			Context context, boolean update, boolean hidden, int display) {
		// The whole update runs under this object's lock so sampling and drawing cannot interleave
		// with each other; the inner synchronized block re-enters the same lock.
		synchronized (this) {

			Log.d("3c.widgets", "Updating widget remote view " + this.getClass().getSimpleName() + " " + widget.widgetId + " / " + update + " / "  + hidden + " / " + display);
	        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), lightTheme ? R.layout.at_widget_graph_light : R.layout.at_widget_graph);
	        widget.remoteViews = remoteViews;
	        
	        lib3c_widget_base.applyPadding(context, widget);
		        
	        // Returns the bare layout without sampling or drawing when either data source is
	        // missing.
	        if (widget.topData == null || widget.bottomData == null) {
	        	Log.d("3c.widgets", "Cannot update widget remote view " + this.getClass().getSimpleName() + " " + widget.widgetId + " / " + widget.topData + " / "  + widget.bottomData);
	        	return remoteViews;
	        }

    		boolean ready = true;
	        // Until the service has once reported both values, each call asks again, and sampling
	        // is skipped while either is still -1.
	        if (needsBatteryCheck) {
	        	// re-check until the battery service reports plug state and status
		        int plug = -1;
		        int status = -1;
		        try {
	            	plug = getBatteryService(context).service.getPlugged();
		     		status = getBatteryService(context).service.getStatus();
		        } catch (Exception e) {
		         	Log.e("3c.widgets", "Failed to get widget battery plug state", e);
		        }
	    		ready = plug != -1 && status != -1;
		        needsBatteryCheck = !ready;
	        	Log.w("3c.widgets", "Updating widget graphics ready " + ready + " recheck " + needsBatteryCheck);
	        }

        	// Samples when a refresh is due or when history is empty, so a fresh widget gets a
        	// first point straight away.
        	if (update || history.size() == 0) {
		        Log.w("3c.widgets", "Updating widget graphics " + this.getClass().getSimpleName() + " " + widget.widgetId + " / " + widget.showsBattery + " / " + update + " - " + ready);
	        	
        		if (ready) {
					synchronized (this) {
						int data1 = widget.topData.getDataRaw();
						int data2 = widget.bottomData.getDataRaw();
						
						if (graphTable == null) {
							graphTable = new lib3c_widget_gfx_table(context);
						}
			        
						long now = new Date().getTime();
					
						// Do we need to fill the stuff ?
						if (lastUpdate != 0 && (now - lastUpdate >= refreshRate*2 * 1000L) && refreshRate != 0) {
							if (recording) {
								// load the records missed while the screen was off
								Log.v("3c.widgets", "Loading missing widget records from " + new Date(lastUpdate) + " to " + new Date(now) + ", expected records: " + (lastUpdate - now) / (refreshRate * 1000L) + ", rate: " + refreshRate);
								loadBatteryHistory(context, widget, lastUpdate, now, data1, data2);
							}
							else {
								Log.v("3c.widgets", "Filling missing widget records from " + new Date(lastUpdate) + " to " + new Date(now) + ", expected records: " + (lastUpdate - now) / (refreshRate * 1000L));
								int missed = (int) ((now - lastUpdate) / (refreshRate * 1000) - 1L);
								for (int i=0; i<missed; i++) {
									lib3c_widget_graph dp = new lib3c_widget_graph();
									dp.value1 = data1;
									dp.value2 = data2;
									history.add(dp);
									// Filled records are stored with the current time, not with
									// their position in the gap.
									graphTable.addHistory(widget.widgetId, new Date().getTime(), data1, data2);
								}
							}
						}
						// Set before the new sample is stored, so the next gap is measured from
						// this call.
						lastUpdate = now;

						// add new sample
						graphTable.addHistory(widget.widgetId, new Date().getTime(), data1, data2);
						lib3c_widget_graph dp = new lib3c_widget_graph();
						dp.value1 = data1;
						dp.value2 = data2;
						history.add(dp);

						// only keep last N total data points
						int existing = history.size();
						// Oldest samples go first; with historySize 72 and 75 existing, 3 are
						// removed here and the table is asked to regulate 3.
						if (existing > historySize) {					
							while (history.size() > historySize) {
								history.remove(0);
							}

				            Log.w("3c.widgets", "Regulating graphics widget history size records to match " + historySize +", existing " + existing);
							graphTable.regulateHistory(widget.widgetId, existing - historySize);
						}
					}
        		}
    			else {
    				// in battery recording, but receiver not ready yet
        	        Log.w("3c.widgets", "NOT updating graphics for " + this.getClass().getSimpleName() + " " + widget.widgetId + " / " + update + " - battery receiver not ready");
    			}
        	}

	        // Views and the graph are rebuilt only while the screen is on; sampling above still
	        // happens when it is off.
	        boolean backlight = lib3c_screen_receiver.screenOn;
	        if (backlight) {
	            // Use resources appropriate to background/foreground
	    		remoteViews.setImageViewResource(R.id.widget_bg, IconResources.backgrounds[0][widget.frame]);
	            lib3c_widget_base.updateLabel(remoteViews, widget);
	    
	            setIconResource(context, remoteViews, R.id.widget_icon_top, widget.topIcon);
	            setIconResource(context, remoteViews, R.id.widget_icon_bottom, widget.icon);
	
	            setShortcut(context, remoteViews, widget.widgetId, R.id.frame_layout, widget.shortcut, null);
	            // A label shortcut of -1 means the label uses the main shortcut.
	            if (widget.labelShortcut != -1) {
	            	setShortcut(context, remoteViews, widget.widgetId, R.id.label_bg, widget.labelShortcut, null);
	            }
	            else {
	            	setShortcut(context, remoteViews, widget.widgetId, R.id.label_bg, widget.shortcut, null);
	            }
	
	            // Data1 / data2
	            setTextValue(remoteViews, R.id.widget_data_1, widget.top, widget.topData);
	            setTextValue(remoteViews, R.id.widget_data_2, widget.bottom, widget.bottomData);
	            // A font size of 0 leaves the layout's own text size.
	            if (widget.fontSize != 0) {
					remoteViews.setFloat(R.id.widget_data_1, "setTextSize", widget.fontSize);
					remoteViews.setFloat(R.id.widget_data_2, "setTextSize", widget.fontSize);	            	
	            }
	            
		        // The previous bitmap is passed back in so the renderer can erase and reuse it.
		        cachedBitmap = drawGraph(context, widget, cachedBitmap);
		        if (cachedBitmap != null) {
		        	remoteViews.setImageViewBitmap(R.id.widget_graph, cachedBitmap);
		        }
		        
		        if (widget.top != 19 && showLegend) {
		        	remoteViews.setViewVisibility(R.id.min_max, View.VISIBLE);
		        	
		            Log.w("3c.widgets", "Graph legends " + minValue + "-"+maxValue+" / " +minValue2+"-"+maxValue2+ " from " + widget.topData.getClass().getSimpleName() + " / " +  widget.bottomData.getClass().getSimpleName());
		            // A 0..100 top range is treated as a percentage: the min text is blanked and
		            // the max text hidden.
		            if (minValue == 0 && maxValue == 100) {
		            	// in case of percentage, don't show signs
		            	remoteViews.setTextViewText(R.id.widget_data_min1, " ");
		            	remoteViews.setViewVisibility(R.id.widget_data_max1, View.GONE);
		            }
		            else {
		            	remoteViews.setTextViewText(R.id.widget_data_min1, widget.topData.getDataString(minValue));
		                remoteViews.setTextViewText(R.id.widget_data_max1, widget.topData.getDataString(maxValue));
		            	remoteViews.setTextColor(R.id.widget_data_min1, widget.graphColor);
		            	remoteViews.setTextColor(R.id.widget_data_max1, widget.graphColor);
		            	remoteViews.setFloat(R.id.widget_data_min1, "setTextSize", legendTextSize);
		            	remoteViews.setFloat(R.id.widget_data_max1, "setTextSize", legendTextSize);	            	
		            	remoteViews.setViewVisibility(R.id.widget_data_max1, View.VISIBLE);
		            }
		
		        	Log.w("3c.widgets", "Testing secondary graph widgets " + bottomEnabled + " / " + isGraphableType(widget.bottom) + " / " +  widget.bottom + " / " + widget.bottomData.isInteger());
		            // The second legend is hidden when the bottom series is absent, non-integer,
		            // disabled or shares the exact top range; the top legend then switches to the
		            // widget's text colour.
		            if (widget.bottomData == null || !widget.bottomData.isInteger() || !bottomEnabled || (minValue2 == minValue && maxValue2 == maxValue)) {
	            		remoteViews.setTextColor(R.id.widget_data_min1, widget.textColor);
		            	remoteViews.setViewVisibility(R.id.widget_data_min2, View.GONE);
	            		remoteViews.setTextColor(R.id.widget_data_max1, widget.textColor);
		            	remoteViews.setViewVisibility(R.id.widget_data_max2, View.GONE);
		            }
		            else {
	                	// A bottom max of 0 or one equal to the top max is not shown, and the top
	                	// max text goes back to the text colour; the min side below follows the
	                	// same rule.
	                	if (maxValue2 == 0 || maxValue2 == maxValue) {
	    	            	remoteViews.setTextColor(R.id.widget_data_max1, widget.textColor);
	    	            	remoteViews.setViewVisibility(R.id.widget_data_max2, View.GONE);	                		
	                	}
	                	else {
	    	            	remoteViews.setTextViewText(R.id.widget_data_max2, widget.bottomData.getDataString(maxValue2));
	    	            	remoteViews.setTextColor(R.id.widget_data_max2, widget.graph2Color);
	    	            	remoteViews.setFloat(R.id.widget_data_max2, "setTextSize", legendTextSize);	            	
	    	            	remoteViews.setViewVisibility(R.id.widget_data_max2, View.VISIBLE);	                		
	                	}
	                	
	                	if (minValue2 == 0 || minValue2 == minValue) {
	                		remoteViews.setTextColor(R.id.widget_data_min1, widget.textColor);
	                		remoteViews.setViewVisibility(R.id.widget_data_min2, View.GONE);	                		
	                	}
	                	else {
	    		            remoteViews.setTextViewText(R.id.widget_data_min2, widget.bottomData.getDataString(minValue2));
	    		            remoteViews.setTextColor(R.id.widget_data_min2, widget.graph2Color);
	    	            	remoteViews.setFloat(R.id.widget_data_min2, "setTextSize", legendTextSize);	            	
	    		        	remoteViews.setViewVisibility(R.id.widget_data_min2, View.VISIBLE);
	                	}
		            }
	            }
		        else {
		        	remoteViews.setViewVisibility(R.id.min_max, View.GONE);
		        }
	        }
	 
	    	return remoteViews;
		}
	}
    
	/**
	 * Loads the widget's settings, derives colours and canvas sizes, and fills history from the
	 * table or the battery service. It ends by requiring the battery service, and
	 * getBatteryService throws IllegalStateException when none is available.
	 */
	public void initialize(WidgetData widget, Context context) {
		widget.fontSize = WidgetHelper.getWidgetFontSize(context, widget.widgetId);
		widget.topIcon = WidgetHelper.getWidgetIconTop(context, widget.widgetId);
		widget.icon = WidgetHelper.getWidgetIconBottom(context, widget.widgetId);
		widget.paddingBottom = WidgetHelper.getWidgetPaddingBottom(context, widget.widgetId);
		widget.paddingTop = WidgetHelper.getWidgetPaddingTop(context, widget.widgetId);
		widget.top = WidgetHelper.getWidgetTopLeft(context, widget.widgetId);
		widget.bottom = WidgetHelper.getWidgetBottomLeft(context, widget.widgetId);
		// A negative stored bottom id disables the bottom series; values below -1 are mapped back
		// with -2 - v (-5 gives 3), while -1 stays -1.
		if (widget.bottom < 0) {
			bottomEnabled = false;
			if (widget.bottom < -1) {
				widget.bottom = -2 - widget.bottom;
			}
		}
		else {
			bottomEnabled = true;
		}
		showLegend = WidgetHelper.isWidgetGfxLegend(context, widget.widgetId);
		showGrid = WidgetHelper.isWidgetGfxGrid(context, widget.widgetId);
		widget.topData = IconTheme.create(widget.top, context, widget);
		widget.bottomData = IconTheme.create(widget.bottom, context, widget);
		widget.textColor = WidgetHelper.getWidgetTextColor(context, widget.widgetId);
		lightTheme = widget.isLightTheme();
		// A stored text colour of 0 means unset and is replaced by black on the light theme or
		// white otherwise.
		if (widget.textColor == 0) {
			if (lightTheme)
				widget.textColor = 0xff000000;
			else
				widget.textColor = 0xffffffff;
		}
		// Graphics widget always shows battery data since it's what's graphed
		widget.showsBattery = true;
		
        recording = DisplayUtil.isHistoryEnabled(context);
        
        lib3c_widget_base.dataCache.refresh();
                
        Log.w("3c.widgets", "Battery recording initialize widget " + widget.widgetId + " / " + recording + " / " + widget.showsBattery);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        
    	// The canvas is 144 x 72 dp, doubled on large screens, rounded to pixels: density 2 gives
    	// 288 x 144.
    	if (graphWidth == 0) {
    		float canvaDensity = metrics.density;
    		if (PowerUtil.isLargeScreen(context))
    			canvaDensity *= 2;
    		graphWidth = (int) (144 * canvaDensity + 0.5f);
    		graphHeight = (int) (72 * canvaDensity + 0.5f);
    	}
    	
    	legendTextSize = ((((float)graphHeight) / (float)8.0) / context.getResources().getDisplayMetrics().density);
    	// The value computed above is replaced here: 0.6 times a set font size, otherwise 9.
    	if (widget.fontSize != 0)
    		legendTextSize = 0.6f * widget.fontSize;
    	else
    		legendTextSize = 9.0f;
        graphType = WidgetHelper.getWidgetGfxType(context, widget.widgetId);

		int textColor = WidgetHelper.getWidgetTextColor(context, widget.widgetId);
		if (textColor != 0)
			widget.textColor = textColor;
		widget.estAvgColor = WidgetHelper.getWidgetEstAvgColor(context, widget.widgetId);
		widget.estRtColor = WidgetHelper.getWidgetEstRtColor(context, widget.widgetId);
		widget.estCurColor = WidgetHelper.getWidgetEstCurColor(context, widget.widgetId);
		widget.graphColor = WidgetHelper.getWidgetGraphColor(context, widget.widgetId);
		widget.graph2Color = WidgetHelper.getWidgetGraph2Color(context, widget.widgetId);
		
		// Derives the direction colours from the chosen colour by scaling HSV value by 1.1 and
		// 0.9; the division puts the value back first, so the second colour is 0.9 of the
		// original, not of the brightened one. The original alpha is kept.
		if (widget.graphColor != 0) {
			// set up up and down colors based on main color
			float[] hsv = new float[3];
			Color.colorToHSV(widget.graphColor, hsv);
			int alpha = Color.alpha(widget.graphColor);
			// brighten
			hsv[2] *= 1.1;
			widget.graphDownColor = (alpha<<24) | //
				(Color.HSVToColor(hsv) & 0x00ffffff);
			hsv[2] /= 1.1;
			hsv[2] *= 0.9;
			widget.graphUpColor = (alpha<<24) | //
				(Color.HSVToColor(hsv) & 0x00ffffff);
		}
		else {
			if (lightTheme) {
				widget.graphColor = 0xFF000000;
				widget.graphDownColor = 0xFF008F00;
				widget.graphUpColor = 0xFFAF0000;
			}
			else {
				widget.graphColor = 0xFFFFFFFF;
				// Without a chosen colour on the dark theme, the up and down colours swap when the
				// top type is 17.
				widget.graphDownColor = widget.top == 17 ? 0xFF20FF20 : 0xFFFF2020;
				widget.graphUpColor = widget.top == 17 ? 0xFFFF2020 : 0xFF20FF20;
			}
		}
		
		// Unlike the top series, the bottom colours are taken whole from HSVToColor without
		// restoring the original alpha.
		if (widget.graph2Color != 0) {
			// set up up and down colors based on main color
			float[] hsv = new float[3];
			Color.colorToHSV(widget.graph2Color, hsv);
			// brighten
			hsv[2] *= 1.1;
			widget.graph2DownColor = Color.HSVToColor(hsv);
			hsv[2] /= 1.1;
			hsv[2] *= 0.9;
			widget.graph2UpColor = Color.HSVToColor(hsv);
		}
		else {
			if (lightTheme) {
				widget.graph2Color = 0xFF000000;
				widget.graph2DownColor = 0xFF008F00;
				widget.graph2UpColor = 0xFFAF0000;
			}
			else {
				widget.graph2Color = 0xFFFFFFFF;
				widget.graph2DownColor = widget.bottom == 17 ? 0xFF20FF20 : 0xFFFF2020;
				widget.graph2UpColor = widget.bottom == 17 ? 0xFFFF2020 : 0xFF20FF20;
			}
		}
		
    	pixelDensity = (int) (metrics.density * 2);
    	xScale = pixelDensity;
        Log.w("3c.widgets", "Recording widget size " + graphWidth + " x " + graphHeight + " / " + pixelDensity);

    	// With density 2, pixelDensity is 4 and a 288 px canvas holds 72 samples.
    	historySize = graphWidth / pixelDensity;
		refreshRate = WidgetHelper.getWidgetGfxRefreshRate(context);
		
		Log.d("3c.widgets", "Initializing widget " + widget.widgetId + " graphics with refresh_rate = " + refreshRate + " history size " + historySize + " existing " + history.size());

		if (graphTable == null) {
			graphTable = new lib3c_widget_gfx_table(context);
		}
		// The table is read only when memory is empty, so calling initialize again keeps the
		// in-memory history; lastUpdate comes from the table.
		if (history.size() == 0) {
			Log.d("3c.widgets", "Loading widget " + widget.widgetId + " graphics with refresh_rate = " + refreshRate + " / " + recording);
			history = graphTable.getHistory(widget.widgetId);
			lastUpdate = graphTable.last_update;
			// When recording and short of samples, missing points are requested from the service.
			// Without a stored time the start goes back one period per missing slot: size 72, 10
			// stored, 60 s gives 62 * 60000 ms before now.
			if (history.size() < historySize && recording) {
				long now = System.currentTimeMillis();
				if (lastUpdate == 0)
					lastUpdate = now - (historySize - history.size()) * refreshRate * 1000L;
				int data1 = 0, data2 = 0;
				try {
					data1 = widget.topData.getDataRaw();
					data2 = widget.bottomData.getDataRaw();
				} catch (Exception ignored) { }
				Log.d("3c.widgets", "Loading battery history between " + lastUpdate + " and " + now);
				loadBatteryHistory(context, widget, lastUpdate, now, data1, data2);
				Log.d("3c.widgets", "Loaded battery history between " + lastUpdate + " and " + now);
			}
		}
    	
		// ensure we have a battery service
		getBatteryService(context);
	}
	
	/**
	 * Asks the battery service for one point per refresh period between from_ts and to_ts, appends
	 * each to history and to the table with timestamps stepping from from_ts by refreshRate
	 * seconds. Every failure is only logged, leaving history as it was. It does not trim, so
	 * oversize history is cut on the next sample in getRemoteView.
	 */
	public final void loadBatteryHistory(Context context, WidgetData widget, long from_ts, long to_ts, int default1, int default2) {
		try {
			BatteryMonitor batteryMonitor = BatteryMonitor.create(context);
			if (batteryMonitor != null) {
				lib3c_graphic_history res = batteryMonitor.service.getGraphicHistory(widget.top, widget.bottom, from_ts, to_ts, refreshRate, default1, default2);
				
				if (res == null || res.points == null || res.points.size() == 0) {
					Log.e("3c.widgets", "Failed to load battery history from service " + res + " / " + (res != null ? res.points : ""));
				}
				else {
					Log.e("3c.widgets", "Received battery history with " + res.points.size() + " records");

					int it = refreshRate * 1000;
					int idx = 0;
					Iterator<int[]> records = res.points.iterator();
					while(records.hasNext()) {
						int[] current = records.next();
						lib3c_widget_graph dp = new lib3c_widget_graph();
						dp.value1 = current[0];
						dp.value2 = current[1];
						dp.ts = from_ts;
						history.add(dp);
						if (graphTable == null) {
							graphTable = new lib3c_widget_gfx_table(context);
						}
						graphTable.addHistory(widget.widgetId, from_ts, dp.value1, dp.value2);
						idx += 1;
						from_ts += it;
					}
					Log.v("3c.widgets", "Received " + idx + " battery history records");
				}
			}
			else {
				Log.e("3c.widgets", "Failed to load battery history from undefined service");					
			}
		} catch (Exception e) {
			Log.e("3c.widgets", "Failed to load battery history", e);					
		}
	}
	
	/**
	 * Resets the base widget state first, then drops history and the bitmap; graphTable is closed
	 * and nulled, and getRemoteView, initialize and loadBatteryHistory recreate it when next
	 * needed.
	 */
	public final void uninitialize(WidgetData widget, Context context, int reason) {
		super.reloadWidget(widget.widgetId, context, widget);
		
		history.clear();
		if (cachedBitmap != null) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		graphTable.close();
		graphTable = null;
	}
	
	/**
	 * Creates the monitor lazily from the given context, or from the app context when context is
	 * null, and recreates it when it exists without a service. It throws IllegalStateException
	 * when there is still no service, which is why the battery calls in this class sit inside try
	 * blocks.
	 */
	public final BatteryMonitor getBatteryService(Context context) {
		// make sure service is available
		Context real_context = context != null ? context : lib3c_root.getAppContext();
		if (batteryMonitor == null) {
			batteryMonitor = BatteryMonitor.create(real_context);
		}
		if (batteryMonitor != null && batteryMonitor.service == null) {
			// Re-create handler
			batteryMonitor = BatteryMonitor.create(real_context);				
		}
		if (batteryMonitor == null || batteryMonitor.service == null) {
			IllegalStateException e = new IllegalStateException("Failed to obtain battery service " + batteryMonitor + " / " + (batteryMonitor != null ? batteryMonitor.service : ""));
			throw e;
		}
		return batteryMonitor;
	}
}

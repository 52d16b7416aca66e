/*
 * Draws one or more time series from a SparseArray of GraphSeries as filled, optionally stacked,
 * line graphs, with a frame, a grid, min/max value labels, start/end time labels and a tooltip
 * marker. setData stores the series and timing and derives pixelScale (pixels per sample at zoom
 * 1), and onSizeChanged sets the plot rectangle. onDraw reads the shared state (graphMode,
 * zoomFactor, shift, pixelScale, the hide/stack flags) to pick the visible sample window for each
 * series and scale it into the plot. Touches inside the plot go to GraphZoomTouchListener, which
 * calls back zoomBy and pixelToShift. A click maps its x position back to a sample index for
 * showTooltip, and the popup is refreshed on every invalidate.
 */
package lib3c.ui.graphs.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import app.core.BatteryGraphFragment;
import app.core.ContextMenuPopup;
import app.core.DisplayUtil;
import app.core.FormatUtils;
import app.core.GraphSeries;
import core.GraphSettings;
import app.core.GraphZoomTouchListener;
import app.core.OnEventListener;
import app.core.PopupDismissListener;
import app.core.PowerUtil;
import app.core.PrefsEditor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class lib3c_multi_graph_view extends View implements GraphHost,
		TooltipHost {
	private static final String TAG = "3c.ui";

	// Graph types
	private static final int GRAPH_VALUES = 0;
	private static final int GRAPH_COUNT = 1;
	private static final int GRAPH_BYTES = 2;
	private static final int GRAPH_RATE = 3;

	/**
	 * Static and reassigned by every init call, so all instances share the pair created by the
	 * most recent constructor.
	 */
	public static SimpleDateFormat timeFormat, dateFormat;
	/**
	 * All three colours are overwritten at the start of each onDraw from the current theme, so
	 * values assigned from outside do not survive a redraw.
	 */
	public int axisColor = 0x60FFFFFF;
	public int textColor = 0xFFFFFFFF;
	public int gridColor = 0x40FFFFFF;
	/**
	 * width, height and the graph bounds come from onSizeChanged, except graphLeft, which init
	 * sets to a fixed left margin for the value labels.
	 */
	public int width, height, graphLeft, graphRight, graphTop, graphBottom, textSize;
	public int plotWidth;
	/**
	 * refreshRate is the seconds between samples and timeOffset the seconds the window spans; both
	 * feed pixelScale = plotWidth * refreshRate / timeOffset, e.g. 600 * 10 / 3600 gives about
	 * 1.67 pixels per sample.
	 */
	public int refreshRate;
	public int timeOffset;
	/**
	 * Rewritten by onDraw for every series it draws, so after a frame they hold the window of the
	 * last series drawn.
	 */
	public int rangeBegin, rangeEnd;
	/**
	 * When both are 0, onDraw detects the range from the visible samples; otherwise these fixed
	 * limits are used.
	 */
	public int minValue, maxValue;
	public float pixelScale = 1f;
	public float zoomFactor = 1f;
	/**
	 * shift counts samples back from the newest one; setShift keeps it between 0 and the history
	 * length minus the visible sample count.
	 */
	public float shift = 0f;
	/**
	 * Set on ACTION_DOWN; setTooltipIndex also rewrites touchX to the marker position so the popup
	 * is anchored there.
	 */
	public float touchX, touchY;
	public boolean showZeroPid = true;
	public boolean temperatureMode, frequencyMode, percentMode, stackMode, dmyMode, unitKb, secondsMode, hideZeros;
	public int minHeight;
	public String graphLabel;
	public Date startDate = null;
	public final Paint paint = new Paint();
	/**
	 * Keyed by pid when filled through the single-series setData overloads; onDraw also inspects
	 * the keys to decide how negative pids are handled.
	 */
	public SparseArray data = null;
	public OnEventListener onEventListener = null;
	public int selectedPid = 0;
	public int selectedColor = 0;
	/**
	 * Any positive hideLevel combined with a positive timeOffset hides every series with a
	 * positive pid, both from drawing and from range detection.
	 */
	public float hideLevel = 0;
	/**
	 * Holds pids; contains() boxes the series pid, so entries must be Integer values to match.
	 */
	public ArrayList hiddenProcesses = new ArrayList();
	/**
	 * Selects the list read from each series: GRAPH_COUNT reads valuesA, GRAPH_BYTES and
	 * GRAPH_RATE read valuesB, and GRAPH_VALUES or any other value reads values.
	 */
	public int graphMode = GRAPH_VALUES;
	/**
	 * Reused for each series; when a series is set aside as the selected one, its Path is kept and
	 * a new one takes its place.
	 */
	public Path linePath = new Path();
	/**
	 * In stack mode stackBase holds the previous series' top heights per visible sample, and
	 * stackTops collects the current series' heights; they swap after each series.
	 */
	public ArrayList stackBase = new ArrayList();
	public final ArrayList stackTops = new ArrayList();
	public boolean largeText;
	/**
	 * -1 means no marker and no tooltip position.
	 */
	public int tooltipIndex = -1;
	public ContextMenuPopup tooltipPopup;
	public GraphZoomTouchListener zoomTouchListener;
	public boolean sortPopup = true;

	/**
	 * Get grid length in seconds
	 * @return a number
	 */
	private int getGridLength() {
		// Picks the grid spacing in seconds from the sample interval: 10 s gives 300, 120 s gives
		// 1800, 600 s gives 3600, 7200 s gives 86400, and one day or more gives a week.
		if (refreshRate > 60) {
			if (refreshRate <= 300)
				return 1800;

			if (refreshRate < 3600)
				return 3600;

			if (refreshRate < (24 * 3600))
				return 86400;
			else
				return 86400 * 7;
		}
		return 300;
	}

	@Override
	public int getHistorySize() {
		// Uses the first series only, reading the list chosen by graphMode.
		if (this.data != null && this.data.size() != 0)
			return getHistoryLength((GraphSeries) this.data.valueAt(0));
		return 0;
	}

	@Override
	public int getCurrentIndex() {
		return this.tooltipIndex;
	}

	public lib3c_multi_graph_view(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public lib3c_multi_graph_view(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The three mode setters are mutually exclusive but do not redraw; the change shows on the
	 * next invalidate.
	 */
	public void setFrequencyMode() {
		this.percentMode = false;
		this.frequencyMode = true;
		this.temperatureMode = false;
	}

	public void setTemperatureMode() {
		this.percentMode = false;
		this.frequencyMode = false;
		this.temperatureMode = true;
	}

	public void setPercentMode() {
		this.percentMode = true;
		this.frequencyMode = false;
		this.temperatureMode = false;
	}

	/**
	 * Counts every series, including hidden ones.
	 */
	public int getProcessCount() {
		return this.data.size();
	}

	@Override
	public int getSelectedPid() {
		// An explicit selection wins; otherwise the result is the pid shared by all series, or 0
		// when the series differ or there is no data.
		if (selectedPid != 0)
			return selectedPid;
		if (this.data != null && this.data.size() > 0) {
			int pid = ((GraphSeries) this.data.valueAt(0)).pid;
			for (int i = 1; i < this.data.size(); i++) {
				if (((GraphSeries) this.data.valueAt(i)).pid != pid)
					return 0;
			}
			return pid;
		}
		return 0;
	}

	public int getRangeBegin() {
		return this.rangeBegin;
	}

	public int getRangeEnd() {
		return this.rangeEnd;
	}

	public String getLengthString() {
		// Visible seconds: since pixelScale is plotWidth * refreshRate / timeOffset, this equals
		// timeOffset / zoomFactor, e.g. 3600 at zoom 2 gives 1800 and "30:00".
		int sec = (int) ((float) this.plotWidth * this.refreshRate / (this.pixelScale * this.zoomFactor));
		return formatTime(sec);
	}

	public String getGridLengthString() {
		return formatTime(getGridLength());
	}

	/**
	 * Builds [d "d "]hh:mm:ss from the smallest unit up, zero-padding each part by string length:
	 * 3725 gives "01:02:05", 90000 gives "1d 01:00:00", and 5 gives just "05"; days wrap modulo
	 * 30.
	 */
	public static String formatTime(int sec) {

		String res = (sec % 60) + "";
		if (res.length() == 1)
			res = "0" + res;
		int min = sec / 60;
		if (min > 0) {
			res = (min % 60) + ":" + res;
			if (res.length() == 4)
				res = "0" + res;
			int hour = min / 60;
			if (hour > 0) {
				res = (hour % 24) + ":" + res;
				if (res.length() == 7)
					res = "0" + res;
				int day = hour / 24;
				if (day > 0)
					res = (day % 30) + "d " + res;
			}
		}
		return res;
	}

	public void setOnEvent(OnEventListener event) {
		this.onEventListener = event;
	}

	@Override
	public OnEventListener getOnEvent() {
		return this.onEventListener;
	}

	/**
	 * Sizes come from the display density, so textSize is 12 dp and the left label margin is 40
	 * dp, or 56 dp with large text.
	 */
	public final void init(Context context) {
		setClickable(true);
		zoomTouchListener = new GraphZoomTouchListener(context);

		float density = context.getResources().getDisplayMetrics().density;
		largeText = PowerUtil.isLargeText(getContext());
		textSize = (int) (12 * density);
		graphLeft = (int) (40 * density * (largeText ? 1.4f : 1));
		if (!isInEditMode() && DisplayUtil.isLightTheme()) {
			axisColor = 0x60000000;
			textColor = 0xFF000000;
			gridColor = 0x40000000;
		}
		// onDraw draws nothing while the view is shorter than half of this height.
		this.minHeight = 2 * textSize;
		setMinimumHeight(minHeight);
		timeFormat = new SimpleDateFormat("dd|HH:mm:ss", Locale.US);
		dateFormat = new SimpleDateFormat("dd-MMM-yy", Locale.US);
	}

	/**
	 * Called on draw to scale a value to the view coordinate system.
	 * @param value the current value
	 * @param isTemperature true to ignore the 10x multiplier as it's not a percent.
	 * @param leftVal the value at the bottom of the graph
	 * @param rightVal the value at the top of the graph
	 * @param top coordinate for the top of the graph
	 * @param bottom coordinate for the bottom of the graph
	 * @return the scaled value
	 */
	public static int scaleValue(int value, boolean isTemperature, int leftVal, int rightVal, int top, int bottom) {
		// onDraw passes the plot bottom as top and the plot top as bottom, so top - bottom is the
		// plot height and the result is a height above the baseline. Non-temperature samples are
		// in tenths while the limits are whole units, hence leftVal * 10 and the final / 10: value
		// 500, limits 0..100 and height 200 give 500 * 200 / 100 / 10 = 100, half the height.
		int val;
		if (isTemperature)
			val = (int) ((value - leftVal) * (float) (top - bottom) / (rightVal - leftVal)) / 1;
		else
			val = (int) ((value - leftVal * 10) * (float) (top - bottom) / (rightVal - leftVal)) / 10;

		// Clamps the height to 0..top, which in onDraw is the plot bottom coordinate.
		if (val > top)
			val = top;
		else if (val < 0)
			val = 0;

		return val;
	}

	/**
	 * A null series counts as empty; graphMode picks the same list that getValue reads.
	 */
	public final int getHistoryLength(GraphSeries series) {
		if (series == null)
			return 0;
		switch (graphMode) {
			case GRAPH_COUNT:
				return series.valuesA.size();
			case GRAPH_BYTES:
			case GRAPH_RATE:
				return series.valuesB.size();
			case GRAPH_VALUES:
			default:
				return series.values.size();
		}
	}

	@Override
    public final int getValue(GraphSeries series, int idx) {
		ArrayList array;
		switch (graphMode) {
			case GRAPH_COUNT:
				array = series.valuesA;
				break;
			case GRAPH_BYTES:
			case GRAPH_RATE:
				array = series.valuesB;
				break;
			case GRAPH_VALUES:
			default:
				array = series.values;
				break;
		}
    	// Indexes outside the list, or a missing list, read as 0, so window edges never throw
    	// here.
    	if (array != null && idx >= 0 && idx < array.size()) {
    		return (Integer) array.get(idx);
		} else {
			return 0;
		}
    }

	@Override
	public final void onDraw(Canvas canvas) {
		final Paint paint = this.paint;
		super.onDraw(canvas);

		// Recomputed every frame so a theme change applies without rebuilding the view.
		if (!isInEditMode() && DisplayUtil.isLightTheme()) {
			axisColor = 0x60000000;
			textColor = 0xFF000000;
			gridColor = 0x40000000;
		} else {
			axisColor = 0x60FFFFFF;
			textColor = 0xFFFFFFFF;
			gridColor = 0x40FFFFFF;
		}

		// Any exception in drawing is logged and the frame is left as drawn so far.
		try {
			if (getHeight() < this.minHeight / 2)
				return;

			if (this.data == null)
				return;

			final int viewLeft = graphLeft;
			final int viewRight = graphRight;
			final int viewTop = graphTop;
			final int viewBottom = graphBottom;

			// The resulting pid decides later filters: a negative pid lets negative-pid series be
			// drawn and counted, -64 and -67 choose raw scaling, and -16 rounds the top limit.
			int pid;
			if (this.data.size() >= 1)
				pid = ((GraphSeries) this.data.valueAt(0)).pid;
			else
				pid = 0;

			// If only one series and it's less than zero, or
			// If multiple series and all keys are between -48 and -16, it's temperatures
			if (this.data.size() != 1 && pid >= 0)
				pid = 0;
			if (pid <= 0 && this.data.size() > 1) {
				for (int i = 0; i < this.data.size(); i++) {
					int key = this.data.keyAt(i);
					if (key > -16 || key < -48) {
						pid = 0;
						break;
					}
				}
			}

			paint.setDither(true);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(1.5f);

			paint.setColor(axisColor);

			canvas.drawLine(viewLeft, viewTop, viewLeft, viewBottom, paint);
			canvas.drawLine(viewRight, viewTop, viewRight, viewBottom, paint);
			canvas.drawLine(viewLeft, viewBottom, viewRight, viewBottom, paint);
			canvas.drawLine(viewLeft, viewTop, viewRight, viewTop, paint);


			// Draw horizontal grid


			float horizontalDelta = this.zoomFactor * getGridLength() * (viewRight - viewLeft) / this.timeOffset;

			paint.setColor(gridColor);
			// A zero timeOffset makes the delta infinite or NaN, and a negative delta would move
			// the line rightwards forever, so both cases skip the loop.
			if (horizontalDelta >= 0f && this.timeOffset != 0) {
				float gridOffset = viewRight;
				while (gridOffset > viewLeft) {
					canvas.drawLine(gridOffset, viewTop, gridOffset, viewBottom, paint);
					gridOffset -= horizontalDelta;
				}
			}

			// Draw vertical grid
			float verticalDelta = (viewBottom - viewTop) / 10f;

			if (verticalDelta > 0) {
				float gridOffset = viewTop;
				while (gridOffset < viewBottom) {
					canvas.drawLine(viewLeft, gridOffset, viewRight,
							gridOffset, paint);
					gridOffset += verticalDelta;
				}
			}

			// Draw time/begin/end label
			final String label;
			if (this.graphLabel != null)
				label = this.graphLabel;
			else
				label = "";
			// Labels use 75% of textSize unless large text is on.
			paint.setTextSize(this.largeText ? this.textSize : this.textSize * 0.75f);
			float textSize = paint.measureText(label);
			paint.setColor(textColor);
			paint.setFakeBoldText(true);
			canvas.drawText(label, 0, label.length(), (viewRight + viewLeft - textSize) / 2, viewBottom + 2 + this.textSize, paint);
			paint.setFakeBoldText(false);

			// Samples that fit in the plot: 600 pixels at pixelScale 1.67 and zoom 2 give 180.
			int viewPoints = (int) (this.plotWidth / (this.pixelScale * this.zoomFactor));

			int minVal = this.minValue;
			int maxVal = this.maxValue;

			// Get temperature
			boolean isTemperature = (pid == -64  || pid == -67) && !temperatureMode;
			int series = this.data.size();

			// Auto range starts with max 0, so a detected maximum is never negative.
			if (minVal == 0 && maxVal == 0) {
				if (this.stackMode && this.data.size() != 0) {
					minVal = Integer.MAX_VALUE;
					maxVal = 0;
					GraphSeries temp = (GraphSeries) this.data.valueAt(0);
					int histLen = getHistoryLength(temp);
					// Scans the same samples the draw loop uses, one before the window to one past
					// it: history 500, 180 visible and shift 20 scan indexes 299 to 480.
					int offset = (int) (histLen - viewPoints - this.shift - 1);
					if (offset < 0)
						offset = 0;
					int last = offset + viewPoints + 2;
					if (last > histLen)
						last = histLen;
					while (offset < last) {
						int tmpVal = 0;
						for (int i = 0; i < series; i++) {
							GraphSeries oneSeries = (GraphSeries) this.data.valueAt(i);
							// Same filters as the draw loop; stack mode sums the visible series at
							// each index and takes the range of those sums.
							if (oneSeries != null && !this.hiddenProcesses.contains(oneSeries.pid) && (!(0 < this.hideLevel * this.timeOffset) || oneSeries.pid <= 0) && (this.showZeroPid || oneSeries.pid != 0) && (oneSeries.pid >= 0 || this.data.size() == 1 || pid < 0)) {
								tmpVal += getValue(oneSeries, offset);
							}
						}
						if (tmpVal > maxVal)
							maxVal = tmpVal;
						if (minVal > tmpVal)
							minVal = tmpVal;
						offset++;
					}
				} else {
					minVal = Integer.MAX_VALUE;
					maxVal = 0;
					for (int idx = 0; idx < series; idx++) {
						GraphSeries oneSeries = (GraphSeries) this.data.valueAt(idx);
						if (oneSeries == null || this.hiddenProcesses.contains(oneSeries.pid))
							continue;
						if (0 < this.hideLevel * this.timeOffset && oneSeries.pid > 0)
							continue;
						if (!this.showZeroPid && oneSeries.pid == 0)
							continue;
						if (oneSeries.pid < 0 && this.data.size() != 1 && pid >= 0)
							continue;
						int histLen = getHistoryLength(oneSeries);
						int offset = (int) (histLen - viewPoints - this.shift - 1);
						if (offset < 0)
							offset = 0;
						int last = offset + viewPoints + 2;
						if (last > histLen)
							last = histLen;
						while (offset < last) {
							int tmpVal = getValue(oneSeries, offset);
							if (tmpVal > maxVal)
								maxVal = tmpVal;
							if (minVal > tmpVal)
								minVal = tmpVal;
							offset++;
						}
					}
				}
			} else {
				maxVal = this.maxValue;
			}

			// Limits move from tenths to whole units; min is floored and max rounded, so 999 gives
			// 100, and pid -16 then rounds down to a multiple of 10, e.g. 97 to 90.
			if (!isTemperature) {
				minVal = minVal / 10;
				maxVal = (1 + maxVal) / 10;

				if (pid == -16)
					maxVal = (maxVal / 10) * 10;
			}

			// Get values for ends
			String maxStr, minStr;
			boolean maxGb, minGb;

			// Byte and rate limits above 100000 switch to the larger unit with one decimal:
			// 2500000 gives 25.0; smaller ones give e.g. 5432 as 54.3. Integer division truncates
			// before the float division.
			switch (graphMode) {
				case GRAPH_BYTES:
				case GRAPH_RATE:
					if (maxVal > 100000) {
						maxStr = String.valueOf(maxVal / 10000 / 10.0f);
						maxGb = true;
					} else {
						maxStr = String.valueOf(maxVal / 10 / 10.0f);
						maxGb = false;
					}
					if (minVal > 100000) {
						minStr = String.valueOf(minVal / 10000 / 10.0f);
						minGb = true;
					} else {
						minStr = String.valueOf(minVal / 10 / 10.0f);
						minGb = false;
					}
					break;
				case GRAPH_VALUES:
				    maxStr = String.valueOf(maxVal / 10.0f);
					maxGb = false;
					minStr = String.valueOf(minVal / 10.0f);
					minGb = false;
					break;
				case GRAPH_COUNT:
				default:
					if (maxVal > 100) {
						maxStr = String.valueOf(maxVal / 10 / 10.0f);
						maxGb = true;
					} else {
						maxStr = String.valueOf(maxVal * 10.0f);
						maxGb = false;
					}
					if (minVal > 100) {
						minStr = String.valueOf(minVal / 10 / 10.0f);
						minGb = true;
					} else {
						minStr = String.valueOf(minVal * 10.0f);
						minGb = false;
					}
					break;
			}

			// Try to remove useless .0
			maxStr = maxStr.replace(".0", "");
			minStr = minStr.replace(".0", "");

			if (this.temperatureMode) {
				minStr += DisplayUtil.getTemperatureUnit(getContext());
				maxStr += DisplayUtil.getTemperatureUnit(getContext());
			} else if (this.frequencyMode) {
				// Frequency labels are rebuilt from the whole-unit limits times 10, discarding the
				// strings built above.
				minStr = FormatUtils.formatFrequency(minVal * 10);
				maxStr = FormatUtils.formatFrequency(maxVal * 10);
			} else if (this.percentMode) {
				minStr += "%";
				maxStr += "%";
			}

			// Draw left label
			String units = "";
			if (this.unitKb)
				units = maxGb ? "GB" : "MB";
			else
				units = maxGb ? "MB" : "KB";
			if (this.graphMode == GRAPH_RATE)
				units = units + "/s";
			paint.setColor(textColor);
			textSize = paint.measureText(maxStr);
			// The max label is centred in the left margin at the top; its unit goes one text line
			// below.
			canvas.drawText(maxStr, 0, maxStr.length(), (viewLeft - textSize) / 2, viewTop + (this.textSize >> 1), paint);
			if (graphMode != GRAPH_VALUES) {
				textSize = paint.measureText(units);
				canvas.drawText(units, 0, units.length(), (viewLeft - textSize) / 2, viewTop + (this.textSize >> 1) + this.textSize, paint);
			}

			// Draw minimum label
			if (this.height > 2 * this.textSize) {
				units = "";
				if (this.unitKb)
					units = minGb ? "GB" : "MB";
				else
					units = minGb ? "MB" : "KB";
				if (this.graphMode == GRAPH_RATE)
					units = units + "/s";

				textSize = paint.measureText(minStr);
				canvas.drawText(minStr, 0, minStr.length(), (viewLeft - textSize) / 2, viewBottom + 5, paint);
				if (graphMode != GRAPH_VALUES) {
					textSize = paint.measureText(units);
					canvas.drawText(units, 0, units.length(), (viewLeft - textSize) / 2, viewBottom + 5 + this.textSize, paint);
				}
			}
        	
        	// Do procs
        	if (this.stackMode) {
        		this.stackBase.clear();
        		this.stackTops.clear();
        	}
        	// The selected series is drawn after all others so it sits on top.
        	Path selected = null;
        	for (int idx = 0; idx < series; idx++) {
				GraphSeries oneSeries = (GraphSeries) this.data.valueAt(idx);
				if (oneSeries == null)
					continue;
				if (0 < this.hideLevel * this.timeOffset && oneSeries.pid > 0)
					continue;
				if (this.hiddenProcesses.contains(oneSeries.pid))
					continue;
				// Negative-pid series appear only when they are the only series or the resolved
				// pid is negative.
				if (!(oneSeries.pid >= 0 || this.data.size() == 1 || pid < 0))
					continue;
				if (!this.showZeroPid && oneSeries.pid == 0)
					continue;
				
				int histLen = getHistoryLength(oneSeries);
				// A line needs at least two samples.
				if (histLen < 2)
					continue;
				
				// Right-aligns the window: history 100, 180 visible and shift 0 give offset 1,
				// last 100 and startIdx 81, so the curve starts 81 sample widths from the left
				// edge.
				int offset = (int) (histLen - viewPoints - this.shift);
				if (offset < 1)
					offset = 1;
				if (offset > histLen)
					offset = histLen;
				// Visible range from offset to last
				int last = offset + viewPoints;
				// Clamp to the end of the history
				if (last > histLen)
					last = histLen;
				rangeBegin = offset - 1;
				rangeEnd = last;
				// Extra space needed to fill up
				int startIdx = viewPoints - (last - offset);

				// One extra sample past the window lets a shifted line reach the right edge.
				if (last < histLen)
					last++;
				// The first point comes from index rangeBegin, one before offset, and becomes
				// stackTops entry 0 so entry k matches sample offset - 1 + k.
				int res = scaleValue(getValue(oneSeries, rangeBegin), isTemperature, minVal, maxVal, viewBottom, viewTop);
				if (this.stackMode) {
					if (this.stackBase.size() == 0) {
						this.stackTops.add(res);
					} else {
						this.stackTops.add(res + 1 + (Integer) this.stackBase.get(0));
					}
				}
				paint.setStrokeWidth(1.5f);
				paint.setColor(oneSeries.color);
				linePath.reset();
				// The path starts on the baseline, or on the previous series' first top in stack
				// mode, then rises to the first sample.
				if (this.stackMode && this.stackBase.size() != 0) {
					linePath.moveTo(viewLeft + (this.pixelScale * startIdx * this.zoomFactor), viewBottom - (Integer) this.stackBase.get(0) + 1);
					linePath.lineTo(viewLeft + (this.pixelScale * startIdx * this.zoomFactor), viewBottom - (res + (Integer) this.stackBase.get(0) + 1));
				} else {
					linePath.moveTo(viewLeft + (this.pixelScale * startIdx * this.zoomFactor), viewBottom);
					linePath.lineTo(viewLeft + (this.pixelScale * startIdx * this.zoomFactor), viewBottom - res);
				}

				// Clipping keeps the extra sample and the fills inside the plot frame.
				canvas.save();
				canvas.clipRect(viewLeft, viewTop, viewRight, viewBottom);

				// Draw lines
				for (int i = offset; i < last; i++) {
					res = scaleValue(getValue(oneSeries, i), isTemperature, minVal, maxVal, viewBottom, viewTop);
					if (this.stackMode && this.stackBase.size() != 0) {
						res += (Integer) this.stackBase.get(i - offset + 1);
					}
					linePath.lineTo(viewLeft + (this.pixelScale * (startIdx + i - offset + 1) * this.zoomFactor), viewBottom - res);
					if (this.stackMode)
						this.stackTops.add(res);
				}
				// The shape is closed down to the baseline, or, for later stacked series, back
				// along the previous series' tops from right to left so only the band between them
				// is filled.
				if (this.stackMode) {
					if (this.stackBase.size() == 0) {
						linePath.lineTo(viewLeft + (this.pixelScale * (last + startIdx - offset) * this.zoomFactor), viewBottom);
						linePath.lineTo(viewLeft + (this.pixelScale * startIdx * this.zoomFactor), viewBottom);
					} else {
						last--;
						while (last >= offset) {
							linePath.lineTo(viewLeft + (this.pixelScale * (startIdx + last - offset + 1) * this.zoomFactor), viewBottom - (Integer) this.stackBase.get(last - offset + 1) + 1);
							last--;
						}
					}
					// A copy is stored because stackTops is cleared and refilled for the next
					// series.
					this.stackBase = (ArrayList) this.stackTops.clone();
					this.stackTops.clear();
				} else {
					linePath.lineTo(viewLeft + (this.pixelScale * (last + startIdx - offset) * this.zoomFactor), viewBottom);
					linePath.lineTo(viewLeft + (this.pixelScale * startIdx * this.zoomFactor), viewBottom);
				}
				// Only the first series matching selectedPid is set aside; later matches draw
				// normally.
				if (this.selectedPid == oneSeries.pid && selected == null) {
					selected = linePath;
					linePath = new Path();
				} else {
					// Outline first, then the same path filled at half alpha; setAlpha keeps the
					// series colour's RGB.
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(1.5f);
					canvas.drawPath(linePath, paint);
					paint.setStyle(Paint.Style.FILL);
					paint.setAlpha(128);
					canvas.drawPath(linePath, paint);
					paint.setAlpha(255);
				}
				canvas.restore();
				canvas.clipRect(0, 0, this.width, this.height);
			}
			if (selected != null) {
				canvas.save();
				canvas.clipRect(viewLeft, viewTop, viewRight, viewBottom);
				paint.setStrokeWidth(2);
				paint.setColor(this.selectedColor);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(1.5f);
				canvas.drawPath(selected, paint);
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(128);
				canvas.drawPath(selected, paint);
				paint.setAlpha(255);
				canvas.restore();
				canvas.clipRect(0, 0, this.width, this.height);
			}

			// Draw bottom labels
			String timeLabel;
			// The right edge time is startDate plus timeOffset, or now, less shift * refreshRate
			// seconds; the left edge is viewPoints * refreshRate seconds before it. With
			// refreshRate 10, shift 30 and 360 visible, that is 300 s and 3600 s back.
			Calendar cal = Calendar.getInstance();
			if (this.startDate != null) {
				cal.setTime(this.startDate);
				cal.add(Calendar.SECOND, this.timeOffset);
			} else {
				cal.setTime(new Date());
			}
			cal.add(Calendar.SECOND, (int) (-this.shift * this.refreshRate));
			Date endDate = cal.getTime();
			SimpleDateFormat sdf = dmyMode ? dateFormat : timeFormat;
			timeLabel = sdf.format(endDate);
			cal.setTime(endDate);
			cal.add(Calendar.SECOND, -viewPoints * this.refreshRate);
			Date startDate = cal.getTime();
			String endString = sdf.format(startDate);

			paint.setColor(textColor);
			textSize = paint.measureText(timeLabel);
			paint.setTextSize(this.largeText ? this.textSize : this.textSize * 0.75f);
			canvas.drawText(timeLabel, 0, timeLabel.length(), viewRight - textSize, viewBottom + this.textSize + 2, paint);

			// timeLabel, the right edge time, is drawn at the right; endString, the left edge
			// time, only when the view is tall enough.
			if (this.height > 2 * this.textSize) {
				canvas.drawText(endString, 0, endString.length(), viewLeft, viewBottom + this.textSize + 2, paint);
			}

			// Draw marks
			if (this.tooltipIndex != -1 && this.data.size() > 0) {
				int histLen = getHistoryLength((GraphSeries) this.data.valueAt(0));
				float factor = this.pixelScale * this.zoomFactor;
				int viewPointsFractional = (int) (this.plotWidth / factor);
				int l = (int) (histLen - viewPointsFractional - this.shift);
				if (l < 1)
					l = 1;
				if (l > histLen)
					l = histLen;
				int last = l + viewPointsFractional;
				if (last > histLen)
					last = histLen;

				int startIdx = viewPointsFractional - (last - l);

				float position = viewLeft + ((this.tooltipIndex - l + 1 + startIdx) * factor);
				if (position >= viewLeft && position <= viewRight) {
					paint.setColor(0xA0F0F050);
					paint.setAlpha(128);
					paint.setStrokeWidth(3);
					canvas.drawLine(position, viewTop, position, viewBottom, paint);
					paint.setAlpha(255);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to draw frame", e);
		}
	}

	/**
	 * Get the date for the index n
	 * @param n the index in the displayed data
	 * @return the date at that index, or the current date if there is no data.
	 */
	@Override
	public final Date getDateAt(int n) {
		if (this.data == null || this.data.size() == 0) {
			return new Date();
		} else {
			int historyLength = getHistoryLength((GraphSeries) this.data.valueAt(0));
			Calendar cal = Calendar.getInstance();
			if (this.startDate != null) {
				cal.setTime(this.startDate);
				cal.add(Calendar.SECOND, this.timeOffset);
			} else {
				cal.setTime(new Date());
			}
			// The first series' last index maps to the end time less shift * refreshRate seconds,
			// and each earlier index is refreshRate seconds earlier. Example: historyLength 100, n 90,
			// shift 0 and refreshRate 10 give 90 seconds before the end time.
			cal.add(Calendar.SECOND, (int) ((n - (historyLength - 1) - this.shift) * this.refreshRate));
			return cal.getTime();
		}
	}

	/**
	 * Get index in the data for the time at x.
	 * @param x the time in millisec from Date()
	 * @return an index to pass to getValue() or -1 if no index is found.
	 */
	@Override
	public final int getIndexAt(long x) {
		if (this.data == null || this.data.size() == 0) {
			return -1;
		}

		int historyLength = getHistoryLength((GraphSeries) this.data.valueAt(0));
		// With fewer than two samples, index 0 is returned, even for an empty history.
		if (historyLength <= 1)
			return 0;

		long start;
		if (this.startDate != null) {
			start = this.startDate.getTime() + this.timeOffset * 1000L;
		} else {
			start = System.currentTimeMillis();
		}
		// Inverse of getDateAt: t is the number of samples relative to the end time. The result is
		// clamped to 0..historyLength-1.
		float t = (x - start) / (this.refreshRate * 1000.0f);

		// The cast truncates toward zero: history 100, shift 0, refreshRate 10 and an x 90 s
		// before the end give t = -9 and n = 90, matching getDateAt.
		int n = (int) (t + (historyLength - 1) + this.shift);
		if (n < 0)
			n = 0;
		if (n >= historyLength)
			n = historyLength - 1;

		return n;
	}

	@Override
	public final void showTooltip(int index) {
		// setTooltipIndex may scroll the view and moves touchX to the marker, which then positions
		// the popup.
		setTooltipIndex(index);
		// An open popup is reused; a new one is built only when none is showing.
		if (this.tooltipPopup == null || !this.tooltipPopup.isShowing()) {
			this.tooltipPopup = new ContextMenuPopup(getContext(), this, this.secondsMode, this.graphMode == GRAPH_VALUES, gridColor);
			this.tooltipPopup.setOnDismissListener(new PopupDismissListener(this, 3));
		}
		this.tooltipPopup.showAt(this, index, (int) this.touchX);
	}

	public int getRefreshRate() {
		return this.refreshRate;
	}

	@Override
	public float getZoomFactor() {
		return this.zoomFactor;
	}

	@Override
	public List<GraphSeries> getDataList() {
		ArrayList<GraphSeries> ret = new ArrayList<GraphSeries>();
		if (data != null) {
			for (int i = 0; i < data.size(); i++)
				ret.add((GraphSeries) data.valueAt(i));
		}
		return ret;
	}

	@Override
	public List<Integer> getHiddenProcesses() {
		// Returns the stored list itself, so changes through it affect drawing.
		return this.hiddenProcesses;
	}

	@Override
	public final void zoomBy(float factor) {
		// Relative zoom, clamped to 1..10 by setZoomFactor.
		setZoomFactor(zoomFactor * factor);
	}

	@Override
	public float getShift() {
		return this.shift;
	}

	@Override
	public final float pixelToShift(float xDelta) {
		// Converts a pixel drag to samples: 33 pixels at pixelScale 1.67 and zoom 2 move about 10
		// samples; the clamped shift is returned.
		return setShift(this.shift + (xDelta / (pixelScale * zoomFactor)));
	}

	@Override
	public final void onSeriesClick(GraphSeries series) {
		// forward event
		if (onEventListener != null) {
			// A listener of any other class throws ClassCastException here.
			BatteryGraphFragment graphFrag = (BatteryGraphFragment) onEventListener;
			graphFrag.onDataTypeSelected(this, series);
		}
	}

	@Override
	public final void invalidate() {
		// Keeps an open tooltip in step with each redraw; the null check covers calls made before
		// a popup exists.
		super.invalidate();
		if (tooltipPopup != null) {
			tooltipPopup.refresh();
		}
	}

	@Override
	public final boolean isHideZeros() {
		return hideZeros;
	}

	@Override
	public final String formatValue(GraphSeries series, int value) {
		// Uses the same rules as the axis labels, after rounding tenths to units unless this
		// series is scaled raw: bytes value 54321 gives 5432, then "54.3 KB". Unknown graph modes
		// print the plain integer.
		boolean isTemperature = (series.pid == -64  || series.pid == -67) && !temperatureMode;
		if (!isTemperature) {
			value = (value + 1) / 10;
		}
		String res;
		boolean gb;
		switch (graphMode) {
			case GRAPH_COUNT:
				if (value > 100) {
					res = String.valueOf(value / 10 / 10.0f);
					gb = true;
				} else {
					res = String.valueOf(value * 10.0f);
					gb = false;
				}
				break;
			case GRAPH_BYTES:
			case GRAPH_RATE:
				if (value > 100000) {
					res = String.valueOf(value / 10000 / 10.0f);
					gb = true;
				} else {
					res = String.valueOf(value / 10 / 10.0f);
					gb = false;
				}
				break;
			case GRAPH_VALUES:
				res = String.valueOf(value / 10.0f);
				gb = false;
				break;
			default:
				res = String.valueOf(value);
				gb = false;
				break;
		}

		// Try to remove useless .0
		res = res.replace(".0", "");

		if (this.temperatureMode) {
			res += DisplayUtil.getTemperatureUnit(getContext());
		} else if (this.frequencyMode) {
			res = FormatUtils.formatFrequency(value * 10);
		} else if (this.percentMode) {
			res += "%";
		} else if (this.graphMode != GRAPH_VALUES) {
			if (this.unitKb)
				res = res + " " + (gb ? "GB" : "MB");
			else
				res = res + " " + (gb ? "MB" : "KB");
			if (this.graphMode == GRAPH_RATE)
				res = res + "/s";
		}

		return res;
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.width = w;
		this.height = h;
		// Half a text line of margin at the top and right, and one and a half lines at the bottom
		// for the time labels.
		this.graphTop = textSize >> 1;
		this.graphRight = w - (textSize >> 1);
		this.graphBottom = h - textSize - (textSize >> 1);
		this.plotWidth = graphRight - graphLeft;
		// Recomputed because plotWidth changed; a zero result (zero width or refresh rate) falls
		// back to 1.
		this.pixelScale = this.plotWidth * ((float) this.refreshRate) / this.timeOffset;
		if (this.pixelScale == 0)
			this.pixelScale = 1;
		// The listener must be a BatteryGraphFragment; it persists the zoom, clears a nonzero
		// graphSinceView setting and refreshes the length label.
		if (this.onEventListener != null) {
			BatteryGraphFragment host = (BatteryGraphFragment) onEventListener;
			// Persist the zoom factor
			PrefsEditor editor = new PrefsEditor(DisplayUtil.getPrefs());
			editor.putFloat("graphZoom", zoomFactor);
			DisplayUtil.savePrefs(editor);
			if (DisplayUtil.getPrefs().getInt("graphSinceView", 0) != 0) {
				host.sinceView = 0;
				GraphSettings.setSinceView(0);
			}
			host.updateGraphLengthLabel();
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN records the position, so the whole gesture is judged by where it
		// started.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.touchX = event.getX();
			this.touchY = event.getY();
		}

		// Gestures starting outside the plot get the default handling, which can still end in
		// performClick.
		if (this.touchX < graphLeft || this.touchX > graphRight || this.touchY < graphTop || this.touchY > graphBottom) {
			return super.onTouchEvent(event);
		}

		if (zoomTouchListener.onTouch(this, event, this)) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Stops a scrolling parent from taking over a drag that the zoom listener handles.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		}

		return super.onTouchEvent(event);
	}

	public final float setShift(float shift) {
		int hLen = 0;
		if (this.data != null) {
			if (this.data.size() != 0) {
				// Falls back to the plain values list when the list for the current mode is empty.
				hLen = getHistoryLength((GraphSeries) this.data.valueAt(0));
				if (hLen == 0)
					hLen = ((GraphSeries) this.data.valueAt(0)).values.size();
			}
		}
		this.shift = shift;
		// Do not allow shift that is off the left
		if (this.shift > hLen - (int) (this.plotWidth / (this.pixelScale * this.zoomFactor))) {
			this.shift = hLen - (int) (this.plotWidth / (this.pixelScale * this.zoomFactor));
		}
		// Do not allow shift that is off the right
		if (this.shift < 0) {
			this.shift = 0;
		}
		invalidate();
		return this.shift;
	}
	
	@Override
	public final boolean performClick() {
		final float touchX = this.touchX;
		final float touchY = this.touchY;
		// Mapping only happens for clicks inside the plot with data; super is always called so
		// normal click handling still runs.
		if (this.data != null && this.data.size() != 0 && !(touchX < graphLeft || touchX > graphRight || touchY < graphTop || touchY > graphBottom)) {
			int hLen = getHistoryLength((GraphSeries) this.data.valueAt(0));
			if (hLen >= 2) {
				float factor = this.pixelScale * this.zoomFactor;
				int viewPoints = (int) (this.plotWidth / factor);
				int l = (int) (hLen - viewPoints - this.shift);
				if (l < 1)
					l = 1;
				if (l > hLen)
					l = hLen;
				int last = l + viewPoints;
				if (last > hLen)
					last = hLen;
				
				int startIdx = viewPoints - (last - l);

				// x of the first drawn sample; clicks left of it, in the empty right-aligned area,
				// are ignored.
				float position = graphLeft + (startIdx * factor);
				if (touchX < position) {
					// ignore the click
				} else {
					// Inverse of the draw x formula: factor 2, l 301, startIdx 0, graphLeft 40 and
					// touchX 140 give 50 + 300 = 350.
					int off = Math.round((touchX - position) / factor + (l - 1));
					if (off >= hLen)
						off = hLen - 1;
					if (off < 0)
						off = 0;
					showTooltip(off);
				}
			}
		}
		return super.performClick();
	}

	/**
	 * Set the active graph type (GRAPH_VALUES, GRAPH_COUNT, GRAPH_BYTES, GRAPH_RATE)
	 * @param graphMode
	 */
	public void setGraph(int graphMode) {
		if (this.graphMode != graphMode) {
			this.graphMode = graphMode;
			invalidate();
		}
	}

	/**
	 * Set the tooltip index for the viewer, or -1 to hide
	 * @param tooltipIndex the index to set
	 */
	public void setTooltipIndex(int tooltipIndex) {
		this.tooltipIndex = tooltipIndex;
		// A marker within 10 pixels of either window edge scrolls the view so it stays that far
		// inside; factor 2 gives a 5 sample margin.
		if (this.tooltipIndex != -1) {
			int hLen = getHistorySize();
			float factor = this.pixelScale * this.zoomFactor;
			int viewPoints = (int) (this.plotWidth / factor);
			int l = (int) (hLen - viewPoints - this.shift);
			int last = l + viewPoints;

			float shiftRight = 10.0f / factor;
			if (this.tooltipIndex < (l - 1 + shiftRight))
				setShift((l - 1 + shiftRight) - this.tooltipIndex + this.shift);
			else if (this.tooltipIndex > (last - 1 - shiftRight))
				setShift((last - 1 - shiftRight) - this.tooltipIndex + this.shift);

			// The window is recomputed after any scroll so touchX is the marker's final x, as
			// drawn in onDraw.
			l = (int) (hLen - viewPoints - this.shift);
			if (l < 1)
				l = 1;
			if (l > hLen)
				l = hLen;
			last = l + viewPoints;
			if (last > hLen)
				last = hLen;

			int startIdx = viewPoints - (last - l);
			this.touchX = graphLeft + (factor * (startIdx + tooltipIndex - l + 1));
		}
		invalidate();
	}

	/**
	 * Set selected process
	 * @param selectedPid
	 */
	public void setSelectedProcess(int selectedPid) {
		setSelectedProcess(selectedPid, DisplayUtil.getSelectionColor());
	}

	/**
	 * Set selected process
	 * @param selectedPid
	 */
	public void setSelectedProcess(int selectedPid, int color) {
		// The colour is stored only when the pid changes.
		if (this.selectedPid != selectedPid) {
			this.selectedPid = selectedPid;
			this.selectedColor = color;
			invalidate();
		}
	}

	/**
	 * Set minimum and maximum values to use for the graph, or 0 to auto-detect
	 * @param min the minimum to set
	 * @param max the maximum value to set
	 */
	public void setMinMax(int min, int max) {
		// No redraw; takes effect on the next draw. Only both 0 switch on auto range.
		this.maxValue = max;
		this.minValue = min;
	}

	/**
	 * Set hidden processes
	 * @param hidden the list of values to set
	 */
	public void setHiddenProcesses(ArrayList<Integer> hidden) {
		// The given list is kept and read directly while drawing.
		this.hiddenProcesses = hidden;
		invalidate();
	}

	/**
	 * Set hide processes
	 * @param percent hide level, above zero hides the series with a positive pid
	 */
	public void setHideLevel(float percent) {
		if (this.hideLevel != percent) {
			this.hideLevel = percent;
			invalidate();
		}
	}

	/**
	 * Set hide zeros
	 * @param valid true to hide the zeros
	 */
	public void setHideZeros(boolean valid) {
		// Not used for drawing here; only reported through isHideZeros. These flag setters do not
		// redraw.
		this.hideZeros = valid;
	}

	/**
	 * Set graph to stack mode
	 * @param valid true to stack the values
	 */
	public void setStackMode(boolean valid) {
		this.stackMode = valid;
	}

	/**
	 * Set graph to KB mode
	 * @param valid true to show MB/GB units instead of KB/MB
	 */
	public void setUnitKB(boolean valid) {
		this.unitKb = valid;
	}

	/**
	 * Set date time mode
	 * @param valid true to show day/month/year instead of seconds/days
	 */
	public void setDMYMode(boolean valid) {
		this.dmyMode = valid;
	}

	/**
	 * Set seconds mode for the tooltip popup
	 * @param valid true to enable seconds mode
	 */
	public void setSecondsMode(boolean valid) {
		this.secondsMode = valid;
	}

	/**
	 * Sort popup
	 *
	 * @param sort True to allow sorting
	 */
	public void setSortPopup(boolean sort) {
		this.sortPopup = sort;
	}

	@Override
	public final boolean isSortable() {
		// Byte and rate graphs are never sortable.
		return this.sortPopup && this.graphMode != GRAPH_BYTES  && this.graphMode != GRAPH_RATE;
	}

	@Override
	public final boolean isSeriesAllowed(GraphSeries series) {
		// Without a listener every series is allowed; otherwise the listener, cast to
		// BatteryGraphFragment, decides.
		return this.onEventListener == null || ((BatteryGraphFragment) this.onEventListener).isDataTypeAllowed(this, series);
	}

	/**
	 * Set graph data
	 */
	public void setData(SparseArray<GraphSeries> data, boolean showZeroPid, int refreshRate, int timeOffset, String title, Date startDate) {
		this.data = data;
		this.refreshRate = refreshRate;
		this.timeOffset = timeOffset;
		this.graphLabel = title;
		this.startDate = startDate;
		this.showZeroPid = showZeroPid;
		// Before layout plotWidth is 0 and pixelScale falls back to 1, and onSizeChanged
		// recomputes it later.
		this.pixelScale = this.plotWidth * ((float) this.refreshRate) / this.timeOffset;
		if (this.pixelScale == 0)
			this.pixelScale = 1;
		// Resets the view to the newest samples; setShift also invalidates.
		setShift(0);
		invalidate();
	}

	/**
	 * Set graph data
	 */
	public void setData(SparseArray<GraphSeries> data, boolean showZeroPid, String title) {
		// These overloads keep the timing, pixelScale and shift already set.
		this.data = data;
		this.graphLabel = title;
		this.showZeroPid = showZeroPid;
		invalidate();
	}

	/**
	 * Set graph data
	 */
	public void setData(SparseArray<GraphSeries> data, boolean showZeroPid) {
		this.data = data;
		this.showZeroPid = showZeroPid;
		invalidate();
	}

	/**
	 * Set graph data
	 */
	public void setData(GraphSeries series, boolean showZeroPid, int refreshRate, int timeOffset, String title, Date startDate) {
		// A null series leaves an empty array, which onDraw draws as a frame with empty labels.
		this.data = new SparseArray();
		if (series != null)
			this.data.put(series.pid, series);

		setData((SparseArray<GraphSeries>)this.data, showZeroPid, refreshRate, timeOffset, title, startDate);
	}

	/**
	 * Set graph data
	 */
	public void setData(GraphSeries series, boolean showZeroPid, String title) {
		this.data = new SparseArray();
		if (series != null)
			this.data.put(series.pid, series);

		setData((SparseArray<GraphSeries>)this.data, showZeroPid, title);
	}

	/**
	 * Set graph data
	 */
	public void setData(GraphSeries series, boolean showZeroPid) {
		this.data = new SparseArray();
		if (series != null)
			this.data.put(series.pid, series);

		setData((SparseArray<GraphSeries>)this.data, showZeroPid);
	}

	/**
	 * @param zoomFactor actual zoom X factor
	 */
	public void setZoomFactor(float zoomFactor) {
		if (this.zoomFactor != zoomFactor) {
			// Anchor on the mid graph for zoom
			float width = this.plotWidth / this.zoomFactor;
			this.zoomFactor = zoomFactor;
			// Limit factor
			if (this.zoomFactor < 1.0f)
				this.zoomFactor = 1.0f;
			else if (this.zoomFactor > 10.0f)
				this.zoomFactor = 10.0f;
			// Change shift to keep it stable
			pixelToShift((width - (int) (this.plotWidth / this.zoomFactor)) * this.zoomFactor / 2.0f);
			invalidate();
		}
	}
}

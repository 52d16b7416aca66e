/*
 * Draws battery history as a time-series chart inside an Android View and lets the user pan, zoom
 * and pick points on it. setData copies HistoryEntry records into entries and sets a fixed value
 * range from BatteryHistoryStore.stats. onDraw derives the visible time window from endDate, shift
 * and zoomFactor, picks the entries inside it, and draws the frame, grid, labels, markers, the
 * curve and an optional screen/charger status bar. Touches inside the plot go to
 * GraphZoomTouchListener, which calls back shiftBy and zoomBy; a tap goes through performClick and
 * selectIndex, which update the tooltip popup and the host fragment's data panel. Views in
 * linkedViews receive the same shift, zoom and selection, and the GraphHost methods expose
 * per-series values and text, keyed by negative series ids, to the popup and fragment.
 */
package lib3c.app.battery.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import ccc71.bmw.R;

import app.core.BatteryGraphFragment;
import app.core.BatteryHistoryStore;
import app.core.BatteryRecord;
import app.core.BatteryUiUtils;
import app.core.ContextMenuPopup;
import app.core.DisplayUtil;
import app.core.ExtentBounds;
import app.core.GraphColors;
import app.core.GraphHost;
import app.core.GraphMode;
import app.core.GraphSeries;
import app.core.GraphZoomTouchListener;
import app.core.HistoryEntry;
import app.core.MiscUtils;
import app.core.OnEventListener;
import app.core.PopupDismissListener;
import app.core.TooltipHost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements GraphHost so the gesture listener and popup can query and move the graph, and
 * TooltipHost for the popup it opens; the rendering settings are public fields that onDraw reads
 * on each pass.
 */
public class ccc71_graph_view extends View implements GraphHost, TooltipHost {

    /**
     * Static and overwritten by every constructor call, so all instances share the label and
     * highlight colors picked for the theme at the most recent construction.
     */
    public static int labelColor = 0xffffffff;
    public static int highlightColor = 0xa0f0f050;

    /**
     * Together with the constant 240 used throughout, one unit of shift equals
     * secondsPerPixel*240/zoomFactor = 1200/zoomFactor seconds; at zoom 1 a shift of 1 moves the
     * window 20 minutes.
     */
    public final float secondsPerPixel = 5.0f;

    /**
     * Fixed left margin (40 dp) that leaves room for the value labels drawn right-aligned against
     * it; the other three edges are set in onSizeChanged.
     */
    public final int graphLeft;
    public int graphTop;
    public int graphRight;
    public int graphBottom;
    /**
     * 5 dp; doubles as the touch inset and as the width an hour must exceed before hourly grid
     * lines are drawn instead of 12-hour lines.
     */
    public final int lineWidth;

    /**
     * Divides the 864000-second (ten-day) default window: 1 shows ten days, and the clamp maximum
     * 240 shows one hour.
     */
    public float zoomFactor = 1.0f;
    /**
     * Pan offset in shift units, kept between 0 (window ending at endDate) and a limit set by the
     * age of the oldest entry; larger values move the window back in time.
     */
    public float shift = 0.0f;

    /**
     * Legend text drawn under the chart; in temperature mode it gets the unit appended, while
     * baseLabel keeps the text as passed to setData.
     */
    public String label;
    public String baseLabel;

    public final Paint paint = new Paint();
    public final int textSize;

    /**
     * Chooses which HistoryEntry field getPrimaryValue and getSecondaryValue plot, and the divider
     * used for axis labels.
     */
    public GraphMode mode = GraphMode.Percent;

    /**
     * Expected in ascending date order: findIndex's binary search, the range scan in onDraw and
     * the early break in performClick all depend on it.
     */
    public final ArrayList<HistoryEntry> entries = new ArrayList<>();
    /**
     * Fixed value range set by setData from stored statistics; onDraw uses it as is only when
     * autoScale is off, and widens max by one if both are equal.
     */
    public int maxValue = 1, minValue = 0;
    public int viewWidth;
    public int viewHeight;
    /**
     * End of the unshifted window; null means the current time, read again at each draw.
     */
    public Date endDate = null;
    public final SimpleDateFormat timeFormat;
    public boolean showMarkers = true;
    /**
     * Events drawn as vertical lines with names; position holds a time in milliseconds compared
     * against the window bounds.
     */
    public BatteryRecord[] markers = null;
    /**
     * When true, the bottom 2*textSize of the plot is given to the screen and charger strips.
     */
    public boolean showStatusBar = false;
    public boolean autoScale = true;
    /**
     * Passed to DisplayUtil.convertTemperature for every temperature value; temperatureUnit is the
     * suffix used in labels.
     */
    public int temperatureScale;
    public String temperatureUnit;
    /**
     * Selects between a filled theme-colored area and per-segment colored lines; setThemeColor
     * keeps it true while a second battery is shown.
     */
    public boolean themeColored = true;

    /**
     * Reused on every draw; fillPath carries the main series and strokePath the second battery
     * series in dual mode.
     */
    public final Path fillPath = new Path();
    public final Path strokePath = new Path();

    /**
     * Expected to be a BatteryGraphFragment: several methods cast it without a type check.
     */
    public OnEventListener onEvent = null;

    /**
     * Last touch-down position; performClick maps touchX to a time, and setTooltipIndex rewrites
     * it so the cursor line sits on the selected entry.
     */
    public float touchX;
    public float touchY;
    /**
     * Decided on ACTION_DOWN: only gestures that start inside the inset plot rectangle reach the
     * zoom/pan handler.
     */
    public boolean touchInside = true;
    public boolean showPopup = true;
    public final int touchSlop;

    /**
     * -1 when nothing is selected; otherwise an index into entries used for the cursor line and
     * tooltip.
     */
    public int currentIndex = -1;
    public ContextMenuPopup tooltipPopup;

    public boolean secondBatteryEnabled;
    public final GraphZoomTouchListener gestureHandler;

    /**
     * Graphs sharing shift, zoom and selection; elements are cast to ccc71_graph_view.
     */
    public ArrayList linkedViews;

    /**
     * Segment colors for the non-themed line mode, chosen by the direction of the value and the
     * charger type.
     */
    public final int colorLow;
    public final int colorNormal;
    public final int colorCharging;
    public final int colorHigh;
    public final int colorEqual;
    /**
     * Minimum gap in milliseconds between two entries before their interval can be shaded as
     * flagged; set in setData.
     */
    public int minPointSpacing;
    public final Context context;
    /**
     * Time range in milliseconds outlined on the chart; both ends must be non-zero for the outline
     * to be drawn.
     */
    public long highlightStart;
    public long highlightEnd;

    public ccc71_graph_view(Context context) {
        this(context, null);
    }

    /**
     * Builds the density-scaled sizes and the theme colors; graphTop, graphRight and graphBottom
     * stay zero until onSizeChanged runs.
     */
    public ccc71_graph_view(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Receives touches from onTouchEvent and calls back into this view as GraphHost for
        // panning, zooming and selection.
        gestureHandler = new GraphZoomTouchListener(context);

        // The pattern gives day of month, a literal '|' and the time, following the device's
        // 24-hour setting; Locale.US keeps digits and am/pm markers fixed.
        timeFormat = DateFormat.is24HourFormat(context) ?
                new SimpleDateFormat("dd|HH:mm", Locale.US) :
                new SimpleDateFormat("dd|hh:mm aa", Locale.US);

        // sizes scaled by screen density
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3, textSize is 36 px, graphLeft 120 px and lineWidth 15 px.
        textSize = (int) (12 * density);
        graphLeft = (int) (40 * density);
        lineWidth = (int) (5 * density);
        touchSlop = lineWidth;

        // In the layout editor DisplayUtil is skipped and the dark palette is used; the
        // GraphColors writes change static fields of that class.
        if (!isInEditMode() && DisplayUtil.isLightTheme()) {
            GraphColors.frameColor = 0x60000000;
            GraphColors.gridColor = 0x30000000;
            labelColor = 0xFF000000;
            GraphColors.dayLineColor = 0xD0000000;
            GraphColors.halfDayLineColor = 0x80000000;
            highlightColor = 0xF0F05050;
            colorLow = 0xFFCC2020;
            colorNormal = 0xFF20CC20;
            colorCharging = 0xFF2020CC;
            colorHigh = 0xFFCC2020;
            colorEqual = 0xFF000000;
        } else {
            GraphColors.frameColor = 0x60FFFFFF;
            GraphColors.gridColor = 0x30FFFFFF;
            labelColor = 0xFFFFFFFF;
            highlightColor = 0xF0F0F050;
            colorLow = 0xFFFF2020;
            colorNormal = 0xFF20FF20;
            colorCharging = 0xFF2020FF;
            colorHigh = 0xFFFF2020;
            colorEqual = 0xFFFFFFFF;
            GraphColors.dayLineColor = 0x80A0A0FF;
            GraphColors.halfDayLineColor = 0x60FFFFA0;
        }

        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override public final boolean isProcessGraph() { return false; }
    @Override public final boolean isRealtime() { return false; }

    /**
     * Called by the gesture handler with a pan delta in shift units; returns the value after
     * clamping so the caller sees how far the move actually went.
     */
    @Override
    public final float shiftBy(float dx) {
        return setShiftInternal(shift + dx);
    }

    /**
     * Forwards a series choice to the fragment; without a listener the choice is dropped.
     */
    @Override
    public final void selectSeries(GraphSeries info) {
        if (onEvent != null) {
            ((BatteryGraphFragment) onEvent).onDataTypeSelected(this, info);
        }
    }

    /**
     * Without a host fragment every series is allowed.
     */
    @Override
    public final boolean isSeriesEnabled(GraphSeries info) {
        if (onEvent == null) return true;
        BatteryGraphFragment fragment = (BatteryGraphFragment) onEvent;
        return fragment.isDataTypeAllowed(this, info);
    }

    /**
     * Maps a series id to one entry's value in the unit formatValue expects: -10x ids read the
     * main battery, -20x ids the second one. Out-of-range positions and unknown ids yield 0.
     */
    @Override
    public final int getValue(GraphSeries info, int position) {
        if (position < 0 || position >= entries.size()) return 0;
        HistoryEntry entry = entries.get(position);
        switch (info.id) {
            case -203: // second battery %/h
                return entry.percentHour2;
            case -202: // second battery mW
                // mA times mV gives microwatts, so dividing by 1000 yields milliwatts: 500 mA at
                // 4000 mV gives 2000. The voltage first passes through
                // BatteryUiUtils.halveIfLarge.
                return (entry.drain2 * BatteryUiUtils.halveIfLarge(entry.voltage)) / 1000;
            case -201: // second battery mA
                return entry.drain2;
            case -200: // second battery level
                return entry.level2;
            case -105: // voltage
                return entry.voltage;
            case -104: // temperature
                // Kept in tenths: the converted temperature is multiplied by 10, matching the
                // divide by 10 in formatValue and the divider in onDraw.
                return (int) (10 * DisplayUtil.convertTemperature(temperatureScale, (int) (entry.temperature * 10)));
            case -103: // %/h
                return entry.rate;
            case -102: // mW
                return (entry.drain * BatteryUiUtils.halveIfLarge(entry.voltage)) / 1000;
            case -101: // mA
                return entry.drain;
            case -100: // level
                return entry.level;
            default:
                return 0;
        }
    }

    @Override
    public final String formatValue(GraphSeries info, int value) {
        switch (info.id) {
            case -200:
            case -100:
                return value + "%";
            case -201:
            case -101:
                return value + "mA";
            case -202:
            case -102:
                return value + "mW"; // milliwatts
            case -203:
            case -103:
                // Percent per hour is held in hundredths: 250 prints as 2.5%/h, and 300 becomes
                // 3.0 and then 3%/h.
                return String.valueOf(value / 100.0f).replace(".0", "") + "%/h";
            case -104:
                return String.valueOf(value / 10.0f).replace(".0", "") + temperatureUnit;
            case -105:
                return value + "mV"; // millivolts
            default:
                return String.valueOf(value);
        }
    }

    @Override
    public final Date getDate(int position) {
        return (position >= 0 && position < entries.size()) ?
                entries.get(position).date : new Date();
    }

    @Override
    public final int findIndex(long time) {
        if (entries.isEmpty()) return -1;
        // binary search for the entry at the given time
        int high = entries.size() - 1;
        int low = 0;
        while (low <= high) {
            // The unsigned shift halves the sum correctly even if low + high exceeds the int
            // range.
            int mid = (low + high) >>> 1;
            long midTime = entries.get(mid).date.getTime();
            if (midTime < time) {
                low = mid + 1;
            } else if (midTime > time) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        if (low >= entries.size()) return entries.size() - 1;
        if (low == 0) return 0;
        // return the nearest of the two surrounding entries
        long before = entries.get(low - 1).date.getTime();
        long after = entries.get(low).date.getTime();
        if (Math.abs(before - time) < Math.abs(after - time)) return low - 1;
        return low;
    }

    @Override
    public final void zoomBy(float factor) {
        setZoomFactor(zoomFactor * factor);
    }

    @Override
    public final void invalidate() {
        super.invalidate();
        if (tooltipPopup != null) {
            tooltipPopup.refresh();
        }
    }

    @Override
    public List<GraphSeries> getDataList() {
        List<GraphSeries> list = new ArrayList<>();
        int color = DisplayUtil.getThemeColor();
        GraphSeries item = new GraphSeries();
        item.id = -100;
        item.name = context.getString(R.string.graph_battery_level_title);
        item.color = color;
        list.add(item);
        item = new GraphSeries();
        item.id = -101;
        item.name = context.getString(R.string.graph_battery_drain_title);
        item.color = color;
        list.add(item);
        item = new GraphSeries();
        item.id = -102;
        item.name = context.getString(R.string.graph_battery_drainW_title);
        item.color = color;
        list.add(item);
        item = new GraphSeries();
        item.id = -103;
        item.name = context.getString(R.string.graph_battery_phour_title);
        item.color = color;
        list.add(item);
        item = new GraphSeries();
        item.id = -104;
        item.name = context.getString(R.string.graph_battery_temperature_title);
        item.color = color;
        list.add(item);
        item = new GraphSeries();
        item.id = -105;
        item.name = context.getString(R.string.graph_battery_voltage_title);
        item.color = color;
        list.add(item);
        if (secondBatteryEnabled) {
            int color2 = Color.argb(255, Color.red(color), Color.blue(color), Color.green(color));
            item = new GraphSeries();
            item.id = -200;
            item.name = context.getString(R.string.graph_battery_level_title) + " 2";
            item.color = color2;
            list.add(item);
            item = new GraphSeries();
            item.id = -201;
            item.name = context.getString(R.string.graph_battery_drain_title) + " 2";
            item.color = color2;
            list.add(item);
            item = new GraphSeries();
            item.id = -202;
            item.name = context.getString(R.string.graph_battery_drainW_title) + " 2";
            item.color = color2;
            list.add(item);
            item = new GraphSeries();
            item.id = -203;
            item.name = context.getString(R.string.graph_battery_phour_title) + " 2";
            item.color = color2;
            list.add(item);
        }
        return list;
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public int getHistorySize() {
        return entries.size();
    }

    @Override
    public List<Integer> getHiddenProcesses() {
        return null;
    }

    @Override
    public int getSelectedPid() {
        switch (mode) {
            case Consumption:
                return -101;
            case ConsumptionW:
                return -102;
            case Temperature:
                return -104;
            case Voltage:
                return -105;
            case PercentHour:
                return -103;
            default:
                return -100;
        }
    }

    @Override
    public float getShift() {
        return shift;
    }

    @Override
    public float getZoomFactor() {
        return zoomFactor;
    }

    @Override
    public OnEventListener getOnEvent() {
        return onEvent;
    }

    /**
     * Window length in seconds at zoom 1: 864000 s is ten days.
     */
    public int getMaxVisibleLength() { return 864000; }

    /**
     * Formats the visible span, 864000/zoomFactor seconds, as [d ]hh:mm:ss, padding each part once
     * a larger unit is added. Zoom 1 gives 10d 00:00:00, zoom 100 gives 8640 s shown as 02:24:00,
     * and zoom 240 gives 01:00:00.
     */
    public String getLengthString() {
        int secs = (int) (getMaxVisibleLength() / zoomFactor);
        String what = "" + secs % 60;
        if (what.length() == 1) {
            what = "0".concat(what);
        }
        int mins = secs / 60;
        if (mins > 0) {
            what = mins % 60 + ":" + what;
            // Length 4 means a single-digit minute before the seconds, so "5:07" becomes "05:07";
            // the length 7 check below pads the hour the same way.
            if (what.length() == 4) {
                what = "0".concat(what);
            }
            int hours = mins / 60;
            if (hours > 0) {
                what = hours % 24 + ":" + what;
                if (what.length() == 7) {
                    what = "0".concat(what);
                }
                int days = hours / 24;
                if (days > 0) {
                    // Days are taken modulo 30; the largest window, ten days, stays below that.
                    return days % 30 + "d " + what;
                }
            }
        }
        return what;
    }

    public String getGridLengthString() {
        return "1h";
    }

    /**
     * Redraws only on an actual change.
     */
    public final void setShowMarkers(boolean show) {
        if (showMarkers != show) {
            showMarkers = show;

            invalidate();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        final Context context2 = context;
        final java.text.DateFormat timeFormat2 = timeFormat;
        final Path strokePath2 = strokePath;
        final int textSize2 = textSize;
        final Paint paint2 = paint;

        super.onDraw(canvas);
        try {
            // A non-zero cache background color is painted first; zero leaves the canvas
            // untouched.
            int backColor = getDrawingCacheBackgroundColor();
            if (backColor != 0) {
                canvas.drawColor(backColor);
            }

            paint2.setDither(true);
            paint2.setAntiAlias(true);

            // calibrate graph
            paint2.setStrokeWidth(1);

            // One text line less 2 px; sizes the status strips, their labels and the curve's clip
            // bottom.
            final float statusSize = textSize2 - 2;

            // offset for status bar
            int statusOffset = showStatusBar ? (int) (statusSize + 2.0f) * 2 : 0;
            // offset for markers
            int markerOffset = markers != null && showMarkers ? textSize2 >> 1 : 0;

            // statusSize + 2 equals textSize, so the status band takes 2*textSize, the same offset
            // onTouchEvent and performClick use; markers take half a text line at the top. left,
            // right, up and bottom bound the plot inside these bands.
            int left = graphLeft;
            int right = graphRight;
            int up = graphTop + markerOffset;
            int bottom = graphBottom - statusOffset;
            paint2.setColor(GraphColors.frameColor);
            canvas.drawLine(left, up, left, bottom, paint2);
            canvas.drawLine(right, up, right, bottom, paint2);
            canvas.drawLine(left, bottom, right, bottom, paint2);
            canvas.drawLine(left, up, right, up, paint2);

            // With fewer than two entries only frame, grid, value labels and dates are drawn.
            boolean showData = entries.size() >= 2; // at least 2 points to draw data

            // visible time range
            Calendar calendar = Calendar.getInstance();
            // The window ends at endDate (or now) moved back by shift*1200/zoomFactor seconds and
            // spans 864000/zoomFactor seconds. Example: zoom 2 and shift 10 move the end back 6000
            // s and cover 432000 s, five days.
            calendar.setTimeInMillis(endDate != null ? endDate.getTime() : System.currentTimeMillis());
            int shiftSeconds = (int) ((-shift) * secondsPerPixel * 240.0f / zoomFactor);
            calendar.add(Calendar.SECOND, shiftSeconds);
            long endTime = calendar.getTimeInMillis();
            String endString = timeFormat2.format(calendar.getTime());
            // The span is truncated to whole seconds before the millisecond conversion. The same
            // window arithmetic is repeated in performClick, setTooltipIndex and getDateRange, so
            // all of them must change together.
            long beginTime = endTime - (long) (864000.0f / zoomFactor) * 1000;
            calendar.setTimeInMillis(beginTime);
            String beginString = timeFormat2.format(calendar.getTime());
            // Calendar is reset to the window end because the grid code below counts hour lines
            // backwards from it.
            calendar.setTimeInMillis(endTime);

            int maxValue2 = maxValue;
            int minValue2 = minValue;
            // Keeps the later scaling from dividing by zero when the fixed range is flat.
            if (minValue2 == maxValue2) {
                maxValue2 = minValue2 + 1;
            }
            int size = entries.size();
            int timeIdx = -1;
            int endIdx = -1;
            // timeIdx becomes two entries before the first one after the window start, and endIdx
            // one past the first entry at or after its end, so the curve includes points just
            // outside both edges and runs to the clip borders. Example: if entry 5 is the first
            // after beginTime and entry 9 the first at or past endTime, indices 3 to 9 are drawn.
            // Entries without a date are skipped.
            for (int i = 0; i < size; i++) {
                HistoryEntry entry = entries.get(i);
                if (entry != null && entry.date != null) {
                    long time = entry.date.getTime();
                    if (timeIdx == -1) {
                        if (time > beginTime) {
                            timeIdx = i - 2;
                        }
                    }
                    if (endIdx == -1) {
                        if (time < endTime) {
                            continue;
                        }
                        endIdx = i + 1;
                    }
                }
            }
            // The clamps cover what the scan leaves open: negative starts (no entry after the
            // window start, or a match at index 0 or 1) become 0, and a missing end or an end
            // before the start makes endIdx the list size.
            if (timeIdx > size) {
                timeIdx = size - 1;
            }
            if (endIdx > size) {
                endIdx = size;
            }
            if (timeIdx < 0) {
                timeIdx = 0;
            }
            if (endIdx < 0) {
                endIdx = size;
            }
            if (endIdx < timeIdx) {
                endIdx = size;
            }
            // Recomputes the range from the drawn index range only, including the second battery
            // when shown, then rounds outward through BatteryUiUtils.roundDown and roundUp.
            // Integer.MAX_VALUE and MIN_VALUE mark a range where no value was seen, handled after
            // this block.
            if (autoScale) {
                minValue2 = Integer.MAX_VALUE;
                maxValue2 = Integer.MIN_VALUE;
                for (int i = timeIdx; i < endIdx; i++) {
                    HistoryEntry entry = entries.get(i);
                    int value = getPrimaryValue(entry);
                    if (value > maxValue2) {
                        maxValue2 = value;
                    }
                    if (value < minValue2) {
                        minValue2 = value;
                    }
                    if (secondBatteryEnabled) {
                        value = getSecondaryValue(entry);
                        if (value > maxValue2) {
                            maxValue2 = value;
                        }
                        if (value < minValue2) {
                            minValue2 = value;
                        }
                    }
                }
                // Equal extremes here come from a flat curve; a one-unit gap keeps valueRange
                // non-zero.
                if (maxValue2 == minValue2) {
                    maxValue2 = minValue2 + 1;
                }
                if (minValue2 != Integer.MAX_VALUE) {
                    minValue2 = BatteryUiUtils.roundDown(minValue2);
                }
                if (maxValue2 != Integer.MIN_VALUE) {
                    maxValue2 = BatteryUiUtils.roundUp(maxValue2);
                }
                if (minValue2 >= maxValue2 && minValue2 != Integer.MAX_VALUE) {
                    maxValue2 = minValue2 + 1;
                }
            }
            // Sentinels still present mean no value was seen; fall back to 0..1 or to a one-unit
            // range next to the known end.
            if (minValue2 == Integer.MAX_VALUE && maxValue2 == Integer.MIN_VALUE) {
                minValue2 = 0;
                maxValue2 = 1;
            } else if (minValue2 == Integer.MAX_VALUE) {
                minValue2 = maxValue2 - 1;
            } else if (maxValue2 == Integer.MIN_VALUE) {
                maxValue2 = minValue2 + 1;
            }
            // Limits drawing to the view bounds; the later save and restore calls nest inside this
            // clip.
            canvas.clipRect(0, 0, viewWidth, viewHeight);
            int divider;
            // Temperature values are stored in tenths and percent per hour in hundredths, so
            // labels divide by 10 or 100; other modes show raw integers.
            if (mode == GraphMode.Temperature) {
                divider = 10;
            } else if (mode == GraphMode.PercentHour) {
                divider = 100;
            } else {
                divider = 1;
            }
            String topText;
            if (divider != 1) {
                // Example: maxValue2 370 in temperature mode gives 37.0 and then 37 once ".0" is
                // removed.
                topText = String.valueOf((float) maxValue2 / (float) divider).replace(".0", "");
            } else {
                topText = String.valueOf(maxValue2);
            }
            String bottomText = divider != 1 ? String.valueOf((float) minValue2 / divider).replace(".0", "") : String.valueOf(minValue2);

            paint2.setTextSize(textSize2);

            paint2.setColor(labelColor);

            // draw top label
            float topTextWidth = paint2.measureText(topText);
            // Labels are right-aligned 2 px left of the frame; the +5 moves the baseline below the
            // line so the text sits beside it.
            canvas.drawText(topText, 0, topText.length(), left - topTextWidth - 2, up + 5, paint2);
            // draw bottom label
            float bottomTextWidth = paint2.measureText(bottomText);
            canvas.drawText(bottomText, 0, bottomText.length(), left - bottomTextWidth - 2, bottom + 5, paint2);
            // draw legend label on bottom
            if (label != null) {
                float legendWidth = paint2.measureText(label);
                // The legend is centred under the plot, one text line below graphBottom, on the
                // same baseline as the date labels drawn at the end.
                canvas.drawText(label, 0, label.length(), (left + right - legendWidth) / 2, graphBottom + textSize2 + 5, paint2);
            }
            int graphWidth = right - left;
            // The window is 240/zoomFactor hours wide, so 1000 px give about 4.2 px per hour at
            // zoom 1 and 50 px at zoom 12.
            final double pixelsPerHour = graphWidth * zoomFactor / 240.0f;
            // draw grid lines
            paint2.setColor(GraphColors.gridColor);
            // Hourly lines are drawn only when an hour is wider than lineWidth; otherwise lines
            // every 12 hours keep the grid readable.
            if (pixelsPerHour > lineWidth) {
                // one line per hour
                float offset = (float) ((calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND)) * pixelsPerHour / 3600.0);
                // offset is the distance from the right edge back to the last full hour before the
                // window end. Example: end 14:45:00 at 20 px per hour gives 2700*20/3600 = 15 px,
                // so the first line, for 14:00, sits 15 px left of right and hours counts down
                // from 14. Midnight lines use dayLineColor, noon lines halfDayLineColor.
                int hours = calendar.get(Calendar.HOUR_OF_DAY);

                // Walks leftwards one hour per step until it passes the left frame; hours wraps
                // from 0 to 23 to follow the change of day.
                for (float xpos = right; xpos - offset > left; xpos -= (int) pixelsPerHour) {
                    float lineX = xpos - offset;
                    if (hours % 24 == 0) {
                        paint2.setColor(GraphColors.dayLineColor);
                        canvas.drawLine(lineX, up, lineX, bottom, paint2);
                    } else if (hours % 12 == 0) {
                        paint2.setColor(GraphColors.halfDayLineColor);
                        canvas.drawLine(lineX, up, lineX, bottom, paint2);
                    } else {
                        paint2.setColor(GraphColors.gridColor);
                        canvas.drawLine(lineX, up, lineX, bottom, paint2);
                    }
                    if (--hours < 0) {
                        hours = 23;
                    }
                }
            } else {
                // one line every 12 hours
                int hourOffset = calendar.get(Calendar.HOUR_OF_DAY) % 12 * 3600;
                float offset = (float) ((calendar.get(Calendar.MINUTE) * 60 + hourOffset + calendar.get(Calendar.SECOND)) * pixelsPerHour / 3600.0);
                // In 12-hour mode the offset reaches back to the last 00:00 or 12:00: an end of
                // 14:45 gives 9900 s of offset and a first line for 12, then 0, alternating.
                int hours = calendar.get(Calendar.HOUR_OF_DAY) - calendar.get(Calendar.HOUR_OF_DAY) % 12;
                for (float xpos = right; xpos - offset > left; xpos -= (float) (pixelsPerHour * 12)) {
                    float lineX = xpos - offset;
                    if (hours % 24 == 0) {
                        paint2.setColor(GraphColors.dayLineColor);
                    } else {
                        paint2.setColor(GraphColors.halfDayLineColor);
                    }
                    canvas.drawLine(lineX, up, lineX, bottom, paint2);
                    // Alternates between 12 and 0, so every other line is a day boundary.
                    if (hours - 12 < 0) {
                        hours += 12;
                    } else {
                        hours -= 12;
                    }
                }
            }

            // draw the bottom line (0)
            int graphHeight = bottom - graphTop - markerOffset;
            // graphHeight equals bottom - up. zeroY is where value 0 falls: min -500, max 1500 and
            // 200 px give bottom - 50. With a minimum of zero or more, zeroY lands at or below
            // bottom and is clamped, so the plain grid branch is taken.
            int valueRange = maxValue2 - minValue2;
            float zeroY = (float) minValue2 * graphHeight / (float) valueRange + bottom;
            if (zeroY > bottom) {
                zeroY = bottom;
            }
            // When zero falls inside the plot, a zero line with a "0" label is drawn and grid
            // lines step by a fifth of the height from it in both directions, so the grid is
            // anchored on zero instead of on the frame.
            if (zeroY > graphTop && zeroY < bottom) {
                paint2.setColor(GraphColors.halfDayLineColor);
                canvas.drawLine(left, zeroY, right, zeroY, paint2);
                float zeroW = paint2.measureText("0");
                paint2.setColor(labelColor);
                canvas.drawText("0", 0, 1, left - zeroW - 2, zeroY + 5, paint2);
                paint2.setColor(GraphColors.gridColor);

                float gridSpace = graphHeight / (float) 5;
                for (float grid = zeroY + gridSpace; grid < bottom; grid += gridSpace) {
                    canvas.drawLine(left, grid, right, grid, paint2);
                }
                for (float grid = zeroY - gridSpace; grid > up; grid -= gridSpace) {
                    canvas.drawLine(left, grid, right, grid, paint2);
                }

                // Value labels go on every grid line, or every second one when lines are no more
                // than one text height apart; labels equal to the previous one, to "0" or to the
                // bottom label are skipped to avoid duplicates.
                if (showData && valueRange > 1) {
                    float step = gridSpace;
                    if (gridSpace <= textSize2) {
                        step = gridSpace * 2;
                    }
                    paint2.setColor(labelColor);
                    String previous = "";
                    // draw the labels below zero
                    for (float grid = zeroY + step; grid < bottom - textSize2; grid += step) {
                        // Inverse of the zeroY mapping: the pixel offset from bottom scaled by
                        // valueRange/graphHeight plus minValue2; the extra -1 applies only to the
                        // labels below zero.
                        int yi = (int) ((bottom - grid) * (float) valueRange / graphHeight + (float) minValue2 - 1);
                        String text;
                        if (divider != 1) {
                            text = String.valueOf((float) yi / (float) divider).replace(".0", "");
                        } else {
                            text = String.valueOf(yi);
                        }
                        if (text.equals(previous) || text.equals("0") || text.equals(bottomText)) {
                            continue;
                        }
                        float textWidth = paint2.measureText(text);
                        canvas.drawText(text, 0, text.length(), left - textWidth - 2, grid + 5, paint2);
                        previous = text;
                    }
                    // draw the labels above zero
                    for (float grid = zeroY - step; grid > up + textSize2; grid -= step) {
                        // Above zero the loop stops one text height below the top frame so labels
                        // stay clear of the top label; the loop below zero keeps the same margin
                        // from the bottom.
                        int yi = (int) ((bottom - grid) * (float) valueRange / graphHeight + (float) minValue2);
                        String text;
                        if (divider != 1) {
                            text = String.valueOf((float) yi / (float) divider).replace(".0", "");
                        } else {
                            text = String.valueOf(yi);
                        }
                        if (text.equals(previous) || text.equals("0") || text.equals(bottomText)) {
                            continue;
                        }
                        float textWidth = paint2.measureText(text);
                        canvas.drawText(text, 0, text.length(), left - textWidth - 2, grid + 5, paint2);
                        previous = text;
                    }
                }
            } else {
                // draw your typical horizontal grid
                paint2.setColor(GraphColors.gridColor);
                // Without a zero line, five bands are measured down from the top of the plot.
                float space = graphHeight / (float) 5;
                for (float grid = graphTop + space + markerOffset; grid < bottom; grid += space) {
                    canvas.drawLine(left, grid, right, grid, paint2);
                }

                if (showData && valueRange > 1) {
                    // Small ranges get one label per unit: range 4 over 200 px puts labels every
                    // 50 px, so no integer label repeats.
                    if (valueRange < 10) {
                        space = graphHeight / (float) valueRange;
                    }
                    float step = space <= textSize2 ? space * 2 : space;
                    paint2.setColor(labelColor);
                    String previous = "";
                    for (float grid = step + graphTop + markerOffset; grid < bottom - textSize2; grid += step) {
                        // Converts the row back to a value, adding one pixel before truncation so
                        // an exact row does not fall just below its integer: with bottom 300, row
                        // 250, range 4 and height 200, 51*4/200 = 1.02 gives 1.
                        int yi = (int) ((bottom - grid + 1) * (float) valueRange / graphHeight + (float) minValue2);
                        String text;
                        if (divider != 1) {
                            text = String.valueOf((float) yi / (float) divider).replace(".0", "");
                        } else {
                            text = String.valueOf(yi);
                        }
                        if (text.equals(previous) || text.equals(bottomText)) {
                            continue;
                        }
                        float textWidth = paint2.measureText(text);
                        canvas.drawText(text, 0, text.length(), left - textWidth - 2, grid + 5, paint2);
                        previous = text;
                    }
                }
            }

            // Markers and curves use thicker strokes than the 1 px frame and grid.
            paint2.setStrokeWidth(2);
            if (showData) {
                // draw markers
                if (markers != null) {
                    // last holds the right edge of the most recently drawn marker label; a label
                    // whose left edge would start at or before it is skipped so names don't
                    // overlap, while its marker line is still drawn.
                    int last = 0;
                    for (BatteryRecord line : markers) {
                        long markerTime = line.position;
                        if (markerTime > beginTime && markerTime < endTime) {
                            // Time-to-pixel mapping shared by markers, highlight, curves and
                            // status strips: (t - beginTime) * graphWidth / window length, in long
                            // arithmetic.
                            int xpos = (int) ((markerTime - beginTime) * graphWidth / (endTime - beginTime));
                            float labelWidth = paint2.measureText(line.name); // avoid label overlaps
                            if (showMarkers) {
                                paint2.setColor(0x0);
                                paint2.setStrokeWidth(textSize2);
                                canvas.drawLine(left + xpos - ((int) labelWidth >> 1), textSize2 >> 1, left + xpos + ((int) labelWidth >> 1), textSize2 >> 1, paint2);
                            }
                            paint2.setColor(line.color);
                            paint2.setStrokeWidth(1.5f);
                            canvas.drawLine(left + xpos, up, left + xpos, bottom, paint2);

                            if (showMarkers) {
                                if (last == 0 || !(last >= xpos - labelWidth / 2)) {
                                    last = (int) (labelWidth / 2 + xpos);
                                    canvas.drawText(line.name, left + xpos - ((int) labelWidth >> 1), textSize2 + (textSize2 >> 2), paint2);
                                }
                            }
                        }
                    }
                    paint2.setStrokeWidth(1.5f);
                }

                // prepare clip area and paint for curve
                canvas.save();
                // The clip bottom depends on the status bar: with textSize 36 and the bar shown,
                // statusOffset is 72 and the min picks 34 - 20.7 - 8 = 5.3, clipping 5 px above
                // graphBottom; without the bar the min is -2, letting the curve reach 2 px below
                // graphBottom.
                canvas.clipRect(left, up - 2, right, graphBottom - (int) Math.min(statusSize - 0.575f * textSize2 - 8.0f, statusOffset - 2));

                int color = DisplayUtil.getThemeColor();
                // Second battery color: the theme color with green and blue swapped, fully opaque,
                // as in getDataList.
                int color2 = Color.argb(255, Color.red(color), Color.blue(color), Color.green(color));

                // draw highlighted range
                if (highlightStart != 0 && highlightEnd != 0) {
                    paint2.setColor(highlightColor);
                    int hStart = (int) ((highlightStart - beginTime) * graphWidth / (endTime - beginTime));
                    int hEnd = (int) ((highlightEnd - beginTime) * graphWidth / (endTime - beginTime));
                    canvas.drawLine(hStart + left, up - 1, hEnd + left, up - 1, paint2);
                    canvas.drawLine(hStart + left, bottom + 1, hEnd + left, bottom + 1, paint2);
                    canvas.drawLine(hStart + left, up - 1, hStart + left, bottom + 1, paint2);
                    canvas.drawLine(hEnd + left, up - 1, hEnd + left, bottom + 1, paint2);
                }

                // Dual mode: the main battery goes into fillPath and the second into strokePath,
                // both starting on the zero line at the first drawn entry, rising to its value and
                // then following each entry; each is stroked and then filled at half alpha so
                // overlapping areas stay visible.
                if (secondBatteryEnabled) {
                    // erase old path
                    fillPath.reset();
                    strokePath2.reset();
                    // start drawing at level / drain
                    paint2.setColor(color);

                    HistoryEntry entry = entries.get(timeIdx);
                    int lastX = (int) ((entry.date.getTime() - beginTime) * graphWidth / (endTime - beginTime));
                    // scaleValue's result is used as a height above bottom, so the y coordinate is
                    // bottom - ypos.
                    int ypos = MiscUtils.scaleValue(getPrimaryValue(entry), minValue2, graphHeight, valueRange);
                    int ypos2 = MiscUtils.scaleValue(getSecondaryValue(entry), minValue2, graphHeight, valueRange);

                    fillPath.moveTo(lastX + left, zeroY);
                    strokePath2.moveTo(lastX + left, zeroY);

                    fillPath.lineTo(lastX + left, bottom - ypos);
                    strokePath2.lineTo(lastX + left, bottom - ypos2);

                    HistoryEntry lastentry = null;
                    for (int i = timeIdx + 1; i < endIdx; i++) {
                        entry = entries.get(i);

                        int xpos = (int) ((entry.date.getTime() - beginTime) * graphWidth / (endTime - beginTime));
                        ypos = MiscUtils.scaleValue(getPrimaryValue(entry), minValue2, graphHeight, valueRange);
                        ypos2 = MiscUtils.scaleValue(getSecondaryValue(entry), minValue2, graphHeight, valueRange);

                        // highlight flagged intervals
                        boolean paintIt = entry.flagged || (entry.resumed && xpos - lastX > 0 && lastentry != null
                                && (Math.abs(lastentry.level - entry.level) > 1 || Math.abs(lastentry.level2 - entry.level2) > 1));
                        // An interval is shaded when the entry is flagged, or when it is marked
                        // resumed, lies right of the previous point and a battery level changed by
                        // more than 1. Intervals shorter than minPointSpacing are not shaded: if
                        // getMaMonitoringInterval returns 60, gaps under 120000 ms are ignored.
                        if (paintIt && minPointSpacing > 0 && lastentry != null) {
                            // check time this entry and last
                            long time2 = entry.date.getTime();
                            long lastTime = lastentry.date.getTime();
                            long deltaTime2 = time2 - lastTime;
                            if (deltaTime2 < minPointSpacing) paintIt = false;
                        }
                        if (paintIt) {
                            // Faint red (alpha 0x18) full-height band over the interval; when the
                            // new point is at or left of the plot edge, the band runs to the left
                            // edge instead.
                            paint2.setColor(0x18ff0000);
                            if (xpos <= 0) {
                                canvas.drawRect(lastX + left, graphTop, left, bottom, paint2);
                            } else {
                                canvas.drawRect(lastX + left, graphTop, xpos + left, bottom, paint2);
                            }
                        }

                        fillPath.lineTo(xpos + left, bottom - ypos);
                        strokePath2.lineTo(xpos + left, bottom - ypos2);

                        lastX = xpos;
                        lastentry = entry;
                    }

                    // Closes the shape down to zero at the right edge and back along the zero
                    // line, so the filled area lies between the curve and zero.
                    fillPath.lineTo(right, zeroY);
                    fillPath.lineTo(lastX + left, zeroY);

                    strokePath2.lineTo(right, zeroY);
                    strokePath2.lineTo(lastX + left, zeroY);

                    paint2.setColor(color);
                    paint2.setStyle(Paint.Style.STROKE);
                    // Drawn twice: an opaque outline, then a half-transparent fill of the same
                    // path; alpha goes back to 255 for later drawing.
                    canvas.drawPath(fillPath, paint2);
                    paint2.setStyle(Paint.Style.FILL);
                    paint2.setAlpha(128);
                    canvas.drawPath(fillPath, paint2);
                    paint2.setAlpha(255);

                    paint2.setColor(color2);
                    paint2.setStyle(Paint.Style.STROKE);
                    canvas.drawPath(strokePath2, paint2);
                    paint2.setStyle(Paint.Style.FILL);
                    paint2.setAlpha(128);
                    canvas.drawPath(strokePath2, paint2);
                    paint2.setAlpha(255);
                } else if (themeColored) {
                    // erase old path
                    fillPath.reset();
                    // start drawing at level / drain
                    paint2.setColor(color);

                    // Single filled area in the theme color, built like the dual path but closed
                    // back to the left edge along the zero line.
                    HistoryEntry entry = entries.get(timeIdx);
                    int lastX = (int) ((entry.date.getTime() - beginTime) * graphWidth / (endTime - beginTime));
                    int ypos = MiscUtils.scaleValue(getPrimaryValue(entry), minValue2, graphHeight, valueRange);
                    fillPath.moveTo(lastX + left, zeroY);
                    fillPath.lineTo(lastX + left, bottom - ypos);

                    HistoryEntry lastentry = null;
                    for (int i = timeIdx + 1; i < endIdx; i++) {
                        entry = entries.get(i);

                        int xpos = (int) ((entry.date.getTime() - beginTime) * graphWidth / (endTime - beginTime));
                        ypos = MiscUtils.scaleValue(getPrimaryValue(entry), minValue2, graphHeight, valueRange);

                        // highlight flagged intervals
                        boolean paintIt = entry.flagged || (entry.resumed && xpos - lastX > 0 && lastentry != null
                                && Math.abs(lastentry.level - entry.level) > 1);
                        if (paintIt && minPointSpacing > 0 && lastentry != null) {
                            // check time this entry and last
                            long time2 = entry.date.getTime();
                            long lastTime = lastentry.date.getTime();
                            long deltaTime2 = time2 - lastTime;
                            if (deltaTime2 < minPointSpacing) paintIt = false;
                        }
                        // This branch also requires forward movement and a distinct entry before
                        // shading, so entries landing on the same x add no band.
                        if (paintIt && xpos - lastX > 0 && !entry.equals(lastentry)) {
                            paint2.setColor(0x18ff0000);
                            canvas.drawRect(lastX + left, graphTop, xpos + left, bottom, paint2);
                        }

                        fillPath.lineTo(xpos + left, bottom - ypos);

                        lastX = xpos;
                        lastentry = entry;
                    }

                    fillPath.lineTo(right, zeroY);
                    fillPath.lineTo(left, zeroY);

                    paint2.setColor(color);
                    paint2.setStyle(Paint.Style.STROKE);
                    canvas.drawPath(fillPath, paint2);
                    paint2.setStyle(Paint.Style.FILL);
                    paint2.setAlpha(128);
                    canvas.drawPath(fillPath, paint2);
                    paint2.setAlpha(255);
                } else {
                    // start drawing at level / drain
                    HistoryEntry entry = entries.get(timeIdx);
                    // Line mode uses no path: each segment is drawn on its own so it can take its
                    // own color, and lastY keeps the previous height for the direction test.
                    int lastX = (int) ((entry.date.getTime() - beginTime) * graphWidth / (endTime - beginTime));
                    int lastY = MiscUtils.scaleValue(getPrimaryValue(entry), minValue2, graphHeight, valueRange);

                    fillPath.moveTo(lastX + left, zeroY);
                    fillPath.lineTo(lastX + left, bottom - lastY);

                    HistoryEntry lastentry = null;
                    for (int i = timeIdx + 1; i < endIdx; i++) {
                        entry = entries.get(i);

                        int xpos = (int) ((entry.date.getTime() - beginTime) * graphWidth / (endTime - beginTime));
                        int ypos = MiscUtils.scaleValue(getPrimaryValue(entry), minValue2, graphHeight, valueRange);

                        // segment color depends on direction and charger type
                        if (ypos == lastY) {
                            // Flat segments use colorEqual and falling ones colorLow; rising ones
                            // use colorHigh on wireless, colorCharging on USB and colorNormal
                            // otherwise, which includes AC and unplugged. Direction is judged in
                            // scaled pixels, so small changes can count as flat.
                            paint2.setColor(colorEqual);
                        } else if (ypos > lastY) {
                            if (entry.plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                                paint2.setColor(colorHigh);
                            } else if (entry.plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                                paint2.setColor(colorCharging);
                            } else {
                                paint2.setColor(colorNormal);
                            }
                        } else {
                            paint2.setColor(colorLow);
                        }

                        // highlight flagged intervals
                        boolean paintIt = entry.flagged || (entry.resumed && xpos - lastX > 0 && lastentry != null
                                && Math.abs(lastentry.level - entry.level) > 1);
                        if (paintIt && minPointSpacing > 0 && lastentry != null) {
                            // check time this entry and last
                            long time2 = entry.date.getTime();
                            long lastTime = lastentry.date.getTime();
                            long deltaTime2 = time2 - lastTime;
                            if (deltaTime2 < minPointSpacing) paintIt = false;
                        }
                        if (paintIt) {
                            // Shaded segments keep their hue, but the mask caps alpha at 0xaa and
                            // clears the blue bits outside 0x88: 0xFF20FF20 becomes 0xAA20FF00.
                            paint2.setColor(paint2.getColor() & 0xaaffff88);
                        }

                        canvas.drawLine(lastX + left, bottom - lastY, xpos + left, bottom - ypos, paint2);

                        lastX = xpos;
                        lastY = ypos;
                        lastentry = entry;
                    }
                }

                // Status strips: the earlier entry's state colors the segment from its x to the
                // next entry's x; entries at the same x add no segment but still become the
                // earlier entry.
                if (showStatusBar) {
                    HistoryEntry entry = entries.get(timeIdx);
                    int lastX = (int) ((entry.date.getTime() - beginTime) * graphWidth / (endTime - beginTime));
                    int barOffset = textSize2 >> 1;

                    for (int i = timeIdx + 1; i < endIdx; i++) {
                        HistoryEntry next = entries.get(i);
                        int xpos = (int) ((next.date.getTime() - beginTime) * graphWidth / (endTime - beginTime));

                        if (xpos != lastX) {
                            boolean paintIt = next.flagged || (next.resumed && xpos - lastX > 0
                                    && Math.abs(entry.level - next.level) > 1);
                            if (paintIt && minPointSpacing > 0) {
                                // check time this entry and last
                                long time = next.date.getTime();
                                long lastTime = entry.date.getTime();
                                long deltaTime2 = time - lastTime;
                                if (deltaTime2 < minPointSpacing) paintIt = false;
                            }
                            // screen on
                            if (paintIt) {
                                paint2.setColor(0x18ff0000);
                                paint2.setStrokeWidth(0.275f * textSize2);
                            } else {
                                // Screen strip: yellow while the screen was on, transparent
                                // otherwise; shaded intervals get the faint red at a thinner
                                // stroke instead.
                                paint2.setColor(entry.screenOn ? 0xa0cccc00 : 0);
                                paint2.setStrokeWidth(0.375f * textSize2);
                            }
                            float screenY = graphBottom + barOffset - statusSize + 4.0f;
                            canvas.drawLine(lastX + left, screenY, xpos + left, screenY, paint2);

                            // charger
                            if (paintIt) {
                                paint2.setColor(0x18ff0000);
                            } else {
                                // Charger strip: blue for USB, green for AC, red for wireless,
                                // nothing when unplugged.
                                paint2.setColor(
                                        entry.plugged == BatteryManager.BATTERY_PLUGGED_USB ? 0xa02020ff :
                                                entry.plugged == BatteryManager.BATTERY_PLUGGED_AC ? 0xa020ff20 :
                                                        entry.plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS ? 0xa0ff2020 : 0);
                            }
                            // With textSize 36, statusSize 34 and barOffset 18, the screen strip
                            // sits 12 px and the charger strip 48 px above graphBottom.
                            float pluggedY = graphBottom - statusSize + 4.0f - barOffset;
                            canvas.drawLine(lastX + left, pluggedY, xpos + left, pluggedY, paint2);

                            lastX = xpos;
                        }
                        entry = next;
                    }

                    String screen = context2.getString(R.string.text_screen);
                    String power = context2.getString(R.string.text_marker_plugged);
                    // Swaps the plot clip for the left margin to draw the strip labels at 80% text
                    // size, then saves again so the restore after this block still has a matching
                    // save.
                    canvas.restore();
                    canvas.save();
                    canvas.clipRect(0, 0, left, viewHeight);
                    paint2.setTextSize(0.8f * textSize2);
                    paint2.setColor(labelColor);
                    float textOffset = textSize2 >> 2;
                    float width2 = paint2.measureText(screen);
                    canvas.drawText(screen, 0, screen.length(), left - width2 - 2, (int) (graphBottom + textSize2 - statusSize - textOffset + 2.0f), paint2);
                    float width = paint2.measureText(power);
                    canvas.drawText(power, 0, power.length(), left - width - 2, (int) (graphBottom - statusSize - textOffset + 2.0f), paint2);
                    canvas.restore();
                    canvas.save();
                    canvas.clipRect(0, 0, viewWidth, viewHeight);
                }

                // restore clip area and paint for text
                canvas.restore();
                // Back to full-view clipping for the date labels and the cursor.
                canvas.clipRect(0, 0, viewWidth, viewHeight);
            }

            paint2.setColor(labelColor);

            paint2.setTextSize(textSize2);
            float endStringWidth = paint2.measureText(endString);
            float dateY = graphBottom + textSize2 + 5;
            // End time right-aligned and begin time left-aligned on the legend baseline.
            canvas.drawText(endString, 0, endString.length(), right - endStringWidth, dateY, paint2);
            canvas.drawText(beginString, 0, beginString.length(), left, dateY, paint2);

            // The cursor follows touchX, which setTooltipIndex recomputes from the selected
            // entry's time; it is not drawn when that x lies outside the plot.
            if (currentIndex != -1 && !entries.isEmpty()) {
                if (touchX >= left && touchX <= right) {
                    // draw the cursor line
                    paint2.setColor(highlightColor);
                    paint2.setAlpha(128);
                    paint2.setStrokeWidth(3);
                    canvas.drawLine(touchX, up, touchX, bottom, paint2);
                    paint2.setAlpha(255);
                }
            }

        }
        catch (Exception e) {
            // Any exception ends the frame early and is logged with this view's hash code to tell
            // instances apart.
            Log.e("3c.app.battery", "Failed to render graph " + hashCode(), e);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;

        graphTop = textSize;
        graphRight = viewWidth - textSize;
        graphBottom = viewHeight - 2 * textSize;

        super.onSizeChanged(w, h, oldw, oldh);

        if (getOnEvent() != null)
            ((BatteryGraphFragment) getOnEvent()).updateGraphLengthLabel();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        final int x = (int) event.getX();
        final int y = (int) event.getY();

        int statusOffset = showStatusBar ? textSize * 2 : 0;
        int markerOffset = markers != null && showMarkers ? textSize >> 1 : 0;
        Rect rect = new Rect(graphLeft + touchSlop, graphTop + markerOffset + touchSlop,
                graphRight - touchSlop, graphBottom - statusOffset - touchSlop);

        // Masking drops the pointer index bits so multi-touch actions compare equal to their base
        // action.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        // save relevant information on start position
        if (action == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
            touchInside = rect.contains(x, y);
        }

        if (touchInside) {
            // When the zoom/pan handler consumes an event, the parent is told not to intercept the
            // rest of the gesture, so a scrolling container cannot take over a pan.
            if (gestureHandler.onTouch(this, event, this)) {
                // prevent scrolling in our container
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }

        // reset for the next gesture
        if (action == MotionEvent.ACTION_UP) {
            // Reset to true when a gesture ends; the next ACTION_DOWN decides again.
            touchInside = true;
        }

        // Unconsumed events go to View's handling, which can trigger performClick on a tap when
        // the view is clickable.
        return super.onTouchEvent(event);
    }

    @Override
    public final boolean performClick() {
        final float x = touchX;
        final float y = touchY;

        if (!entries.isEmpty()) {
            int statusOffset = showStatusBar ? textSize * 2 : 0;
            int markerOffset = markers != null && showMarkers ? textSize >> 1 : 0;
            if (x >= graphLeft && x <= graphRight && y >= (graphTop + markerOffset) && y <= (graphBottom - statusOffset)) {
                int size = entries.size();
                if (size >= 2) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(endDate != null ? endDate.getTime() : System.currentTimeMillis());
                    int shiftSeconds = (int) ((-shift) * secondsPerPixel * 240.0f / zoomFactor);
                    calendar.add(Calendar.SECOND, shiftSeconds);
                    long endTime = calendar.getTimeInMillis();
                    long beginTime = endTime - (long) (864000.0f / zoomFactor) * 1000;
                    long clickTime = beginTime + (long) ((x - graphLeft) * (endTime - beginTime) / (graphRight - graphLeft));
                    long beginDelta = Long.MAX_VALUE;
                    long delta;
                    HistoryEntry entry;
                    int idx = -1;
                    // Linear scan that stops once the distance grows again; with entries in time
                    // order the first minimum is the nearest entry, and ties keep the earlier
                    // index.
                    for (int i = 0; i < size; i++) {
                        entry = entries.get(i);
                        delta = Math.abs(entry.date.getTime() - clickTime);
                        if (delta < beginDelta) {
                            beginDelta = delta;
                            idx = i;
                        } else if (delta > beginDelta) break;
                    }
                    if (idx != -1) selectIndex(idx);
                }
            }
        }

        return super.performClick();
    }

    @Override
    public final void selectIndex(final int idx) {
        if (linkedViews != null) {
            for (Object view : linkedViews) {
                ((ccc71_graph_view) view).setTooltipIndex(idx);
            }
        } else {
            setTooltipIndex(idx);
        }

        if (onEvent != null) {
            BatteryGraphFragment fr = (BatteryGraphFragment) onEvent;
            View panel = fr.dataPanel;
            if (panel != null) {
                if (idx == -1) {
                    panel.setVisibility(GONE);
                } else {
                    panel.setVisibility(VISIBLE);
                    fr.dataPanel.updateDisplay(idx);
                }
                fr.updateHistoryLayout();
            }
        }

        if (showPopup && idx != -1) {
            // A new popup is created only when none is showing; an open one is reused and moved.
            if (tooltipPopup == null || !tooltipPopup.isShowing()) {
                tooltipPopup = new ContextMenuPopup(getContext(), this, true, false, GraphColors.frameColor);
                tooltipPopup.setOnDismissListener(new PopupDismissListener(this, 0));
            }

            tooltipPopup.showAt(this, idx, touchX);
        }
    }

    public boolean getAutoScale() {
        return autoScale;
    }

    /**
     * Takes effect at the next draw; no redraw is requested here.
     */
    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
    }

    /**
     * These overloads keep the current endDate; int labels are string resource ids resolved in the
     * four-argument form.
     */
    public void setData(GraphMode mode2, ArrayList<HistoryEntry> values, int label) {
        setData(mode2, values, label, endDate);
    }

    public void setData(GraphMode mode2, ArrayList<HistoryEntry> values, String label) {
        setData(mode2, values, label, endDate);
    }

    public void setData(GraphMode mode2, ArrayList<HistoryEntry> values, int label, Date date) {
        setData(mode2, values, context.getResources().getString(label), date);
    }

    public void setData(GraphMode mode2, ArrayList<HistoryEntry> values, String label2, Date date) {
        // A null list leaves the graph unchanged; otherwise the entries are copied into this
        // view's own list, so later additions or removals in values do not affect it.
        if (values == null) return;

        mode = mode2;
        label = label2;
        baseLabel = label;
        endDate = date;
        entries.clear();
        entries.addAll(values);

        // Twice the monitoring interval, times 1000 to compare with millisecond gaps; a negative
        // result turns the spacing check off.
        minPointSpacing = BatteryUiUtils.getMaMonitoringInterval(getContext()) * 2 * 1000;
        if (minPointSpacing < 0) minPointSpacing = 0;

        // Restores the plain label before the temperature case appends a unit, so repeated calls
        // don't stack suffixes.
        label = baseLabel;
        // Fixed range per mode from the history statistics, used when autoScale is off; without
        // stats the previous range stays. Temperature is converted and kept in tenths like
        // getValue, and the mW range multiplies both drain ends by the maximum voltage.
        final ExtentBounds stats = BatteryHistoryStore.stats;
        if (stats != null) {
            switch (mode) {
                case Percent:
                    maxValue = 100;
                    minValue = 0;
                    break;
                case Consumption:
                    maxValue = stats.maxDrain;
                    minValue = stats.minDrain;
                    break;
                case Temperature:
                    label = MiscUtils.concat(new StringBuilder().append(label).append(" ("), temperatureUnit, ")");
                    maxValue = (int) (10 * DisplayUtil.convertTemperature(temperatureScale, (int) (stats.maxTemperature * 10)));
                    minValue = (int) (10 * DisplayUtil.convertTemperature(temperatureScale, (int) (stats.minTemperature * 10)));
                    break;
                case Voltage:
                    maxValue = stats.maxVoltage;
                    minValue = stats.minVoltage;
                    break;
                case ConsumptionW:
                    maxValue = BatteryUiUtils.halveIfLarge(stats.maxVoltage) * stats.maxDrain / 1000;
                    minValue = BatteryUiUtils.halveIfLarge(stats.maxVoltage) * stats.minDrain / 1000;
                    break;
                case PercentHour:
                    maxValue = (int) stats.maxPercentHour;
                    minValue = (int) stats.minPercentHour;
                    break;
            }
        }
        invalidate();
    }

    /**
     * Second battery values exist only for level, mA, mW and %/h; in other modes the flag is
     * forced off. Redraws only when the flag changes.
     */
    public void setSecondBattery(boolean enabled) {
        if (mode == GraphMode.Consumption || mode == GraphMode.ConsumptionW
                || mode == GraphMode.Percent || mode == GraphMode.PercentHour) {
            if (secondBatteryEnabled != enabled) {
                secondBatteryEnabled = enabled;
                invalidate();
            }
        } else if (secondBatteryEnabled) {
            secondBatteryEnabled = false;
            invalidate();
        }
    }

    /**
     * Stores a new shift clamped to [0, maxShift], where maxShift is the shift whose window begins
     * at the first entry, measured from the current time. Example at zoom 1 with the first entry
     * 20 days old: max = 1728000/240 = 7200 and maxShift = (7200 - 3600)/5 = 720, which is
     * 720*1200 s = ten days, so the window spans 20 to 10 days ago. Returns the clamped value.
     */
    public final float setShiftInternal(float shiftSeconds) {
        if (this.shift != shiftSeconds) {
            this.shift = shiftSeconds;
            if (entries != null && !entries.isEmpty()) {
                long time = entries.get(0).date.getTime();
                long delta = MiscUtils.currentTimeMillis() - time;
                float totalSeconds = delta / 1000.0f;
                float max = totalSeconds * zoomFactor / 240.0f;
                // 3600 divided by secondsPerPixel is 720 shift units, exactly one window length at
                // any zoom, which turns an end-at-first-entry limit into a begin-at-first-entry
                // one. A history shorter than the window gives a negative limit, and the zero
                // clamp below then wins.
                float maxShift = (max - 3600) / secondsPerPixel;
                if (this.shift > maxShift) {
                    this.shift = maxShift;
                }
            }
            if (this.shift < 0) {
                this.shift = 0;
            }

            invalidate();

            // Linked graphs get the clamped shift; their equal-value check stops the mutual calls
            // from recursing.
            if (linkedViews != null) {
                for (Object view : linkedViews) {
                    ccc71_graph_view graph = (ccc71_graph_view) view;
                    if (graph != this) {
                        graph.setShiftInternal(this.shift);
                    }
                }
            }
        }
        return shift;
    }

    /**
     * Clamps zoom to 1..240 and re-derives shift so the window's centre time stays put. Example:
     * zoom 1 to 2 at shift 0 changes the span from 864000 to 432000 s, so the end moves back
     * 216000 s (360 units of 600 s) and the five-day window stays centred five days back.
     */
    public void setZoomFactor(float zoomFactor2) {
        if (zoomFactor != zoomFactor2) {
            // Current shift in seconds, taken with the old zoom before it changes.
            float seconds = shift * secondsPerPixel * 240.0f / zoomFactor;

            final float oldSpread = 864000.0f / zoomFactor;
            zoomFactor = zoomFactor2;

            if (zoomFactor2 < 1) {
                zoomFactor = 1;
            } else if (zoomFactor2 > 240) {
                zoomFactor = 240;
            }

            final float newSpread = 864000.0f / zoomFactor;

            setShiftInternal((seconds - (newSpread - oldSpread) / 2) / (secondsPerPixel * 240.0f / zoomFactor));

            invalidate();

            if (linkedViews != null) {
                for (Object view : linkedViews) {
                    ccc71_graph_view graph = (ccc71_graph_view) view;
                    if (graph != this) {
                        // Linked graphs receive the already clamped zoom; the change check ends
                        // the mutual recursion.
                        graph.setZoomFactor(zoomFactor);
                    }
                }
            }
        }
    }

    public void setThemeColor(boolean colored) {
        if (colored != themeColored) {
            // While a second battery is shown the flag stays true whatever is requested.
            themeColored = colored || secondBatteryEnabled;
            invalidate();
        }
    }

    /**
     * Affects only later selections; a popup already open stays.
     */
    public void setShowPopup(boolean showValues) {
        showPopup = showValues;
    }

    /**
     * Sets the outlined range and, when scrollOnHidden is true and endDate is known, scrolls so it
     * comes into view: a range ending after the window end aligns the window end with
     * highlightEnd, one starting before the window begin makes the window begin at highlightStart.
     * Passing 0, 0 clears the highlight without scrolling.
     */
    public void setHighlight(long start, long end, boolean scrollOnHidden) {
        boolean needsScroll = false;
        if (highlightStart != start || highlightEnd != end) {
            highlightStart = start;
            highlightEnd = end;
            if ((end != 0 || start != 0) && scrollOnHidden && endDate != null) {
                // get the start / end time of the current graph
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDate);
                int shiftSeconds = (int) (-shift * secondsPerPixel * 240.0f / zoomFactor);
                calendar.add(Calendar.SECOND, shiftSeconds);
                Date endT = calendar.getTime();
                calendar.add(Calendar.SECOND, (int) (-864000.0f / zoomFactor));
                Date startT = calendar.getTime();
                // compare to highlight time
                if (highlightEnd < endT.getTime() || highlightStart > startT.getTime()) {
                    // scroll accordingly
                    if (highlightEnd > endT.getTime()) {
                        // set end time to end highlight time
                        needsScroll = true;
                        endT = new Date(highlightEnd);
                    } else if (highlightStart < startT.getTime()) {
                        // set start time to start highlight time
                        needsScroll = true;
                        // The window length in milliseconds is 864000000/zoomFactor, so this end
                        // puts highlightStart at the window's left edge.
                        endT = new Date(highlightStart + (long) (864000000.0f / zoomFactor));
                    }
                }
                // adjust shift (as long as we can)
                if (needsScroll) {
                    // Converts the wanted end time back to a shift: the gap to endDate in seconds
                    // divided by 1200/zoomFactor seconds per unit; setShiftInternal then clamps
                    // it.
                    float delta = (endDate.getTime() - endT.getTime()) / (secondsPerPixel * 1000.0f * 240.0f / zoomFactor);
                    setShiftInternal(delta);
                }
            }
            invalidate();
        }
    }

    public void setMarkers(BatteryRecord[] array) {
        setMarkers(array, showMarkers);
    }

    /**
     * A null or empty array clears the markers and keeps showMarkers unchanged; otherwise both are
     * replaced.
     */
    public void setMarkers(BatteryRecord[] array, boolean show) {
        if (array != null && array.length != 0) {
            markers = array;
            showMarkers = show;
        } else {
            markers = null;
        }

        invalidate();
    }

    public void setOnEvent(OnEventListener onEvent) {
        this.onEvent = onEvent;
    }

    /**
     * Selects an entry, scrolls it at least 10 pixels clear of either edge, then places touchX on
     * the entry so the cursor line and popup follow it.
     */
    public void setTooltipIndex(int idx) {
        currentIndex = idx;

        if (idx != -1 && !entries.isEmpty()) {
            final long time = entries.get(idx).date.getTime();

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(endDate != null ? endDate.getTime() : System.currentTimeMillis());
            int shiftSeconds = (int) ((-shift) * secondsPerPixel * 240.0f / zoomFactor);
            calendar.add(Calendar.SECOND, shiftSeconds);
            long endTime = calendar.getTimeInMillis();

            long beginTime = endTime - (long) (864000.0f / zoomFactor) * 1000;
            // time span of 10 pixels
            long distanceTime = (endTime - beginTime) * 10 / Math.max(1, graphRight - graphLeft);
            // keep the selected entry away from the edges
            if (time < beginTime + distanceTime) {
                // scroll back a bit
                float secondsPerShift = (secondsPerPixel * 240.0f / zoomFactor);
                // distanceTime is the time 10 pixels cover; with 1000 px at zoom 1 it is 8640000
                // ms (2.4 h). An entry closer than that to the start raises shift by the missing
                // time in shift units, moving the window back; near the end the negative
                // difference lowers shift.
                float seconds = (beginTime + distanceTime - time) / 1000.0f / secondsPerShift;
                setShiftInternal(shift + seconds);
            } else if (time > endTime - distanceTime) {
                // scroll forward a bit
                float secondsPerShift = (secondsPerPixel * 240.0f / zoomFactor);
                float seconds = (endTime - distanceTime - time) / 1000.0f / secondsPerShift;
                setShiftInternal(shift + seconds);
            }
            // The window is recomputed because setShiftInternal may have clamped the requested
            // shift, and touchX must match the shift actually applied.
            calendar.setTimeInMillis(endDate != null ? endDate.getTime() : System.currentTimeMillis());
            shiftSeconds = (int) ((-shift) * secondsPerPixel * 240.0f / zoomFactor);
            calendar.add(Calendar.SECOND, shiftSeconds);
            endTime = calendar.getTimeInMillis();
            beginTime = endTime - (long) (864000.0f / zoomFactor) * 1000;

            touchX = (float) (time - beginTime) * (graphRight - graphLeft) / (endTime - beginTime) + graphLeft;
        }

        invalidate();
    }

    /**
     * Only stores the values; the temperature range and label change at the next setData, while
     * plotted values convert at each draw.
     */
    public void setTemperatureUnit(int scale, String resourceString) {
        this.temperatureScale = scale;
        this.temperatureUnit = resourceString;
    }

    /**
     * Returns the begin and end of the visible window using the same arithmetic as onDraw.
     */
    public Date[] getDateRange() {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endDate != null ? endDate.getTime() : System.currentTimeMillis());
        int shiftSeconds = (int) ((-shift) * secondsPerPixel * 240.0f / zoomFactor);
        calendar.add(Calendar.SECOND, shiftSeconds);
        long endTime = calendar.getTimeInMillis();
        long beginTime = endTime - (long) (864000.0f / zoomFactor) * 1000;

        return new Date[] {new Date(beginTime), new Date(endTime)};
    }

    /**
     * Value the curve and autoscale use for the current mode, in the same units as getValue's -10x
     * series.
     */
    public final int getPrimaryValue(HistoryEntry entry) {
        switch (mode) {
            case Percent:
            default:
                return entry.level;
            case Consumption:
                return entry.drain;
            case Temperature:
                return (int) (10 * DisplayUtil.convertTemperature(temperatureScale, (int) (entry.temperature * 10)));
            case Voltage:
                return entry.voltage;
            case ConsumptionW:
                return (entry.drain * BatteryUiUtils.halveIfLarge(entry.voltage)) / 1000;
            case PercentHour:
                return entry.rate;
        }
    }

    /**
     * Second-battery counterpart; temperature and voltage have no second source and return the
     * main battery's values, and setSecondBattery keeps those modes from using it.
     */
    public final int getSecondaryValue(HistoryEntry entry) {
        switch (mode) {
            case Percent:
            default:
                return entry.level2;
            case Consumption:
                return entry.drain2;
            case Temperature:
                return (int) (10 * DisplayUtil.convertTemperature(temperatureScale, (int) (entry.temperature * 10)));
            case Voltage:
                return entry.voltage;
            case ConsumptionW:
                return (entry.drain2 * BatteryUiUtils.halveIfLarge(entry.voltage)) / 1000;
            case PercentHour:
                return entry.percentHour2;
        }
    }
}

/*
 * Draws a battery history curve on a time axis that runs from the past into the future, then
 * estimate lines that project how long the charge will last. Callers feed it through setData,
 * setEstimates and setBatteryData; onSizeChanged must have run first because it sets the plot
 * bounds and clip rects that onDraw reads. onDraw works out the time span from startTime and the
 * longest estimate, draws the frame, the hour and charge grids, then the history as a filled path
 * or as segments colored by direction, and last the estimate lines from the final point. The time
 * format and the GraphColors values are static and are set by whichever view was constructed last.
 */
package lib3c.app.battery.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import app.core.DisplayUtil;
import app.core.FormatPatterns;
import app.core.GraphColors;
import app.core.HistoryEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ccc71_ge_view extends View {
    public final int padding;
    public final int leftMargin;
    public final int minStep;
    public final int lineColor;
    public final int textColor;
    public final int gridColor;
    public final int lowerColor;
    public final int higherColor;
    public final int equalColor;

    public Context context = null;
    public int width;
    public int height;
    public int top;
    public int right;
    public int bottom;
    public int graphWidth;
    public long startTime;
    /**
     * Each estimate is read as {color, seconds}: [0] is used as a paint color and [1] as a
     * duration in seconds.
     */
    public int[][] estimates = null;
    /**
     * Index of the longest estimate; -1 makes onDraw search for it and store the result here.
     */
    public int maxIndex;
    public boolean batteryMode;
    public int batteryLevel;
    /**
     * Nonzero ends the estimate lines at the top of the plot, zero at the bottom.
     */
    public int batteryFlipped;

    public final Paint paint = new Paint();

    public ArrayList<HistoryEntry> data = null;
    public String label;
    public boolean themeColor = true;

    // Cached paths to avoid allocation on every onDraw()
    public final Path fillPath = new Path();
    public final Path batteryPath = new Path();

    // Cached clip rects to avoid allocation on every onDraw()
    public Rect fullRect;
    public Rect plotRect;

    /**
     * Static, so every instance uses the format chosen by the most recent constructor call.
     */
    public static SimpleDateFormat timeFormat;

    public ccc71_ge_view(Context context) {
        this(context, null);
    }

    public ccc71_ge_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        timeFormat = DateFormat.is24HourFormat(context)?new SimpleDateFormat("dd|HH:mm", Locale.US):new SimpleDateFormat("dd|hh:mm aa", Locale.US);

        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are dp scaled by density: at density 3, padding is 36 px, leftMargin 120 px and
        // minStep 15 px.
        padding = (int) (12 * density);
        leftMargin = (int) (40 * density);
        minStep = (int) (5 * density);

        if (!isInEditMode() && DisplayUtil.isLightTheme()) {
            this.lineColor = 0x60000000;
            this.textColor = 0xFF000000;
            this.gridColor = 0x40000000;
            // These static grid colors are shared by every graph, so constructing a view changes
            // them for all.
            GraphColors.hourLineColor = 0x30000000;
            GraphColors.dayLineColor = 0xD0000000;
            GraphColors.halfDayLineColor = 0x80000000;
            this.lowerColor = 0xFFCC2020;
            this.higherColor = 0xFF20CC20;
            this.equalColor = 0xFF000000;
        } else {
            this.lineColor = 0x60FFFFFF;
            this.textColor = 0xFFFFFFFF;
            this.gridColor = 0x40FFFFFF;
            GraphColors.hourLineColor = 0x30FFFFFF;
            GraphColors.dayLineColor = 0x60A0A0FF;
            GraphColors.halfDayLineColor = 0x60FFFFA0;
            this.lowerColor = 0xFFFF2020;
            this.higherColor = 0xFF20FF20;
            this.equalColor = 0xFFFFFFFF;
        }

        // Draw this view with a software layer
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Gives the index onDraw found when setEstimates was passed -1, or otherwise the index passed
     * in.
     */
    public int getMaxIndex() {
        return maxIndex;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no data nothing is drawn, not even the frame.
        if (data == null)
            return;

        final Paint paint = this.paint;
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(lineColor);

        // vertical lines
        canvas.drawLine(leftMargin, top, leftMargin, bottom, paint);
        canvas.drawLine(right, top, right, bottom, paint);
        // horizontal lines
        canvas.drawLine(leftMargin, bottom, right, bottom, paint);
        canvas.drawLine(leftMargin, top, right, top, paint);
        // find out the last date
        final Date lastDate = new Date();
        // Seconds from startTime to now, which forms the history part of the span.
        int elapsed = (int)((lastDate.getTime() - startTime) / 1000);
        if (data.size() < 2) {
            elapsed = 0; // no history, no elapsed time
        }
        int maxTime;
        // estimates must be set whenever data is, since its length is read here; maxIndex stays -1
        // if no estimate is above 0, and the span then falls back to one hour.
        if (maxIndex == -1) {
            maxTime = 0;
            for (int i = 0; i < estimates.length; i++) {
                if (maxTime < estimates[i][1]) {
                    maxTime = estimates[i][1];
                    maxIndex = i;
                }
            }
        }
        else {
            maxTime = estimates[maxIndex][1];
        }
        if (maxTime == 0)
            maxTime = 3600;

        // Example: startTime two hours ago gives elapsed 7200; with a longest estimate of 3601 s,
        // totalTime is 10801 and minTime 10800.
        final int totalTime = elapsed + maxTime;
        // This is totalTime rounded down to even. A totalTime of 7201 gives 7200.
        final int minTime = (totalTime / 2) * 2;

        final Calendar cal = Calendar.getInstance();
        cal.setTime(lastDate);
        cal.add(Calendar.SECOND, maxTime);
        // firstDate is the right edge (now plus maxTime) and xDate the left edge, minTime seconds
        // earlier; with the numbers above the axis runs from 7199 s ago to 3601 s ahead.
        final Date firstDate = cal.getTime();
        final String xFirst = timeFormat.format(firstDate);
        cal.setTime(firstDate);
        cal.add(Calendar.SECOND, -minTime);
        final Date xDate = cal.getTime();
        final String xLast = timeFormat.format(xDate);

        // text
        paint.setTextSize(padding);
        paint.setColor(textColor);
        canvas.drawText("100", 0, 3, leftMargin - paint.measureText("100") - 2, top + 5, paint);
        canvas.drawText("0", 0, 1, leftMargin - paint.measureText("0") - 2, bottom + 5, paint);
        float delta = paint.measureText(label);
        canvas.drawText(label, 0, label.length(), (right + leftMargin - delta) / 2, bottom + padding + 2, paint);

        // Horizontal line and grid in time
        double timeStep = (float)(3600 * graphWidth) / minTime;
        paint.setColor(gridColor);

        // each hour
        if (timeStep > minStep) {
            int hour = firstDate.getHours();
            int mins = firstDate.getMinutes() * 60;
            int secs = firstDate.getSeconds();
            // mins already holds seconds, so offset is the pixel distance from the last full hour
            // to the right edge: at 14:30:00 with timeStep 25 it is 12.5 px, and that first line
            // marks 14:00.
            float offset = (float) ((timeStep * (mins + secs)) / 3600);
            // Lines step leftwards one hour at a time while hour counts down, so midnight lines
            // get the day color and noon lines the half-day color; hour wraps from 0 to 24 to keep
            // the modulo tests working.
            for (float i = right - offset; i > leftMargin; i -= timeStep) {
                if (hour % 24 == 0) {
                    paint.setColor(GraphColors.dayLineColor);
                }
                else if (hour % 12 == 0) {
                    paint.setColor(GraphColors.halfDayLineColor);
                }
                else {
                    paint.setColor(GraphColors.hourLineColor);
                }
                canvas.drawLine(i, top, i, bottom, paint);
                hour--;
                if (hour == 0) hour = 24;
            }
        }
        // each 12 hours
        else if (timeStep * 12 >= minStep) {
            // Seconds since the last 12-hour boundary, turned into that boundary's pixel distance
            // from the right edge.
            int hour = (firstDate.getHours() % 12) * 3600 + firstDate.getMinutes() * 60 + firstDate.getSeconds();
            float start = (float) ((timeStep * hour) / 3600);
            if (start > 0) {
                int dummy = firstDate.getHours();
                dummy = dummy - dummy % 12;
                for (float i = right - start; i > leftMargin; i -= timeStep * 12) {
                    if (dummy % 24 == 0) {
                        paint.setColor(GraphColors.dayLineColor);
                    }
                    else {
                        paint.setColor(GraphColors.halfDayLineColor);
                    }
                    canvas.drawLine(i, top, i, bottom, paint);
                    // dummy alternates between 12 and 0 or 24, so boundaries further left switch
                    // between the half-day and day colors.
                    if (dummy - 12 <= 0) dummy += 12;
                    else dummy -= 12;
                }
            }
        }

        // Horizontal Line and grid in unit of charge
        paint.setColor(gridColor);
        // Ten equal bands of charge; the loop draws the nine interior lines.
        float statepercent = ((float) (bottom - top)) / 10;
        for (float i = top + statepercent; i < bottom; i += statepercent) {
            canvas.drawLine(leftMargin, i, right, i, paint);
        }
        // When a band is no taller than the text size, labels go on every second line so they
        // don't overlap.
        if (statepercent <= padding)
            statepercent *= 2;

        // text
        paint.setColor(textColor);
        for (float i = top + statepercent; i < bottom - padding; i += statepercent) {
            // The label comes from the pixel row: with top 12 and bottom 212, the first line at 32
            // gives (212 - 32 + 1) * 100 / 200 = 90.
            String label100 = String.valueOf((int) ((bottom - i + 1) * 100 / (bottom - top)));
            delta = paint.measureText(label100);
            canvas.drawText(label100, 0, label100.length(), leftMargin - delta - 2, 5 + i, paint);
        }

        // stroke
        canvas.save();
        // Saving before the clip lets canvas.restore later remove it, so the dates can be drawn
        // below the axis.
        canvas.clipRect(plotRect);
        paint.setStrokeWidth(1.5f);

        // graph data
        try {
            // With fewer than two samples there is no curve, and each estimate is drawn from the
            // current level at the left edge.
            if (data.size() < 2) {
                int level = FormatPatterns.scaledDelta(bottom, top, batteryLevel, 100);
                int last = (batteryFlipped != 0 ? top : bottom);
                for (int[] estimate : estimates) {
                    // Seconds to pixels: firstDate minus xDate is the span in ms, so an estimate
                    // of 3600 s on a 3 h span with graphWidth 600 is 200 px; an estimate of 0
                    // gives length 0 and is skipped.
                    int length = (int) (1000.0f * estimate[1] * graphWidth / ((firstDate.getTime() - xDate.getTime())));
                    if (length > 0) {
                        paint.setColor(estimate[0]);
                        canvas.drawLine(leftMargin, bottom - level, leftMargin + length, last, paint);
                    }
                }
            }
            else {
                int color2 = DisplayUtil.getThemeColor();
                // Second color for the battery curve: the theme color with its green and blue
                // channels exchanged.
                int color = Color.argb(255, Color.red(color2), Color.blue(color2), Color.green(color2));
                int direction = 1;
                // Entries before index size - totalTime are skipped, and the start is kept at 1 or
                // more because the first point drawn is data.get(i - 1).
                int i = data.size() - totalTime;
                if (i < 1) {
                    i = 1;
                }
                else if (i > data.size()) {
                    i = data.size() - 2;
                }
                final int size = data.size();
                HistoryEntry entry = data.get(i-direction);
                // X from time: milliseconds after xDate scaled to graphWidth; points before xDate
                // come out negative and fall outside the clip.
                int lastX = (int) ((entry.timestamp.getTime() - xDate.getTime()) * graphWidth / ((firstDate.getTime() - xDate.getTime())));
                int lastY = FormatPatterns.scaledDelta(bottom, top, entry.level, 100);
                final Path path = fillPath;
                final Path batPath = batteryPath;
                // In theme mode the curve becomes a closed path from the bottom-left corner, and
                // in batteryMode a second path is built alongside it from batteryPercent.
                if (themeColor) {
                    path.reset();
                    path.moveTo(leftMargin, bottom);
                    path.lineTo(leftMargin, bottom - lastY);
                    if (batteryMode) {
                        int batY = FormatPatterns.scaledDelta(bottom, top, entry.batteryPercent, 100);
                        batPath.reset();
                        batPath.moveTo(leftMargin, bottom);
                        batPath.lineTo(leftMargin, bottom - batY);
                    }
                }
                while (i < size) {
                    entry = data.get(i);
                    int nextX1 = (int) ((entry.timestamp.getTime() - xDate.getTime()) * graphWidth / ((firstDate.getTime() - xDate.getTime())));
                    int nextY = FormatPatterns.scaledDelta(bottom, top, entry.level, 100);
                    // A sample landing on the same pixel as the previous point is skipped, so
                    // repeated readings add no zero-length segments.
                    if (nextX1 != lastX || nextY != lastY) {
                        if (themeColor) {
                            path.lineTo(leftMargin + nextX1, bottom - nextY);
                            if (batteryMode) {
                                int batY = FormatPatterns.scaledDelta(bottom, top, entry.batteryPercent, 100);
                                batPath.lineTo(leftMargin + nextX1, bottom - batY);
                            }
                        }
                        else {
                            // Without theme color each segment is colored by direction: a rising
                            // level uses higherColor, a falling one lowerColor and a flat one
                            // equalColor.
                            if (nextY == lastY) {
                                paint.setColor(equalColor);
                            }
                            else if (nextY > lastY) {
                                paint.setColor(higherColor);
                            }
                            else if (nextY < lastY) {
                                paint.setColor(lowerColor);
                            }
                            canvas.drawLine(leftMargin + lastX, bottom - lastY, leftMargin + nextX1, bottom - nextY, paint);
                        }
                        lastX = nextX1;
                        lastY = nextY;
                    }
                    i += direction;
                }
                // Closing the path down to the bottom and back to the left edge lets the same path
                // be stroked and then filled at half alpha.
                if (themeColor) {
                    path.lineTo(leftMargin + lastX, bottom);
                    path.lineTo(leftMargin, bottom);

                    paint.setColor(color2);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(1.5f);
                    canvas.drawPath(path, paint);

                    paint.setStyle(Paint.Style.FILL);
                    paint.setAlpha(128);
                    canvas.drawPath(path, paint);
                    paint.setAlpha(255);

                    if (batteryMode) {
                        batPath.lineTo(leftMargin + lastX, bottom);
                        batPath.lineTo(leftMargin, bottom);

                        paint.setColor(color);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(1.5f);
                        canvas.drawPath(batPath, paint);

                        paint.setStyle(Paint.Style.FILL);
                        paint.setAlpha(128);
                        canvas.drawPath(batPath, paint);
                        paint.setAlpha(255);
                    }
                }
                // estimate lines from the last point; the one matching the longest estimate is filled
                boolean foundEstimate = false;
                // Estimate lines start at the last drawn point.
                int lastBottom = batteryFlipped != 0 ? top : bottom;
                for (int[] estimate : estimates) {
                    int length = (int) (1000.0f * estimate[1] * graphWidth / (firstDate.getTime() - xDate.getTime()));
                    // A zero-length estimate is stretched to the right edge and its seconds are
                    // overwritten with maxTime in the caller's array, so on later draws it counts
                    // as the longest estimate.
                    if (length == 0) {
                        length = right - leftMargin - lastX;
                        estimate[1] = maxTime;
                    }
                    if (length > 0) {
                        // Only the first estimate equal to maxTime gets the filled area under it,
                        // and only in theme mode.
                        if (estimate[1] == maxTime && !foundEstimate && themeColor) {
                            path.reset();
                            path.moveTo(leftMargin + lastX, bottom - lastY);
                            path.lineTo(leftMargin + lastX + length, lastBottom);
                            path.lineTo(leftMargin + lastX + length, bottom);
                            path.lineTo(leftMargin + lastX, bottom);
                            path.lineTo(leftMargin + lastX, bottom - lastY);

                            paint.setColor(color2);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setAlpha(128);
                            canvas.drawPath(path, paint);
                            foundEstimate = true;
                        }
                        // setColor also replaces the alpha of 128 left by the fill, since the
                        // estimate color carries its own alpha.
                        paint.setColor(estimate[0]);
                        canvas.drawLine(leftMargin + lastX, bottom - lastY, leftMargin + lastX + length, lastBottom, paint);
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception while plotting is logged and the rest of the plot is skipped, while
            // the restore below still runs so save and restore stay paired.
            Log.w("3c.app.battery", "onDraw failed - data being changed");
        }

        // don't allow drawing outside the graph zone
        canvas.restore();
        // Once the plot clip is gone, drawing is limited to the whole view so the dates can sit
        // below the axis.
        canvas.clipRect(fullRect);

        paint.setColor(textColor);
        paint.setTextSize(padding);

        // two dates on the x-axis
        delta = paint.measureText(xFirst);
        // The later date is right-aligned at the right edge and the earlier one starts at the left
        // margin.
        canvas.drawText(xFirst, 0, xFirst.length(), right - delta, bottom + padding + 2, paint);
        canvas.drawText(xLast, 0, xLast.length(), leftMargin, bottom + padding + 2, paint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;

        top = padding;
        right = w - padding;
        // bottom leaves two paddings below the plot for the dates and the label: at density 2 with
        // w 720 and h 400, top is 24, right 696, bottom 352 and graphWidth 616.
        bottom = h - (padding * 2);
        graphWidth = right - leftMargin;
        // onDraw clips with these, so a draw before the first size change would find them null.
        fullRect = new Rect(0, 0, width, height);
        plotRect = new Rect(leftMargin, top, right, bottom);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Unlike the other setters this does not redraw; a later setData or setEstimates picks up the
     * values.
     */
    public void setBatteryData(boolean mode, int level, int flipped) {
        batteryMode = mode;
        batteryLevel = level;
        batteryFlipped = flipped;
    }

    public void setData(ArrayList<HistoryEntry> arrayList, int titleId) {
        // Resolves titleId to a string from resources and delegates.
        setData(arrayList, context.getResources().getString(titleId));
    }

    public void setData(ArrayList<HistoryEntry> arrayList, String title) {
        label = title;
        data = arrayList;
        invalidate();
    }

    /**
     * time is compared with the current time in ms to get the elapsed history; passing -1 for
     * maxIndex lets onDraw pick the longest estimate.
     */
    public void setEstimates(long time, int maxIndex, int[][] estimates) {
        startTime = time;
        this.maxIndex = maxIndex;
        this.estimates = estimates;
        invalidate();
    }

    public void setThemeColor(boolean set) {
        if (set != themeColor) {
            // In battery mode theme color can't be turned off: setThemeColor(false) still leaves
            // it true, since set || batteryMode is true.
            themeColor = set || batteryMode;
            invalidate();
        }
    }
}

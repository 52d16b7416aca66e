/*
 * Draws a battery chart: a framed grid with percent labels and hour ticks, the recorded samples as
 * a line, and straight estimate lines running from the latest level toward the top or bottom edge.
 * Callers store data through setData, setEstimates and setBatteryData, and onDraw reads those
 * fields. onSizeChanged must have run before drawing, because it sets the margins, the graph width
 * and both clip rectangles. The time axis ends at now plus the longest estimate. With two or more
 * samples it reaches back twice that span, so past data and the projection share the width.
 */
package lib3c.app.battery_monitor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import app.battery.BatteryRecord;
import app.battery.BatterySettings;
import app.battery.ChartColors;
import app.battery.Prefs;
import shared.Strings;
import app.battery.ViewUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ccc71_ge_view extends View {
    public Context context = null;
    public String title;
    public int batteryLevel;
    public int batteryState;
    /**
     * Each row is read as a color in [0] and a duration in seconds in [1]. onDraw may overwrite
     * [1] with the longest duration when a row's scaled length comes out as zero pixels.
     */
    public int[][] estimates = null;
    public Paint paint = new Paint();
    public ArrayList<BatteryRecord> samples = null;
    public int axisColor;
    public int textColor;
    public int lineColor;
    public int downColor;
    public int upColor;
    public int flatColor;
    public int textSize;
    public int leftMargin;
    public int viewWidth;
    public int viewHeight;
    public int top;
    public int right;
    public int bottom;
    public int graphWidth;
    public Rect viewRect;
    public Rect graphRect;
    public int minTickPx;
    public long startTime;
    /**
     * Row index of the longest estimate. A value of -1 makes onDraw search for it and cache the
     * result here.
     */
    public int maxIndex;
    /**
     * When true, samples are drawn as one stroked and half-filled path in the graph color. When
     * false, each segment is colored by whether the level went up, down or stayed flat.
     */
    public boolean pathMode = true;
    public Path linePath = new Path();
    public Path batteryPath = new Path();
    public boolean batteryVisible;
    /**
     * Static and shared by all instances. The pattern prints day of month, a bar, then the time.
     */
    public static DateFormat dateFormat = new SimpleDateFormat("dd|HH:mm:ss", Locale.US);

    public ccc71_ge_view(Context context) {
        this(context, null);
    }

    public ccc71_ge_view(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Density converts dp to pixels. For example, at density 2.0 the text is 24 px, the left
        // margin 80 px and the minimum tick spacing 10 px.
        float scale = context.getResources().getDisplayMetrics().density;

        //adjust text size
        textSize = (int) (12 * scale);
        leftMargin = (int) (40 * scale);
        minTickPx = (int) (5 * scale);

        //adjust for themes
        if (isInEditMode() || !Prefs.isLightTheme()) {
            // The dark palette is also used for the editor preview. The tick colors written below
            // are static fields of other classes, so the last view constructed sets them for every
            // chart that reads them.
            axisColor = 0x60ffffff;
            textColor = 0xffffffff;
            lineColor = 0x40ffffff;
            ccc71_graph_view.hourTickColor = 0x30ffffff;
            ChartColors.dayTickColor = 0x60a0a0ff;
            ChartColors.halfDayTickColor = 0x60ffffa0;
            downColor = 0xffff2020;
            upColor = 0xff20ff20;
            flatColor = 0xffffffff;
        } else {
            axisColor = 0x60000000;
            textColor = 0xff000000;
            lineColor = 0x40000000;
            ccc71_graph_view.hourTickColor = 0x30000000;
            ChartColors.dayTickColor = 0xd0000000;
            ChartColors.halfDayTickColor = 0x80000000;
            downColor = 0xffcc2020;
            upColor = 0xff20cc20;
            flatColor = 0xff000000;
        }

        ViewUtils.setupView(this);
    }

    /**
     * After the first draw this may hold the index onDraw found, not the -1 that was passed in.
     */
    public int getMaxIndex() {
        return maxIndex;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // not ready yet
        if (samples == null)
            return;

        //draw axis
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(axisColor);
        canvas.drawLine(leftMargin, top, leftMargin, bottom, paint); //Y axis
        canvas.drawLine(right, top, right, bottom, paint); //Y axis right
        canvas.drawLine(leftMargin, bottom, right, bottom, paint); //X axis bottom
        canvas.drawLine(leftMargin, top, right, top, paint); //X axis

        // time since start and longest estimate
        Date now = new Date();
        // Seconds elapsed since startTime. It is forced to zero with fewer than two samples, so
        // the axis then covers only the projection.
        int offsetSec = (int) ((now.getTime() - startTime) / 1000);
        if (samples.size() < 2)
            offsetSec = 0;

        int maxsec = 0;
        // The search keeps the first row on ties. With no rows, maxsec stays 0 and falls back to
        // one hour just below.
        if (maxIndex == -1) {
            for (int i = 0, j = estimates.length; i < j; i++)
                if (maxsec < estimates[i][1]) {
                    maxsec = estimates[i][1];
                    maxIndex = i;
                }
        } else
            maxsec = estimates[maxIndex][1];
        if (maxsec == 0)
            maxsec = 3600;

        // calculate graph limits
        int maxAxisTime = offsetSec + maxsec;
        // Equals twice the elapsed seconds plus the longest estimate. It is later used as a sample
        // count when choosing the first sample to draw.
        int minAxisTime = offsetSec + maxAxisTime;

        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // The right edge of the axis is now plus the longest estimate.
        cal.add(Calendar.SECOND, maxsec); //add estimate
        Date maxAxisDate = cal.getTime();
        String axis = dateFormat.format(maxAxisDate);
        cal.setTime(maxAxisDate);

        // Example: elapsed 1800 s and estimate 7200 s give 9000 s, doubled to 18000 s. The left
        // edge is then five hours before the right edge, which is three hours ago.
        if (samples.size() >= 2)
            maxAxisTime = maxAxisTime * 2; // * double time
        cal.add(Calendar.SECOND, -maxAxisTime); //go back by the time span
        Date minAxisDate = cal.getTime();
        String startaxis = dateFormat.format(minAxisDate);

        // draw level limits and title
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        // Level labels are right-aligned 2 px left of the Y axis; the +5 moves the baseline down
        // toward the grid line.
        float maxLabelWidth = paint.measureText("100");
        canvas.drawText("100", 0, 3,
                leftMargin - maxLabelWidth - 2,
                top + 5, paint);
        float minLabelWidth = paint.measureText("0");
        canvas.drawText("0", 0, 1,
                leftMargin - minLabelWidth - 2,
                bottom + 5, paint);
        // The title is centered under the plot, on the same row as the time labels.
        float titleWidth = paint.measureText(title);
        canvas.drawText(title, 0, title.length(),
                (leftMargin + right - titleWidth) / 2,
                bottom + textSize + 2, paint);

        // number of pixels per hour
        double pixelsPerHour = graphWidth * 3600 / maxAxisTime;

        // draw ticks
        int tick = (int) minTickPx;
        paint.setColor(lineColor);
        // Hourly ticks are drawn only when an hour is wider than minTickPx. Otherwise 12-hour
        // ticks are tried, and if even those are too close, no ticks are drawn.
        if (pixelsPerHour > tick) {
            //draw hour ticks
            int sec = maxAxisDate.getMinutes() * 60;
            sec += maxAxisDate.getSeconds();
            double secPixels = pixelsPerHour;
            secPixels *= sec;
            secPixels /= 3600;
            float pos = (float) right - (float) secPixels;
            float step = (float) pixelsPerHour;
            // The hour counts down with each step left. Midnight gets the day color, noon the
            // half-day color, and other hours the hour color.
            int hour = maxAxisDate.getHours();
            while (pos > leftMargin) {
                //draw tick
                if (0 == (hour % 24))
                    paint.setColor(ChartColors.dayTickColor);
                else if (0 == (hour % 12))
                    paint.setColor(ChartColors.halfDayTickColor);
                else
                    paint.setColor(ccc71_graph_view.hourTickColor);
                canvas.drawLine(pos, top, pos, bottom, paint);

                //adjust position
                pos -= step;
                hour--;
                // Wrapping 0 to 24 keeps hour % 24 matching at midnight on the next pass.
                if (hour == 0) hour = 24;
            }
        } else if (pixelsPerHour * 12 >= tick) {
            //draw 12-hour ticks
            int sec = (maxAxisDate.getHours() % 12) * 3600;
            sec += maxAxisDate.getMinutes() * 60;
            sec += maxAxisDate.getSeconds();
            double secPixels = pixelsPerHour;
            secPixels *= sec;
            secPixels /= 3600;
            float pos = (float) secPixels;
            // If the right edge falls exactly on a half-day boundary, pos is zero and no 12-hour
            // ticks are drawn.
            if (pos > 0) {
                pos = (float) right - pos;
                float step = (float) (pixelsPerHour * 12);
                int hour = maxAxisDate.getHours();
                hour -= hour % 12; //0 or 12
                while (pos > leftMargin) {
                    //draw tick
                    if (0 == (hour % 24))
                        paint.setColor(ChartColors.dayTickColor);
                    else
                        paint.setColor(ChartColors.halfDayTickColor);
                    canvas.drawLine(pos, top, pos, bottom, paint);

                    //adjust position
                    pos -= step;
                    hour -= 12;
                    if (hour <= 0) hour += 24;
                }
            }
        }

        // draw level lines
        paint.setColor(lineColor);
        // Ten equal bands put grid lines at 10% through 90%. The frame already draws 0 and 100.
        float increaseStep = ((float) bottom - top) / 10;
        float yaxis = (float) top + increaseStep;
        while (yaxis < bottom) {
            canvas.drawLine(leftMargin, yaxis, right, yaxis, paint);
            yaxis += increaseStep;
        }

        // draw percent text
        if (increaseStep <= textSize)
            increaseStep *= 2;
        paint.setColor(textColor);
        yaxis = (float) top + increaseStep;
        while (yaxis < bottom - textSize) {
            // The level is derived from y. For example, with top 24 and bottom 424, y 64 gives
            // (424-64+1)*100/400 = 90.
            int level = (int) ((float) (bottom - yaxis + 1) * 100 / (bottom - top));
            String perclabel = String.valueOf(level);
            float labelWidth = paint.measureText(perclabel);
            canvas.drawText(perclabel, 0, perclabel.length(),
                    leftMargin - labelWidth - 2,
                    yaxis + 5, paint);
            yaxis += increaseStep;
        }

        // clip boundaries
        canvas.save();
        // Everything drawn from here until the restore is cut to the plot area, so points left of
        // the axis start are hidden.
        canvas.clipRect(graphRect);
        paint.setStrokeWidth(1.5f);

        // draw graph line
        try {
            if (samples.size() >= 2) {
                int val = Prefs.getGraphColor();
                // Full-alpha color built from the graph color's channels, used for the battery
                // path.
                int fillColor = Color.argb(255, Color.red(val), Color.blue(val), Color.green(val));

                // start on samples, use previous values to guess
                int i = samples.size() - minAxisTime;
                // Start index is the size minus minAxisTime, clamped to at least 1 so
                // samples.get(i - 1) is valid. For example, 500 samples against a value of 9000
                // clamp to 1, so every sample is drawn.
                if (i < 1)
                    i = 1;
                else if (i > samples.size())
                    i = samples.size() - 2;

                // get starting locations for line
                int j = samples.size();
                BatteryRecord state = samples.get(i - 1);
                // x is the sample's share of the axis span times graphWidth, in long arithmetic.
                // Samples older than minAxisDate get negative x and are clipped.
                int lastXPos = (int) (graphWidth * (state.time.getTime() - minAxisDate.getTime()) / (maxAxisDate.getTime() - minAxisDate.getTime()));
                int lastYPos = Strings.scale(bottom, top, state.level, 100);
                if (pathMode) {
                    linePath.reset();
                    // The path starts at the bottom-left corner and rises to the first level on
                    // the Y axis, so the closed shape fills down to the X axis.
                    linePath.moveTo(leftMargin, bottom);
                    linePath.lineTo(leftMargin, bottom - lastYPos);

                    // battery path initial values
                    if (batteryVisible) {
                        int batteryYPos = Strings.scale(bottom, top, state.batteryLevel, 100);
                        batteryPath.reset();
                        batteryPath.moveTo(leftMargin, bottom);
                        batteryPath.lineTo(leftMargin, bottom - batteryYPos);
                    }
                }

                // draw points
                for (; i < j; i++) {
                    state = samples.get(i);
                    final int xPos = (int) (graphWidth * (state.time.getTime() - minAxisDate.getTime()) / (maxAxisDate.getTime() - minAxisDate.getTime()));
                    final int yPos = Strings.scale(bottom, top, state.level, 100);

                    // only draw if there is a change
                    if ((xPos != lastXPos) || (yPos != lastYPos)) {

                        // Only points that move to a new pixel are added or drawn, which keeps the
                        // path short when many samples share a pixel.
                        if (pathMode) {
                            linePath.lineTo(leftMargin + xPos, bottom - yPos);

                            // battery path
                            if (batteryVisible) {
                                int batteryYPos = Strings.scale(bottom, top, state.batteryLevel, 100);
                                batteryPath.lineTo(leftMargin + xPos, bottom - batteryYPos);
                            }
                        } else {
                            // adjust color based on up, down or same levels
                            if (yPos == lastYPos)
                                paint.setColor(flatColor);
                            else if (yPos > lastYPos)
                                paint.setColor(upColor);
                            else
                                paint.setColor(downColor);

                            // draw line from previous point
                            canvas.drawLine(leftMargin + lastXPos, bottom - lastYPos, leftMargin + xPos, bottom - yPos, paint);
                        }

                        // update last position.
                        lastXPos = xPos;
                        // The last position changes only when a point is drawn, so the next
                        // comparison is against the last drawn point.
                        lastYPos = yPos;
                    }
                }

                // draw line
                if (pathMode) {
                    // close the path
                    linePath.lineTo(leftMargin + lastXPos, bottom);
                    // Closing back along the X axis to the start lets the FILL pass shade the area
                    // under the curve.
                    linePath.lineTo(leftMargin, bottom);

                    // draw line
                    paint.setColor(val);
                    // The same path is stroked fully opaque, then filled at half alpha.
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(1.5f);
                    canvas.drawPath(linePath, paint);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAlpha(128);
                    canvas.drawPath(linePath, paint);
                    // Alpha is reset because the one Paint is reused for everything drawn after.
                    paint.setAlpha(255);

                    // draw battery line
                    if (batteryVisible) {
                        // close the path
                        batteryPath.lineTo(leftMargin + lastXPos, bottom);
                        batteryPath.lineTo(leftMargin, bottom);

                        paint.setColor(fillColor);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(1.5f);
                        canvas.drawPath(batteryPath, paint);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setAlpha(128);
                        canvas.drawPath(batteryPath, paint);
                        paint.setAlpha(255);
                    }
                }

                // draw estimate lines from the last sample
                int xPos = lastXPos;
                // A nonzero batteryState aims the estimate lines at the top (100%); zero aims them
                // at the bottom.
                boolean discharge = (batteryState != 0);

                // get length
                int yNow = discharge ? top : bottom;

                //draw path
                boolean done = false;
                int length;
                for (int k = 0, count = estimates.length; k < count; k++) {
                    // Pixel length is the duration in milliseconds over the axis span in
                    // milliseconds, times the width. For example, 7200 s on an 18000 s span with
                    // 600 px gives 240 px.
                    length = (int) (estimates[k][1] * 1000f * graphWidth / (maxAxisDate.getTime() - minAxisDate.getTime()));
                    // A zero-pixel estimate is stretched to the right edge and marked as the
                    // longest, so it can take the shaded wedge.
                    if (length == 0) {
                        length = right - leftMargin - xPos;
                        estimates[k][1] = maxsec;
                    }
                    if (length > 0) {
                        // Only the first row matching the longest duration gets the shaded wedge,
                        // and only in path mode. linePath is reused because the sample path has
                        // already been drawn.
                        if ((estimates[k][1] == maxsec) && !done && pathMode) {
                            linePath.reset();
                            linePath.moveTo(leftMargin + xPos, bottom - lastYPos);
                            linePath.lineTo(leftMargin + xPos + length, yNow);
                            linePath.lineTo(leftMargin + xPos + length, bottom);
                            linePath.lineTo(leftMargin + xPos, bottom);
                            linePath.lineTo(leftMargin + xPos, bottom - lastYPos);

                            paint.setColor(val);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setAlpha(128);
                            canvas.drawPath(linePath, paint);
                            done = true;
                        }

                        // draw line
                        paint.setColor(estimates[k][0]);
                        // setColor replaces the half alpha left by the wedge with the estimate
                        // color's own alpha.
                        canvas.drawLine(leftMargin + xPos, bottom - lastYPos, leftMargin + xPos + length, yNow, paint);
                    }
                }
            } else {
                // only draw battery level

                int yPos = Strings.scale(bottom, top, batteryLevel, 100);
                // With fewer than two samples, estimate lines start at the Y axis from the level
                // given to setBatteryData.
                boolean discharge = (batteryState != 0);

                // get length
                int yNow = discharge ? top : bottom;
                for (int i = 0, j = estimates.length; i < j; i++) {
                    int xLength = (int) (estimates[i][1] * 1000f * graphWidth / (maxAxisDate.getTime() - minAxisDate.getTime()));

                    if (xLength > 0) {
                        paint.setColor(estimates[i][0]);
                        canvas.drawLine(leftMargin, bottom - yPos, leftMargin + xLength, yNow, paint);
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception from the list changing during the draw is logged. The partly drawn
            // frame stays, and the canvas is still restored after.
            Log.w("3c.app.bm", "onDraw failed - data being changed");
        }

        // restore
        canvas.restore();

        // clip boundaries
        canvas.clipRect(viewRect);

        // The end time is right-aligned at the right edge and the start time left-aligned at the Y
        // axis, both below the X axis.
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        float labelWidth = paint.measureText(axis);
        canvas.drawText(axis, 0, axis.length(),
                right - labelWidth,
                bottom + textSize + 2, paint);
        canvas.drawText(startaxis, 0, startaxis.length(),
                (float) leftMargin,
                bottom + textSize + 2, paint);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        //adjust height and width
        viewWidth = w;
        viewHeight = h;
        // One text height is left at the top and right, and two at the bottom for the time labels
        // and title. For example, h 400 with textSize 24 gives bottom 352.
        top = textSize;
        right = w - textSize;
        bottom = h - textSize * 2;

        //adjust graphwidth
        graphWidth = right - leftMargin;
        viewRect = new Rect(0, 0, viewWidth, viewHeight);
        graphRect = new Rect(leftMargin, top, right, bottom);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setThemeColor(boolean themeColor) {
        // Path mode cannot turn off while the battery path is visible. A redraw happens only when
        // the argument differs from the current mode.
        if (themeColor != pathMode) {
            pathMode = themeColor || batteryVisible;
            invalidate();
        }
    }

    /**
     * Does not invalidate, so the values show on the next draw triggered elsewhere.
     */
    public void setBatteryData(boolean isCharging, int percentage, int batteryState) {
        this.batteryVisible = isCharging;

        this.batteryLevel = percentage;
        this.batteryState = batteryState;
    }

    /**
     * The title resource is resolved on every call. The list is kept by reference, so later
     * changes by the caller show on the next draw.
     */
    public void setData(BatterySettings.GraphMode graphMode, ArrayList<BatteryRecord> samples, int titleRes) {
        // init values
        title = context.getResources().getString(titleRes);

        // store
        this.samples = samples;

        invalidate();
    }

    /**
     * startTimestamp is in milliseconds, matching Date.getTime in onDraw. Passing -1 as maxIndex
     * asks onDraw to find the longest row.
     */
    public void setEstimates(long startTimestamp, int maxIndex, int[][] estimates) {
        // init values
        this.startTime = startTimestamp;
        this.maxIndex = maxIndex;
        this.estimates = estimates;

        invalidate();
    }
}

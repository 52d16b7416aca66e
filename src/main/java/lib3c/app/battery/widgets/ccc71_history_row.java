/*
 * Builds one horizontal row of a battery history table, either from a HistoryEntry through
 * setHistory or from a pipe-separated spec string through setText, and each call first removes the
 * children and rebuilds the columns. The layout parameters are static and shared by every row, so
 * the icon width written by the constructor reaches all rows, and the static 24-hour and
 * format-mode flags hold whatever the last constructed row read. dualRow, showMA and unitMilli
 * must be set before setHistory or setText to shape the columns those calls build. Clickable
 * columns route to onClick, which hands percentMode to the PlaybackListener given to
 * setOnViewSwitch.
 */
package lib3c.app.battery.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.DisplayUtil;
import app.core.HistoryEntry;
import app.core.BatteryUiUtils;
import app.core.FormatUtils;
import app.core.PlaybackListener;
import app.core.PowerUtil;

import ccc71.bmw.R;

import java.util.Locale;

import lib3c.ui.widgets.lib3c_text_view;

public class ccc71_history_row extends LinearLayout implements View.OnClickListener {
    /**
     * Shared by every instance, and each constructor overwrites its width with 4 dp in pixels, so
     * a change here affects every row that uses it.
     */
    public static final LinearLayout.LayoutParams iconParams        = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                             LayoutParams.MATCH_PARENT);
    public static final LinearLayout.LayoutParams wrapParams        = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                             LayoutParams.WRAP_CONTENT);
    public static final LinearLayout.LayoutParams fillParams        = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                             LayoutParams.WRAP_CONTENT, 1.0f);
    /**
     * Fixed 25-pixel width, not scaled by density, for icon columns built from R.<id> fields in
     * setText.
     */
    public static final LinearLayout.LayoutParams narrowParams      = new LinearLayout.LayoutParams(25,
                                                                             LayoutParams.MATCH_PARENT);
    /**
     * Full-width line two pixels tall, used when setText gets the lone '_' divider spec.
     */
    public static final LinearLayout.LayoutParams dividerParams     = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
    public final Context                          context;
    public final AttributeSet                     attrs;
    /**
     * Adds the second-hour current and percent columns in setHistory and makes column 4 clickable
     * in setText; the boolean constructor sets it, otherwise assign it before building.
     */
    public boolean                                dualRow           = false;
    /**
     * When false, setHistory shows the entry current times halveIfLarge(mv) divided by 1000
     * instead of the raw current.
     */
    public boolean                                showMA            = true;
    public boolean                                unitMilli         = true;
    public PlaybackListener                       viewSwitchListener = null;
    /**
     * Static, so the context of the most recently constructed row decides the clock format for all
     * rows.
     */
    public static boolean                         is24Hour          = false;
    /**
     * Passed to formatTemperature and refreshed by every constructor, like is24Hour.
     */
    public static int                             formatMode = -1;
    public final boolean                          darkTheme;
    /**
     * Last spec passed to setText, returned by getText.
     */
    public String                                 text              = null;
    /**
     * Copied from setHistory's usePercent; it picks the rate over the current in the current
     * column and in the second-hour column when no separate rate column exists.
     */
    public boolean                                percentMode       = false;
    
    static {
        // Margins here are raw pixels, not density-scaled.
        wrapParams.leftMargin = 5;
        wrapParams.rightMargin = 5;
        wrapParams.gravity = Gravity.CENTER;
        
        narrowParams.leftMargin = 2;
        narrowParams.rightMargin = 2;
        narrowParams.gravity = Gravity.CENTER;
        
        fillParams.leftMargin = 5;
        fillParams.rightMargin = 5;
        fillParams.gravity = Gravity.CENTER;

        iconParams.leftMargin = 2;
        iconParams.rightMargin = 2;
    }
    
    public ccc71_history_row(final Context context) {
        this(context, null);
    }

    public ccc71_history_row(final Context context, final AttributeSet attrs) {
        super(context, attrs);
            
        this.context = context;
        this.attrs = attrs;

        // 4 dp converted to pixels and truncated, e.g. density 2.75 gives 11.
        int icon_width = (int) (4 * getResources().getDisplayMetrics().density);

        iconParams.width = icon_width;

        is24Hour = android.text.format.DateFormat.is24HourFormat(context);

        formatMode = DisplayUtil.getFormatMode(context);
        darkTheme = DisplayUtil.isDarkTheme();
    }

    public ccc71_history_row(Context context, boolean dualRow) {
        this(context, (AttributeSet)null);
        // Assigned after the chained constructor returns; setHistory and setText read it only when
        // they build columns.
        this.dualRow = dualRow;
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        text = null;
        removeAllViews();
    }
    
    public String getText() {
        return text;
    }

    @Override
    public final void onClick(View view) {
        // The row does not flip percentMode here; the listener gets the mode in use, and a switch
        // only takes effect through a later setHistory call.
        if (viewSwitchListener != null)
            viewSwitchListener.onStateChanged(percentMode);
    }

    /**
     * Set all the history data
     *
     * @param entry the data to display
     * @param usePercent must we show percent or ampere rows
     */
    @SuppressLint("ResourceType")
    public void setHistory(HistoryEntry entry, boolean usePercent) {
        // true shows the percent value instead of the current in the current column
        percentMode = usePercent;
        
        // Clears previous columns so each call rebuilds the row for the given entry.
        removeAllViews();

        // Get child count, allocate views if necessary
        int width = getChildCount();

        ccc71_scale_view date_label, time_label, ma_current, percent_pct, mv_label, temp_label, ma_average, percent2_pct,
        percent60_mfr, ma60_average;
        View status_icon;
        AppCompatImageView charge_icon;
        
        // Allocation order fixes the column order: date, time, current, optional rate, percent,
        // optional second-hour columns, voltage, temperature, with both icons inserted at the
        // front afterwards.
        if (width == 0) {
            // Allocate views
            date_label = BatteryUiUtils.createScaleView(context, attrs);
            date_label.setId(R.id.hv_date);
            addView(date_label, wrapParams);

            time_label = BatteryUiUtils.createScaleView(context, attrs);
            time_label.setId(R.id.hv_time);
            addView(time_label, wrapParams);

            ma_current = BatteryUiUtils.createScaleView(context, attrs);
            ma_current.setId(R.id.hv_ma);
            ma_current.setOnClickListener(this);
            ma_current.setLongClickable(true);
            // Faint tint with alpha 0x0A marks this column, black on the dark theme and white
            // otherwise.
            if (darkTheme) {
                ma_current.setBackgroundColor(0x0A000000);
            } else {
                ma_current.setBackgroundColor(0x0AFFFFFF);
            }
            addView(ma_current, fillParams);

            // Optional separate column for the percent value
            if (!PowerUtil.isTablet(context) && (dualRow || !PowerUtil.isSmallScreen(context) && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
                // The separate rate column is left out on non-tablets that are dual-row or in
                // portrait on a non-small screen; a single-row phone in landscape, a small-screen
                // phone in portrait, or any tablet gets it.
                ma_average = null;
            } else {
                ma_average = BatteryUiUtils.createScaleView(context, attrs);
                ma_average.setId(R.id.hv_ma);
                ma_average.setOnClickListener(this);
                ma_average.setLongClickable(true);
                if (darkTheme) {
                    ma_average.setBackgroundColor(0x0A000000);
                } else {
                    ma_average.setBackgroundColor(0x0AFFFFFF);
                }
                addView(ma_average, fillParams);
            }

            percent_pct = BatteryUiUtils.createScaleView(context, attrs);
            percent_pct.setId(R.id.hv_percent);
            percent_pct.setText(String.valueOf(entry.percent));
            addView(percent_pct, fillParams);

            // Dual-row adds the second-hour current column, a tablet-only second-hour rate column
            // and the second percent column.
            if (dualRow) {
                ma60_average = BatteryUiUtils.createScaleView(context, attrs);
                ma60_average.setId(R.id.hv_ma2);
                ma60_average.setOnClickListener(this);
                ma60_average.setLongClickable(true);
                ma60_average.setBackgroundColor(0x0AFFFFFF);
                addView(ma60_average, fillParams);

                // Column for the second percent value, tablets only
                if (!PowerUtil.isTablet(context)) {
                    percent60_mfr = null;
                } else {
                    percent60_mfr = BatteryUiUtils.createScaleView(context, attrs);
                    percent60_mfr.setId(R.id.hv_percent_hour2);
                    percent60_mfr.setOnClickListener(this);
                    percent60_mfr.setLongClickable(true);
                    if (darkTheme) {
                        percent60_mfr.setBackgroundColor(0x0A000000);
                    } else {
                        percent60_mfr.setBackgroundColor(0x0AFFFFFF);
                    }
                    addView(percent60_mfr, fillParams);
                }

                percent2_pct = BatteryUiUtils.createScaleView(context, attrs);
                percent2_pct.setId(R.id.hv_percent2);
                addView(percent2_pct, fillParams);
            } else {
                percent2_pct = null;
                percent60_mfr = null;
                ma60_average = null;
            }

            mv_label = BatteryUiUtils.createScaleView(context, attrs);
            mv_label.setId(R.id.hv_mv);
            if (darkTheme) {
                mv_label.setBackgroundColor(0x0A000000);
            } else {
                mv_label.setBackgroundColor(0x0AFFFFFF);
            }
            addView(mv_label, fillParams);

            temp_label = BatteryUiUtils.createScaleView(context, attrs);
            temp_label.setId(R.id.hv_temp);
            addView(temp_label, fillParams);

            charge_icon = new AppCompatImageView(context, attrs);
            status_icon = new AppCompatImageView(context, attrs);
            // Both icons go in at index 0, so status_icon ends up first and charge_icon second,
            // ahead of the date.
            addView(charge_icon, 0, iconParams);
            addView(status_icon, 0, iconParams);
        } else {
            charge_icon = (AppCompatImageView) getChildAt(0);
            status_icon = (AppCompatImageView) getChildAt(1);
            date_label = (ccc71_scale_view) getChildAt(2);
             time_label = (ccc71_scale_view) getChildAt(3);
            ma_current = (ccc71_scale_view) getChildAt(4);
            percent_pct = (ccc71_scale_view) getChildAt(5);
            int p = 6;
            if (dualRow) {
                ma60_average = (ccc71_scale_view) getChildAt(p++);
                percent2_pct = (ccc71_scale_view) getChildAt(p++);
            } else {
                percent2_pct = null;
                ma60_average = null;
            }
            mv_label = (ccc71_scale_view) getChildAt(p++);
             temp_label = (ccc71_scale_view) getChildAt(p);
            ma_average = null;
            percent60_mfr = null;
        }

        // date and time
        date_label.setText(entry.date.getYear() + 1900 + "/"
                + FormatUtils.twoDigits(entry.date.getMonth() + 1) + "/" + FormatUtils.twoDigits(entry.date.getDate()));
        // In the date above, Date.getYear counts from 1900 and getMonth from 0, hence the +1900
        // and +1, and the int sum is formed before string concatenation starts.
        if (is24Hour) {
            time_label.setText(String.format(Locale.getDefault(), "%s:%s:%s",
                    FormatUtils.twoDigits(entry.date.getHours()),
                    FormatUtils.twoDigits(entry.date.getMinutes()),
                    FormatUtils.twoDigits(entry.date.getSeconds())));
        } else {
            // 12-hour mapping: hour 0 shows as 12 am, 1 to 11 stay am, 12 stays 12 pm, and 13 to
            // 23 drop 12, so 15 shows as 3 with pm.
            int hour;
            if (entry.date.getHours() >= 12) {
                if (entry.date.getHours() > 12)
                    hour = entry.date.getHours() - 12;
                else
                    hour = 12;
                time_label.setText(String.format(Locale.getDefault(), "%s:%s:%s pm",
                        FormatUtils.twoDigits(hour),
                        FormatUtils.twoDigits(entry.date.getMinutes()),
                        FormatUtils.twoDigits(entry.date.getSeconds())));
            } else {
                if (entry.date.getHours() == 0)
                    hour = 12;
                else
                    hour = entry.date.getHours();
                time_label.setText(String.format(Locale.getDefault(), "%s:%s:%s am",
                        FormatUtils.twoDigits(hour),
                        FormatUtils.twoDigits(entry.date.getMinutes()),
                        FormatUtils.twoDigits(entry.date.getSeconds())));
            }
        }

        // ma
        if (ma_average != null) {
            // With a separate rate column, current always goes in ma_current and the rate, without
            // its percent sign, in ma_average; percentMode is not consulted on this path.
            if (showMA) {
                ma_current.setText(FormatUtils.formatScaled(entry.ma, unitMilli));
            } else {
                // Power variant: a current of 500 and a halveIfLarge result of 4000 give 500 *
                // 4000 / 1000 = 2000 before formatScaled.
                int mv = BatteryUiUtils.halveIfLarge(entry.mv);
                ma_current.setText(FormatUtils.formatScaled(entry.ma * mv / 1000, unitMilli));
            }
            ma_average.setText(FormatUtils.formatPercentHundredths(entry.rate).replace("%", ""));
        } else if (percentMode) {
            // No separate column and percentMode set, so the single column shows the rate in place
            // of the current.
            ma_current.setText(FormatUtils.formatPercentHundredths(entry.rate).replace("%", ""));
        } else {
            if (showMA) {
                ma_current.setText(FormatUtils.formatScaled(entry.ma, unitMilli));
            } else {
                int mv = BatteryUiUtils.halveIfLarge(entry.mv);
                ma_current.setText(FormatUtils.formatScaled(entry.ma * mv / 1000, unitMilli));
            }
        }

        // percent
        percent_pct.setText(String.valueOf(entry.percent));

        // percent'
        if (ma60_average != null) {
            // On tablets the second-hour rate gets its own column and ma60_average shows current;
            // otherwise percentMode decides which of the two fills ma60_average.
            if (percent60_mfr != null) {
                percent60_mfr.setText(FormatUtils.formatPercentHundredths(entry.percentHour2).replace("%", ""));
                if (showMA) {
                    ma60_average.setText(FormatUtils.formatScaled(entry.maHour2, unitMilli));
                } else {
                    int mv = BatteryUiUtils.halveIfLarge(entry.mv);
                    ma60_average.setText(FormatUtils.formatScaled(entry.maHour2 * mv / 1000, unitMilli));
                }
            } else if (percentMode) {
                ma60_average.setText(FormatUtils.formatPercentHundredths(entry.percentHour2).replace("%", ""));
            } else {
                if (showMA) {
                    ma60_average.setText(FormatUtils.formatScaled(entry.maHour2, unitMilli));
                } else {
                    int mv = BatteryUiUtils.halveIfLarge(entry.mv);
                    ma60_average.setText(FormatUtils.formatScaled(entry.maHour2 * mv / 1000, unitMilli));
                }
            }
        }

        // percent'%
        if (percent2_pct != null)
            percent2_pct.setText(String.valueOf(entry.percent2));

        // mv
        mv_label.setText(String.valueOf(entry.mv));

        // temp
        final float entemp = entry.temp * 10.0f;
        // Truncates the temperature to one decimal and writes it back into the caller's entry:
        // 31.57 becomes 315.7, is cut to 315, is stored as 31.5 and is passed on as 315 tenths.
        final float itemp = (int) entemp;
        if (itemp != entemp)
            entry.temp = itemp / 10.0f;
        temp_label.setText(String.valueOf(DisplayUtil.formatTemperature(formatMode, (int) (entry.temp * 10))));

        // Top marker uses a lower alpha (0x70) when active than when inactive (0xB0); with showTop
        // false the icon background stays unset.
        if (entry.showTop) {
            // pseudo-view
            if (entry.topActive) {
                charge_icon.setBackgroundColor(0x70CCCC00);
            } else {
                charge_icon.setBackgroundColor(0xB0CCCC00);
            }
        }

        // icons
        if (entry.status == 1) {
            // Status codes 1, 2 and 4 select green, blue or red, with the lower alpha when
            // bottomActive; any other code leaves the status icon background unset.
            if (entry.bottomActive) {
                status_icon.setBackgroundColor(0x6020FF20);
            } else {
                status_icon.setBackgroundColor(0xA020FF20);
            }
        } else if (entry.status == 2) {
            if (entry.bottomActive) {
                status_icon.setBackgroundColor(0x602020FF);
            } else {
                status_icon.setBackgroundColor(0xA02020FF);
            }
        } else if (entry.status == 4) {
            if (entry.bottomActive) {
                status_icon.setBackgroundColor(0x60FF2020);
            } else {
                status_icon.setBackgroundColor(0xA0FF2020);
            }
        }
    }

    public void setOnViewSwitch(PlaybackListener listener) {
        viewSwitchListener = listener;
    }
    
    /**
     * Only takes effect on the next setHistory call.
     */
    public void setShowMA(boolean show) {
        showMA = show;
    }

    /**
     * Set all the text columns
     *
     * @param italic header mode: first columns get a fixed color, current columns are clickable
     * @param value the text row to display
     */
    @SuppressLint("ResourceType")
    public void setText(boolean italic, String value) {
        // Stored before any check, so getText returns even empty or divider specs; a null value
        // throws at isEmpty.
        text = value;
        removeAllViews();
        if (text.isEmpty())
            return;

        // Check if there is a title
        boolean title = false;
        // A leading '_' marks a title row whose text columns are underlined.
        if (text.charAt(0) == '_') {
            title = true;
        }

        // If the whole line is a divider
        if (title && text.length() == 1) {
            // A lone '_' draws a separator line in place of any text.
            View v = new View(context, attrs);
            ShapeDrawable shape = new ShapeDrawable (new RectShape());
            shape.getPaint().setColor(DisplayUtil.getSeparatorColor());
            v.setBackground(shape);
            addView(v, dividerParams);
            return;
        }

        // Get all the text items between pipes
        String list;
        if (title)
            list = text.substring(1);
        else
            list = text;
        // Fields are separated by '|' and the last one is a color, e.g. "Date|Time|mA|4278190080"
        // gives three text columns in color 0xFF000000.
        String[] vals = list.trim().split("\\|");

        int len = vals.length;
        if (len == 1) {
            lib3c_text_view v = new lib3c_text_view(context, attrs);
            v.setText(vals[0]);
            v.setGravity(Gravity.CENTER);
            v.setId(1);
            addView(v, fillParams);
            return;
        }
        if (len == 2) {
            TextView v = new lib3c_text_view(context, attrs);
            v.setText(vals[0]);
            v.setGravity(Gravity.CENTER);
            // Parsed as long and then cast to int, keeping the low 32 bits, so unsigned ARGB text
            // such as 4278190080 becomes 0xFF000000; non-numeric text throws
            // NumberFormatException.
            v.setTextColor((int) Long.parseLong(vals[1]));
            addView(v, fillParams);
            return;
        }
        boolean hasIcon = false;
        // The last field is the color, so only earlier fields become columns; empty fields are
        // skipped but still use up their index, keeping ids and clickable positions aligned.
        for (int i = 0; i < len - 1; i++) {
            if (vals[i].length() == 0)
                continue;
            int color = (int) Long.parseLong(vals[len-1]);
            ccc71_scale_view v = BatteryUiUtils.createScaleView(context, null);
            v.setId(i);
            // R.<number> fields are drawable resource ids, shown as narrow icons.
            if (vals[i].charAt(0) == 'R' && vals[i].charAt(1) == '.') {
                int id = Integer.parseInt(vals[i].substring(2));
                AppCompatImageView icon = new AppCompatImageView(context, attrs);
                icon.setImageResource(id);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                icon.setId(i);
                addView(icon, narrowParams);
                if (i == 0) {
                    hasIcon = true;
                }
            } else {
                if (vals[i].charAt(0) == '@') {
                    // "@<color>@<text>" splits into an empty first part, the color and the text,
                    // giving length 3; Integer.parseInt requires a signed int here, e.g. -16777216
                    // for opaque black.
                    String[] sub = vals[i].split("@");
                    if (sub.length == 3) {
                        color = Integer.parseInt(sub[1]);
                        v.setText(sub[2]);
                    } else {
                        v.setText(vals[i]);
                    }
                } else {
                    v.setText(vals[i]);
                }
                
                // Header mode gives columns 0 and 1 the fixed 0x01000000 color and ignores field
                // colors; otherwise a color of 0 keeps the default text color.
                if (italic && i <= 1) {
                    v.setTextColor(0x01000000);
                } else if (!italic && color != 0) {
                    v.setTextColor(color);
                }

                // These header columns route clicks to onClick, which hands percentMode to the
                // listener.
                if (italic && (i == 2 || (i == 4 && dualRow))) {
                    // Clicking these columns switches the view
                    v.setOnClickListener(this);
                    v.setLongClickable(true);
                }

                if (title) {
                    v.setUnderline(true);
                }
                    
                // Only indexes above 1 pass this test, so columns 0 and 1 wrap their content and
                // later columns share the remaining width by weight 1.
                if (i > 1 && (!hasIcon || i != 1)) {
                    addView(v, fillParams);
                } else {
                    addView(v, wrapParams);
                }
            }
        }
    }

    /**
     * formatScaled uses this on the next setHistory call.
     */
    public void setUnitMilli(boolean milli) {
        unitMilli = milli;
    }
}

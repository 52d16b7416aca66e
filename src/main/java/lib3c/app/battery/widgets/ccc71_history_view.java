/*
 * A ListView that shows battery history rows, either as text lines split from one string or as
 * HistoryEntry rows built from stored readings. setHistoryData copies readings into data, starts a
 * new empty entries list, clears lines and starts a HistoryLoadTask with the record count and last
 * date. The static addEntries turns one BatteryRecord into up to four pipe-separated rows on a
 * given list. Scroll callbacks report the visible time range to a PlaybackListener, and
 * setViewLimits, setFullHistory and the setTopItem methods move the list to match given times.
 * List positions run opposite to entries indexes: position p maps to index size - p - 1.
 */
package lib3c.app.battery.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import app.core.BatteryRecord;
import app.core.BatteryUiUtils;
import app.core.ErrorMapper;
import app.core.FormatPatterns;
import app.core.FormatUtils;
import app.core.HistoryAdapter;
import app.core.HistoryEntry;
import app.core.HistoryLoadTask;
import app.core.MessageBuilder;
import app.core.OnMissingDataListener;
import app.core.PlaybackListener;

import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Listens to its own scroll events so it can report visible times, and keeps the display flags and
 * labels that its adapter and addEntries read.
 */
public class ccc71_history_view extends ListView implements AbsListView.OnScrollListener {
    /**
     * The current list of lines (as provided by setText)
     */
	public String[] lines;

    /**
     * A list of battery readings
     */
    public final ArrayList data;
    /**
     * Rows built from data; null while the content comes from setText. setFullHistory restores a
     * position only when this is non-null, and setTopItemFromBottom and setTopItemFromTop read it
     * with no null check.
     */
    public ArrayList entries = null;

    /**
     * Special markers for battery history
     */
    public BatteryRecord []markers;

    /**
     * A missing data listener
     */
    public OnMissingDataListener missingDataListener;
    /** Set once the listener was told of missing data: HistoryLoadTask tells it once a view. */
    public boolean loaded;
    /**
     * Passed on to each reload, and compared in setFullHistory so that an unchanged value triggers
     * no reload.
     */
    public boolean fullHistory;
    /**
     * Set by setHistoryData to twice the monitoring interval, with a floor of 120: an interval of
     * 30 gives 60, which is raised to 120, while 90 gives 180.
     */
    public int chartWidth;

    /**
     * The current preferences
     */
    public boolean showMA;
    public boolean unitMilli;
    /**
     * In addEntries this flag wins over showMA; when both are false, rows show watts.
     */
    public boolean showPower = false;
    public boolean dualBatteries;

    /**
     * The icons to use
     */
    public final String chargeIcon;
    public final String dischargeIcon;
    public final String screenOffIcon;
    public final String screenIcon;

    /**
     * A view switch manager
     */
    public PlaybackListener viewSwitchListener = null;
    /**
     * The first visible position seen by the last onScroll call, so onBuffer fires only when the
     * top row changes.
     */
    public int firstVisible;
    public boolean ignoreScroll = false;
    /**
     * Written by onScrollStateChanged; onBuffer is told whether a scroll is in progress by
     * checking it against SCROLL_STATE_IDLE.
     */
    public int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    /**
     * Usable labels for this view
     */
	public final Context context;
	public final String chargesLabel;
	public final String drainsLabel;
	public final String minMaxLabel;

	public ccc71_history_view(Context context) {
		this(context, null);
	}

    /**
     * Icons are kept as strings built from drawable ids, and labels are read once, because
     * addEntries copies all of them into each row text.
     */
    public ccc71_history_view(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

        data = new ArrayList();
        dischargeIcon = MessageBuilder.concat( R.drawable.batt_discharging, "R." );
        chargeIcon = MessageBuilder.concat( R.drawable.batt_charging, "R." );
        screenIcon = MessageBuilder.concat( R.drawable.screen, "R." );
        screenOffIcon = MessageBuilder.concat( R.drawable.screen_off, "R." );

        final Resources res = context.getResources();
		chargesLabel = res.getString( R.string.text_charges );
		drainsLabel = res.getString( R.string.text_drains );
		minMaxLabel = res.getString( R.string.text_min_max );

        // The adapter gets the flags as they stand now, which are still false here. setShowMA and
        // setUnitMilli do not rebuild it; only setText does.
        setAdapter( new HistoryAdapter( this, showMA, unitMilli ) );

        setOnScrollListener(this);

		// Rows are drawn without dividers.
		setDividerHeight(0);
	}

	public static boolean isFullHistory(ccc71_history_view view) {
		return view.fullHistory;
	}

	public static ArrayList getData(ccc71_history_view view) {
		return view.data;
	}

	public void setText(String data) {
		// Splits on runs of CR and LF, so blank lines vanish: "a\r\n\r\nb" gives ["a", "b"]. A
		// leading newline still leaves an empty first element.
		lines = data.split("[\r\n]+");
		// Null entries marks the view as text-backed.
		entries = null;


		setAdapter( new HistoryAdapter( this, showMA, unitMilli ) );
		invalidate();
	}

	/**
	 * Returns {time of last visible row, time of first visible row}, in that order. A row with no
	 * date counts as Long.MAX_VALUE when it is last and Long.MIN_VALUE when it is first.
	 */
	public long[] getViewRange() {
		Object obj;
		obj = getItemAtPosition(getLastVisiblePosition());
		if (obj instanceof HistoryEntry) {
			HistoryEntry entry = (HistoryEntry)obj;
			long last;
			if (entry.date != null)
				last = entry.date.getTime();
			else
				last = Long.MAX_VALUE;

			obj = getItemAtPosition(getFirstVisiblePosition());
			if (obj instanceof HistoryEntry) {
				entry = (HistoryEntry)obj;
				long first;
				if (entry.date != null)
					first = entry.date.getTime();
				else
					first = Long.MIN_VALUE;
				return new long[]{last, first};
			}
		}

		// {0, 0} means no range; every onScroll branch checks for zeros before it notifies.
		return new long[]{0L, 0L};
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (viewSwitchListener == null) return;

		long [] viewRange;			

		// Buffer
		if (firstVisibleItem != firstVisible) {
			// Saved before the range is read, so a repeated callback with the same top row sends
			// nothing.
			firstVisible = firstVisibleItem;
			viewRange = getViewRange();
			// A time of exactly 0 at either end also suppresses the notification.
			if (viewRange != null && viewRange[0] != 0L && viewRange[1] != 0L) {
				viewSwitchListener.onBuffer(viewRange[0], viewRange[1],
						scrollState != OnScrollListener.SCROLL_STATE_IDLE);
			}
		}

		if (firstVisibleItem == 0) {
			// Position
			viewRange = getViewRange();
			if (viewRange != null && viewRange[0] != 0L && viewRange[1] != 0L) {
				// At the top, the listener gets the first visible row's time.
				viewSwitchListener.onPosition(viewRange[1]);
			}
		}
		else {
			// True when the visible window reaches the last item; the listener then gets the last
			// visible row's time.
			if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
				// Duration
				viewRange = getViewRange();
				if (viewRange != null && viewRange[0] != 0L && viewRange[1] != 0L) {
					viewSwitchListener.onDuration(viewRange[0]);
				}
			}
		}
	}

	/**
     * Set a view switch manager
     * 
     * @param l a view switch manager
     */
	public void setOnViewSwitch(PlaybackListener l) {
		viewSwitchListener = l;
	}
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

    /**
     * Set MA display on/off
     * 
     * @param isShow to show currents (A) instead of power (W)
     */
    public void setShowMA( boolean isShow ) {
        showMA = isShow;
    }

    /**
     * Set milli unit display on/off
     * 
     * @param isShow to show values in milli units
     */
    public void setUnitMilli( boolean isShow ) {
        unitMilli = isShow;
    }

    /**
     * Display real time history?
     * 
     * @param full     true for showing whole history
     */
    public void setFullHistory( boolean full ) {
        // An unchanged value returns at once, so nothing reloads and the position stays.
        if (fullHistory != full) {
            fullHistory = full;

            if (entries != null) {
                // Save position
                int pos = getFirstVisiblePosition();
                // Turns the top position into an entries index: with 10 entries, position 2 maps
                // to index 7.
                int vidx = entries.size() - pos - 1;
                HistoryEntry visible = vidx >= 0 && vidx < entries.size() ? (HistoryEntry) entries.get(vidx) : null;

                if (!data.isEmpty()) {
                    HistoryEntry last = null;
                    if (!entries.isEmpty())
                        last = (HistoryEntry) ErrorMapper.getFromEnd(entries, 1);
                    // Reloads with the new flag, passing the date taken from entries as lastDate
                    // or the current time when entries is empty.
                    setHistoryData(data, fullHistory, markers, last != null ? last.date : new Date());
                }

                // Set selection
                int spos = -1;

                // Looks for the row nearest in time to the row that was on top. An exact match
                // stops the scan, and ties keep the lower index because of the strict comparison.
                // For example, vtime 1000 against rows 400, 900 and 1200 gives diffs 600, 100 and
                // 200, so spos is 1.
                if (visible != null && visible.date != null) {
                    long vtime = visible.date.getTime();
                    int count = entries.size();
                    long diff = Long.MAX_VALUE;
                    for (int i = 0; i < count; i++) {
                        HistoryEntry e = (HistoryEntry) entries.get(i);
                        if (e == null || e.date == null)
                            continue;
                        long ttime = e.date.getTime();
                        long tdiff = Math.abs(ttime - vtime);
                        if (tdiff < diff) {
                            if (tdiff == 0) {
                                spos = i;
                                break;
                            }
                            diff = tdiff;
                            spos = i;
                        }
                    }
                }

                if (spos != -1) {
                    // Maps the index back to a list position, using the same formula as above.
                    setSelection(entries.size() - spos - 1);
                }
            }
        }
    }

    public void setOnMissingDataListener(OnMissingDataListener listener) {
		missingDataListener = listener;
	}

	/**
	 * limits[0] is the start time and limits[1] the end time; both must be non-null Dates. The
	 * list moves only when the visible rows fall outside these limits.
	 */
	public void setViewLimits(Date[] limits) {
		long start_time = limits[0].getTime();
		long end_time = limits[1].getTime();

		int lv = getLastVisiblePosition();
		int fv = getFirstVisiblePosition();

		int last_visible = lv;
		int first_visible = fv;

		Object o = getItemAtPosition(lv);
		HistoryEntry e;
		Date d;
		if (o instanceof HistoryEntry) {
			d = ((HistoryEntry) o).date;
			long last_time = Long.MAX_VALUE;
			if (d != null)
				last_time = d.getTime();

			// While the last visible row is earlier than the start, both ends step back one
			// position at a time, so the window keeps its size. A row without a date counts as
			// Long.MAX_VALUE and ends the loop.
			if (start_time > last_time) {
				while (last_visible > 0 && last_time < start_time) {
					last_visible -= 1;
					e = (HistoryEntry)getItemAtPosition(last_visible);
					if (e != null && e.date != null)
						last_time = e.date.getTime();
					else
						last_time = Long.MAX_VALUE;
					first_visible -= 1;
				}
			}
		}

		// Reads the first visible row again, which may have moved in the step above.
		o = getItemAtPosition(first_visible);
		if (o instanceof HistoryEntry) {
			d = ((HistoryEntry)o).date;
			long first_time = Long.MIN_VALUE;
			if (d != null)
				first_time = d.getTime();

			if (end_time < first_time) {
				// Steps forward while the end time is before the row's time, stopping at the last
				// position. A row with no date counts as Long.MIN_VALUE and stops the walk.
				while (first_visible < (getCount() - 1) && end_time < first_time) {
					first_visible += 1;
					e = ((HistoryEntry) getItemAtPosition(first_visible));
					if (e != null && e.date != null)
						first_time = e.date.getTime();
					else
						first_time = Long.MIN_VALUE;
				}
			}
		}

		// No shift means no selection change and no listener swap.
		if (first_visible == fv) return;

		// The scroll listener is detached around the jump, so scroll callbacks fired during
		// setSelectionFromTop do not reach onScroll and the PlaybackListener.
		setOnScrollListener(null);
		setSelectionFromTop(first_visible, 0);
		setOnScrollListener(this);
	}

    /**
     * Finds the lowest index whose date is after bottom's date and selects position count - i:
     * with 10 entries and a match at 3, position 7. No match leaves the list where it is. Each row
     * needs a date.
     */
    public void setTopItemFromBottom(HistoryEntry bottom) {
        int count = entries.size();
        for (int i=0; i<count; i++) {
            if (((HistoryEntry)entries.get(i)).date.after(bottom.date)) {
                setSelectionFromTop(count - i, 0);
                return;
            }
        }
    }

    /**
     * Scans from the highest index for the first row dated before top's date, then selects
     * position count - i, as above.
     */
    public void setTopItemFromTop(HistoryEntry top) {
        int count = entries.size();
        for (int i=count-1; i>=0; i--) {
            if (((HistoryEntry)entries.get(i)).date.before(top.date)) {
                setSelectionFromTop(count - i, 0);
                return;
            }
        }
    }

    /**
     * 
     * @param data     list of HistoryEntries
     * @param full     true for showing whole history
     */
    public void setHistoryData( ArrayList<HistoryEntry> data, boolean full ) {
        // Both overloads reuse the current markers; this one passes the current time and the next
        // passes lastDate.
        setHistoryData( data, full, markers, new Date() );
    }
    public void setHistoryData( ArrayList<HistoryEntry> data, boolean full, Date lastDate ) {
        setHistoryData( data, full, markers, lastDate );
    }

    /**
     * 
     * @param data     list of HistoryEntries
     * @param full     true for showing whole history
     * @param markers  a BatteryRecord objects for marks
     */
    public void setHistoryData( ArrayList<HistoryEntry> data, boolean full, BatteryRecord [] markers ) {
        setHistoryData( data, full, markers, new Date() );
    }

    /**
     * 
     * @param data     list of HistoryEntries
     * @param full     true for showing whole history
     * @param markers  a BatteryRecord objects for marks
     * @param lastDate the most recent date
     */
    public synchronized void setHistoryData( ArrayList<HistoryEntry> data, boolean full, BatteryRecord [] markers, Date lastDate ) {
        // Synchronized so that overlapping calls do not interleave the copy into data.
        chartWidth = 2 * BatteryUiUtils.getMaMonitoringInterval(getContext());
        if (chartWidth < 120)
            chartWidth = 120;

        // Flag and markers are stored before the empty check, so they take effect even when no
        // rows are built.
        fullHistory = full;
        this.markers = markers;

        int count = data.size();
        // An empty list returns here and leaves data, entries and lines as they were.
        if (count == 0) return;

        // setMarkers and setFullHistory pass this.data itself; clearing it first would empty the
        // source, so the copy is skipped.
        if (this.data != data) {
            this.data.clear();
            this.data.addAll(data);
        }
        entries = new ArrayList();
        lines = null; // set to null so it indicates the source is from data, not from string

        // Runs the load as an AsyncTask with no arguments; the task gets the view, the record
        // count and the date to build from.
        new HistoryLoadTask(this, count, lastDate).execute(new Void[0]);
    }

    /**
     * Set markers on this view
     * 
     * @param m the markers to set 
     */
    public void setMarkers( BatteryRecord [] m ) {
        // A null argument keeps the current markers but still rebuilds, using the date taken from
        // data or, if that is null, the current time.
        if (m != null) markers = m;
        if (!data.isEmpty()) {
            HistoryEntry last = (HistoryEntry) ErrorMapper.getFromEnd(data, 1);
            setHistoryData( data, fullHistory, markers, last != null ? last.date : new Date() );
        }
    }

    public void setDualBatteries(boolean dualBatteries) {
        this.dualBatteries = dualBatteries;
    }

	/**
	 * Appends to entries a charge row when any charge time is non-zero, a drain row when any drain
	 * time is non-zero, one min/max row always, and a title row when showTitle is set. Each row
	 * spans from begin to e.endDate.
	 */
	public static void addEntries( ccc71_history_view l, ArrayList entries, Date begin, BatteryRecord e, boolean showTitle ) {
        final String drainsLabel = l.drainsLabel;
        final String dischargeIcon = l.dischargeIcon;
        final String chargesLabel = l.chargesLabel;
        final String chargeIcon = l.chargeIcon;
        final String screenOffIcon = l.screenOffIcon;
        final String screenIcon = l.screenIcon;

        // Defaults are written back into the record, so later readers of e see them too.
        if (e.color == 0)
            e.color = 0xff4070ee;
        if (e.name == null)
            e.name = "";

        if (e.chgOnTime != 0 || e.chgOffTime != 0) {
            String txt;
            // Text layout: icon|label|screen-on duration (rate)|screen icon|screen-off duration
            // (rate)|screen-off icon|color.
            if (l.showPower) {
                StringBuilder sb = new StringBuilder();
                sb.append(chargeIcon).append("|").append(chargesLabel).append("|");
                FormatPatterns.appendDuration( e.chgOnTime, sb, " (" );
                StringBuilder sb2 = ErrorMapper.newBuilder( sb.append(FormatUtils.formatPercentHundredths( e.chgOn )).append("/h)|")
                    .append(screenIcon).append("|").toString() );
                FormatPatterns.appendDuration( e.chgOffTime, sb2, " (" );
                txt = sb2.append( FormatUtils.formatPercentHundredths( e.chgOff ) ).append( "/h)|" )
                    .append( screenOffIcon ).append( "|" ).append( e.color ).toString();
            } else if (l.showMA) {
                StringBuilder s = new StringBuilder().append(chargeIcon).append("|").append(chargesLabel).append("|");
                FormatPatterns.appendDuration( e.chgOnTime, s, " (" );
                StringBuilder s2 = ErrorMapper.newBuilder( s.append( FormatUtils.formatWithSuffix( e.chgMaOn, "A" ) ).append( ")|" )
                    .append( screenIcon ).append( "|" ).toString() );
                FormatPatterns.appendDuration( e.chgOffTime, s2, " (" );
                txt = s2.append( FormatUtils.formatWithSuffix( e.chgMaOff, "A" ) ).append( ")|" )
                    .append( screenOffIcon ).append( "|" ).append( e.color ).toString();
            }
            else {
                // Uses the midpoint of min and max voltage, passed through halveIfLarge, to turn
                // current into watts.
                int volt = BatteryUiUtils.halveIfLarge((e.minVoltage + e.maxVoltage) / 2);
                // Integer math truncates: 333 times 3700, divided by 1000, gives 1232.
                int watts = (e.chgMaOn * volt) / 1000;
                StringBuilder s = new StringBuilder().append(chargeIcon).append("|").append(chargesLabel).append("|");
                FormatPatterns.appendDuration( e.chgOnTime, s, " (" );
                String first = s.append( FormatUtils.formatWithSuffix( watts, "W" ) ).append( ")|" )
                    .append( screenIcon ).append( "|" ).toString();
                watts = (e.chgMaOff * volt) / 1000;
                StringBuilder s2 = ErrorMapper.newBuilder( first );
                FormatPatterns.appendDuration( e.chgOffTime, s2, " (" );
                txt = s2.append( FormatUtils.formatWithSuffix( watts, "W" ) ).append( ")|" )
                    .append( screenOffIcon ).append( "|" ).append( e.color ).toString();
            }

            HistoryEntry row = new HistoryEntry( begin, e.endDate );
            row.text = txt;
            entries.add( row );
        }

		if (e.disOnTime != 0 || e.disOffTime != 0) {
			String txt;
			if (l.showPower) {
                StringBuilder sb = new StringBuilder();
                sb.append(dischargeIcon).append("|").append(drainsLabel).append("|");
				FormatPatterns.appendDuration( e.disOnTime, sb, "(" );
				StringBuilder sb2 = ErrorMapper.newBuilder( sb.append(FormatUtils.formatPercentHundredths(e.disOn)).append("/h)|")
				 .append(screenIcon).append("|").toString() );
				FormatPatterns.appendDuration( e.disOffTime, sb2, " (" );
				txt = sb2.append(FormatUtils.formatPercentHundredths(e.disOff)).append("/h)|")
				 .append(screenOffIcon).append("|").append(e.color).toString();
			} else if (l.showMA) {
				StringBuilder s = new StringBuilder().append(dischargeIcon).append("|").append(drainsLabel).append("|");
				FormatPatterns.appendDuration( e.disOnTime, s, "(" );
				StringBuilder s2 = ErrorMapper.newBuilder( s.append( FormatUtils.formatWithSuffix( e.disMaOn, "A" ) ).append( ")|" )
					.append( screenIcon ).append( "|" ).toString() );
				FormatPatterns.appendDuration( e.disOffTime, s2, " (" );
				txt = s2.append(FormatUtils.formatWithSuffix( e.disMaOff, "A" ) ).append( ")|" )
					.append( screenOffIcon ).append( "|" ).append( e.color ).toString();
			}
			else {
				int volt = BatteryUiUtils.halveIfLarge( (e.minVoltage + e.maxVoltage) / 2 );
				int watts = (e.disMaOn * volt) / 1000;
                StringBuilder s = new StringBuilder().append( dischargeIcon ).append( "|" ).append( drainsLabel ).append( "|" );
				FormatPatterns.appendDuration( e.disOnTime, s, "(" );
				String first = s.append(FormatUtils.formatWithSuffix( watts, "W" ) ).append( ")|" )
					.append( screenIcon ).append( "|" ).toString();
				watts = (e.disMaOff * volt) / 1000;
				StringBuilder s2 = ErrorMapper.newBuilder( first );
				FormatPatterns.appendDuration( e.disOffTime, s2, " (" );
				txt = s2.append(FormatUtils.formatWithSuffix( watts, "W" ) ).append( ")|" )
					.append( screenOffIcon ).append( "|" ).append( e.color ).toString();
			}

			HistoryEntry row = new HistoryEntry( begin, e.endDate );
			row.text = txt;
			entries.add( row );
		}

		// Always added: label|min / max %|min / max mV|0, with 0 where the other rows put a color.
		HistoryEntry row = new HistoryEntry( begin, e.endDate );
        row.text = MessageBuilder.appendAndBuild( new StringBuilder()
                .append( l.minMaxLabel ).append("|")
                .append( e.minLevel ).append(" / ").append( e.maxLevel ).append(" %|")
                .append( e.minVoltage ).append(" / "), e.maxVoltage, " mV|0" );
		entries.add( row );

		// Optional title entry
		if (showTitle) {
		    // The row text starts with "_", followed by the name, the total duration and the
		    // color.
		    row = new HistoryEntry(begin, e.endDate);
            StringBuilder sb = new StringBuilder("_");
            sb.append(e.name).append("|");
            FormatPatterns.appendDuration( e.totalTime, sb, "|");
            row.text = sb.append(e.color).toString();
            row.endDate = e.endDate;
            entries.add(row);
        }
    }

}

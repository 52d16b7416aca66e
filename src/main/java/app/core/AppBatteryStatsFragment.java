/*
 * Shows per-app battery usage fetched from a separate stats service, or an error/permission layout
 * when that service cannot be found or bound. The view is built either by setupStatsLayout or by
 * setupPieLayout, and showingError records which one is current. Each refresh goes through
 * bindStatsService, which connects a StatsServiceConnection; refreshIfStale limits this to one
 * rebind per minute unless forced by zeroing lastUpdateTime. A baseline snapshot can be captured
 * and persisted with Java serialization, and sinceMode -1 then asks for figures relative to it.
 */
package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import app.battery.BatteryUtilsKt;

import ccc71.bmw.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lib3c.battery.lib3c_apps_stats;
import lib3c.battery.lib3c_stats_service;
import lib3c.lib3c_root;
import lib3c.ui.install_helper.lib3c_install_helper;
import lib3c.ui.widgets.lib3c_button;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_expandable_list_view;

public class AppBatteryStatsFragment extends BaseFragment implements RefreshListener, View.OnClickListener, AdapterView.OnItemLongClickListener, DropDownListener {

    /**
     * Used as sinceValue whenever sinceMode is -1, so the service is asked for mode 0 while the
     * baseline comparison is active.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Holds 0, 2 or -1. setupStatsLayout maps stored since-preference positions 0, 1 and 2 to
     * these values in that order.
     */
    public int sinceMode = DEFAULT_VALUE; // -1 = compare against the saved baseline
    public int usageType = 1;
    /**
     * Time of the last forced refresh, in the clock of MiscUtils.now(). Setting it to 0 makes the
     * next refreshIfStale rebind.
     */
    public long lastUpdateTime;
    public StatsChartActivity statsDialog;
    /**
     * True while the error/permission layout from setupPieLayout is showing instead of the stats
     * table.
     */
    public boolean showingError = false;
    public String servicePackage;

    @Override
    public final String getHelpUrl() {
        return "https://vendor.example/wp/?p=219";
    }

    @Override
    public final void onShown() {
        // When the error layout is up and a service package is now known, the stats layout is
        // rebuilt and the timer zeroed so the refresh below rebinds. With no package there is
        // nothing to bind, so the method stops here.
        super.onShown();
        if (showingError) {
            if (servicePackage != null) {
                lastUpdateTime = 0;
                setupStatsLayout(null, null);
            } else {
                return;
            }
        }
        refreshIfStale();
    }

    @Override
    public final void reload() {
        bindStatsService(null);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The layout depends on screen metrics, so it is rebuilt for the new configuration and the
        // refresh timer is zeroed to repopulate it.
        setupStatsLayout(null, null);
        updateDetailRows();
        // force refresh
        lastUpdateTime = 0;
        refreshIfStale();

        // An open chart dialog is closed and reopened so it is built again under the new
        // configuration.
        if (statsDialog != null && statsDialog.isShowing()) {
            statsDialog.dismiss();
            showDetailsDialog();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // get view
        servicePackage = ListHelper.getBatteryStatsPackage(getHostContext());
        if (servicePackage != null) {
	        lastUpdateTime = 0;
            setupStatsLayout(inflater, container);
        } else {
	        setupPieLayout(inflater, container);
        }

        // rootView is the view set up by whichever layout method ran above.
        return rootView;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows carry their StatusItem as the view tag. A missing tag or name leaves the long click
        // unconsumed.
        StatusItem app = (StatusItem) view.getTag();
        if (app != null && app.name != null) {
            PackageEntry pkg = new PackageEntry();
            pkg.label = app.stats.name;
            pkg.packageName = app.name;

            ReportHelper.open(this, pkg.toString());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shared layout parameters that setupStatsLayout adjusts in place to match screen density and
     * size.
     */
    public final LinearLayout.LayoutParams fullWidthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    public final LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    public final LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
    public final LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Square cell parameters with a side of cellSize, created anew by each setupStatsLayout call.
     */
    public TableRow.LayoutParams cellParams;
    public int cellSize;

    /**
     * Marks the fragment as showing the error layout. It inflates into the container when both
     * inflater and container are given, and otherwise replaces the current content.
     */
    public final void setupPieLayout(LayoutInflater inflater, ViewGroup container) {
        showingError = true;
        if (inflater != null && container != null) {
            inflateLayout(inflater, container, R.layout.battery_stats_android_p);
        } else {
            setContentLayout(R.layout.battery_stats_android_p);
        }
        // add listener
        lib3c_button buttonMa = rootView.findViewById(R.id.button_usage);
        if (buttonMa != null) {
            buttonMa.setOnClickListener(this);
            // The usage button is hidden on API levels above O_MR1.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) buttonMa.setVisibility(View.GONE);
        }

        buttonMa = rootView.findViewById(R.id.button_grant);
        if (buttonMa != null) {
            buttonMa.setOnClickListener(this);
        }

        // The root button is shown and wired up only on rooted devices. On other devices it keeps
        // its layout visibility.
        if (lib3c_root.rooted) {
            buttonMa = rootView.findViewById(R.id.button_root);
            if (buttonMa != null) {
                buttonMa.setVisibility(View.VISIBLE);
                buttonMa.setOnClickListener(this);
            }
        }

        TextView requiresUsagePermission = rootView.findViewById(R.id.tv_requires_usage);
        // From API level P onward, the requirement text is replaced with its Pie-specific wording.
        if (requiresUsagePermission != null && ScalarHelper.isSdkAtLeast(Build.VERSION_CODES.P)) {
            requiresUsagePermission.setText(R.string.text_requires_usage_permission_pie);
        }
    }

	public final void setupStatsLayout(LayoutInflater inflater, ViewGroup container) {
		// get view
		if (inflater != null && container != null) {
			inflateLayout(inflater, container, R.layout.at_past_stats);
		} else {
			setContentLayout(R.layout.at_past_stats);
		}
		showingError = false;
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		// A base size of 24 at density 2 gives (24 + 6) * 2 = 60 px per cell, with a 3 * 2 = 6 px
		// margin on every side.
		cellSize = (int) ((DisplayUtil.getBaseSize() + 6) * metrics.density);
		cellParams = new TableRow.LayoutParams(cellSize, cellSize);
		int margin = (int) (metrics.density * 3);
		cellParams.setMargins(margin, margin, margin, margin);
		cellParams.gravity = Gravity.CENTER;

		// Small screens get tighter margins. At density 2, marginParams starts 10 px from the left
		// there, against 40 px otherwise.
		if (PowerUtil.isSmallScreen(getHostContext())) {
			marginParams.setMargins((int) (5 * metrics.density), (int) (1 * metrics.density),
					(int) (1 * metrics.density), (int) (1 * metrics.density));
			wrapParams.setMargins((int) (2 * metrics.density), 0,
					(int) (2 * metrics.density), 0);
		} else {
			marginParams.setMargins((int) (20 * metrics.density), (int) (5 * metrics.density),
					(int) (5 * metrics.density), (int) (5 * metrics.density));
			wrapParams.setMargins((int) (5 * metrics.density), 0,
					(int) (5 * metrics.density), 0);
		}
		wrapParams.gravity = Gravity.CENTER_VERTICAL;
		weightParams.gravity = Gravity.CENTER_VERTICAL;
		fullWidthParams.rightMargin = 5;
		fullWidthParams.leftMargin = 0;

		// Any stored value other than 0, 1 or 2 leaves sinceMode unchanged. The dropdown below is
		// still set to the raw stored position.
		int defaultValue = DisplayUtil.getInt(0, "ui.stats.since");
		switch (defaultValue) {
			case 0:
				sinceMode = 0;
				break;
			case 1:
				sinceMode = 2;
				break;
			case 2:
				sinceMode = -1;
				break;
		}

		// Stored usage positions 1 and 2 map to usageType 2 and 3. Every other value, 0 included,
		// maps to 1.
		int defaultUsage = DisplayUtil.getInt(1, "ui.stats.type");
		switch (defaultUsage) {
			case 1:
				usageType = 2;
				break;
			case 2:
				usageType = 3;
				break;
			default:
				usageType = 1;
				break;
		}

		// add listener
		AppCompatImageButton button = rootView.findViewById(R.id.button_reset);
		if (button != null) {
			button.setOnClickListener(this);
			// The reset button shows a cancel icon while a baseline comparison is active, and an
			// accept icon otherwise.
			if (sinceMode == -1) {
				if (DisplayUtil.isLightTheme()) {
					button.setImageResource(R.drawable.navigation_cancel_light);
				} else {
					button.setImageResource(R.drawable.navigation_cancel);
				}
			} else {
				if (DisplayUtil.isLightTheme()) {
					button.setImageResource(R.drawable.ic_action_accept_light);
				} else {
					button.setImageResource(R.drawable.ic_action_accept);
				}
			}
		}

		// drop down lists
		lib3c_drop_down dropdown = rootView.findViewById(R.id.stat_type);
		if (dropdown != null) {
			dropdown.setEntries(getResources().getStringArray(R.array.stats_types_entries));
			dropdown.setSelected(defaultValue);
			dropdown.setOnItemSelectedListener(this);
		}
		dropdown = rootView.findViewById(R.id.usage_type);
		if (dropdown != null) {
			dropdown.setEntries(getResources().getStringArray(R.array.usage_types_entries));
			dropdown.setSelected(defaultUsage);
			dropdown.setOnItemSelectedListener(this);
		}
	}

	public lib3c_apps_stats stats;
	/**
	 * Reference snapshot for the baseline comparison, persisted as "stats.refs" through
	 * saveBaseline.
	 */
	public lib3c_apps_stats baselineStats;
	public lib3c_apps_stats pieStats;
	/**
	 * Span of the current stats in milliseconds. showDetailsDialog converts it to seconds for the
	 * chart.
	 */
	public double durationMs;
	public long timestamp;
	public int sinceValue;
	
	@Override
	public final void onItemSelected(lib3c_drop_down parent, int pos) {
		int id = parent.getId();
		if (id == R.id.stat_type) {
			final AppCompatImageButton button = rootView.findViewById(R.id.button_reset);
			// Positions 0 and 1 rebind only when the mode actually changes.
			switch (pos) {
				case 0:
					if (sinceMode != 0) {
						sinceMode = 0;
						bindStatsService(null);
					}
					break;
				case 1:
					if (sinceMode != 2) {
						sinceMode = 2;
						bindStatsService(null);
					}
					break;
				case 2: // compare against saved baseline
					// With both snapshots present, an outdated baseline is dropped first. The mode
					// still becomes -1 either way.
					if (baselineStats != null && stats != null) {
						dropStaleBaseline();
						sinceMode = -1;
						bindStatsService(null);
					} else if (baselineStats == null && stats != null) {
						// Without a baseline, the current stats can serve as one only when they
						// were loaded with sinceMode 0 and usageType 3. Otherwise those settings
						// are applied and the load runs with a BaselineCallback holding the button
						// and the previous usage type.
						if (sinceMode != 0 || usageType != 3) {
							final int oldUsageType = usageType;
							sinceMode = 0;
							usageType = 3;
							bindStatsService(new BaselineCallback(this, button, oldUsageType));
						} else {
							baselineStats = stats;
							saveBaseline();
							sinceMode = -1;
							if (button != null) {
								if (DisplayUtil.isLightTheme()) {
									button.setImageResource(R.drawable.navigation_cancel_light);
								} else {
									button.setImageResource(R.drawable.navigation_cancel);
								}
							}
							bindStatsService(null);
						}
					} else {
						bindStatsService(null);
					}
					break;
			}
			// The raw dropdown position is stored, which is the form setupStatsLayout maps back
			// when it restores the selection.
			DisplayUtil.putInt(pos, "ui.stats.since");
		} else if (id == R.id.usage_type) {
			// Unlike the since dropdown, every usage selection triggers a rebind, even when the
			// type is unchanged.
			switch (pos) {
				case 0:
					if (usageType != 1) {
						usageType = 1;
					}
					break;
				case 1:
					if (usageType != 2) {
						usageType = 2;
					}
					break;
				case 2:
					if (usageType != 3) {
						usageType = 3;
					}
					break;
			}
			DisplayUtil.putInt(pos, "ui.stats.type");
			bindStatsService(null);
		}
        updateDetailRows();
	}

	/**
	 * A baseline whose batteryTime or totalTime exceeds the current snapshot's value cannot come
	 * before it, so it is discarded. For example, a baseline totalTime of 5000 against a current
	 * 3000 clears it.
	 */
	public final void dropStaleBaseline() {
		/* drop old diff state if new one is older */
		if (baselineStats != null && stats != null && baselineStats.batteryTime > stats.batteryTime) {
			baselineStats = null;
		}
		if (baselineStats != null && stats != null && baselineStats.totalTime > stats.totalTime) {
			baselineStats = null;
		}
	}
	
	public final void saveBaseline() {
		saveStats(getHostContext(), "stats", baselineStats);
	}
	
	/**
	 * Writes the snapshot to "<dataDir>/<prefix>.refs". A null snapshot deletes that file instead,
	 * which is how clearing the baseline removes it from disk. Write failures are only logged.
	 */
	public static void saveStats(Context context, final String prefix, final lib3c_apps_stats stats) {
		String fileName = context.getApplicationInfo().dataDir + "/" + prefix + ".refs";

		if (stats == null) {
			new File(fileName).delete();
			return;
		}

		try (FileOutputStream fileOut = new FileOutputStream(fileName);
				ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
			out.writeObject(stats);
		} catch (IOException ie) {
			Log.e("3c.app.bm", "Failed to save battery stats reference", ie);
		}
	}
	
	/**
	 * Reads the snapshot written by saveStats for the same prefix. A missing file yields null, and
	 * any read or cast failure deletes the file and also yields null.
	 */
	public final lib3c_apps_stats loadStats(String prefix) {
		lib3c_apps_stats ret = null;
		String fileName = getHostContext().getApplicationInfo().dataDir + "/" + prefix + ".refs";
		if (new File(fileName).exists()) {
			try (FileInputStream fileIn = new FileInputStream(fileName);
					ObjectInputStream in = new ObjectInputStream(fileIn)) {
				ret = (lib3c_apps_stats) in.readObject();
			} catch (Exception e) {
				new File(fileName).delete();
			}
		}
		return ret;
	}

	public final void bindStatsService(final LoadCallback callback) {
		// Nothing is bound before a view exists.
		if (rootView == null)
			return;
		// add progress
		View indicator = rootView.findViewById(R.id.progress_indicator);
		if (indicator != null) {
			indicator.setVisibility(View.VISIBLE);
		}
		lib3c_expandable_list_view listView = rootView.findViewById(R.id.stat_table);
		if (listView != null) {
			// Clearing the adapter empties the table until the connection supplies new data.
			listView.setAdapter((ExpandableListAdapter)null);
		}
		// The baseline mode -1 is not passed on; the service is asked for mode 0 instead.
		if (sinceMode != -1) {
			sinceValue = sinceMode;
		} else {
			sinceValue = DEFAULT_VALUE;
		}
		
		Log.w("3c.app.bm", "Connecting to app stats service with stats " + sinceMode + " / " + sinceValue + " / " + usageType + " / " + (baselineStats != null));
		// The connection receives this fragment and the optional callback that runs after loading.
		StatsServiceConnection mConnection = new StatsServiceConnection(this, callback);
		// A missing package or a failed bind switches to the error layout, which also sets
		// showingError.
		if (servicePackage == null ||
				!DisplayUtil.bindService(getHostContext(), new Intent().setComponent(new ComponentName(servicePackage, lib3c_stats_service.class.getName())), mConnection)) {
			// failed to bind
			Log.w("3c.app.bm", "Failed to bind to app stats service named " + servicePackage + " / " + lib3c_stats_service.class.getName());
			setupPieLayout(null, null);
		}
	}

	@Override
	public final void refreshIfStale() {
		long now = MiscUtils.now();
		// Refreshes at most once every 60000 ms (one minute) while stats are loaded. For example,
		// with the last update at 100000 and now at 150000, the difference of 50000 is within the
		// limit and nothing happens.
		if (now - lastUpdateTime <= 60000 && stats != null)
			return;
		
		lastUpdateTime = now;
		updateDetailRows();

		bindStatsService(null);
	}
	
	public boolean loaded = false;

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		// Tapping any of these values flips the stored unit preference and reloads so the table
		// shows the other unit.
		if (id == R.id.battery_pt || id == R.id.screen_on_pt || id == R.id.wifi_on_pt || id == R.id.bt_on_pt) {
			BatteryUiUtils.savePreferMa(!BatteryUiUtils.isPreferMa());
			bindStatsService(null);
		} else if (id == R.id.button_grant) {
			try {
				// If the usage access settings screen cannot be opened, a "not available" dialog
				// is shown instead.
				startActivity(new android.content.Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS));
			} catch (Exception e) {
				new PermissionDialog((Activity) getActivity(), R.string.text_not_available, (DialogCallback) null);
			}
		} else if (id == R.id.button_root) {
			try {
	            Intent installer = new Intent(getActivity(), lib3c_install_helper.class);
	            installer.putExtra("ccc71.at.APK_INSTALL", true);
	            // Request code 20 is handled in onActivityResult.
	            startActivityForResult(installer, 20);
			} catch (Exception e) {
				Log.e("3c.widgets", "Failed to start System APK installer activity");
			}
		} else if (id == R.id.button_usage) {
			BatteryUtilsKt.openBatteryStats(getActivity());
		} else if (id == R.id.button_reset) {
			final AppCompatImageButton button = (AppCompatImageButton) view;
			// An existing baseline is cleared and its file deleted, because saveStats deletes on
			// null. If the since dropdown was on position 2, it falls back to position 0.
			if (baselineStats != null) {
				baselineStats = null;
				if (DisplayUtil.isLightTheme()) {
					button.setImageResource(R.drawable.ic_action_accept_light);
				} else {
					button.setImageResource(R.drawable.ic_action_accept);
				}
				saveBaseline();
				lib3c_drop_down dropdown = rootView.findViewById(R.id.stat_type);
				if (dropdown.getSelected() == 2) {
					dropdown.setSelected(0);
					sinceMode = 0;
				}
				bindStatsService(null);
				DisplayUtil.putInt(dropdown.getSelected(), "ui.stats.since");
			} else {
				// Without a baseline, the last since entry is selected. If the loaded stats are
				// not from mode 0, they are reloaded in that mode with a LoadListener holding the
				// button; otherwise the current stats become the baseline right away.
				lib3c_drop_down dropdown = rootView.findViewById(R.id.stat_type);
				if (dropdown != null) {
					dropdown.setSelected(dropdown.getEntries().length-1);
				}
				if (sinceMode != 0) {
					sinceMode = 0;
					bindStatsService(new LoadListener(this, button));
				} else {
					baselineStats = stats;
					saveBaseline();
					sinceMode = -1;
					if (DisplayUtil.isLightTheme()) {
						button.setImageResource(R.drawable.navigation_cancel_light);
					} else {
						button.setImageResource(R.drawable.navigation_cancel);
					}
					bindStatsService(null);
				}
				// Position 2 is stored in both cases, so the baseline selection is restored next
				// time.
				DisplayUtil.putInt(2, "ui.stats.since");
			}
		} else if (id == R.id.stat_row_3) {
			showDetailsDialog();
        } else if (id == R.id.stat_row_1 || id == R.id.stat_row_2 || id == R.id.stat_row_4 || id == R.id.stat_row_5 || id == R.id.up_down_arrow1) {
        	// The stored flag becomes true when row 2 is currently hidden, so each tap flips the
        	// expanded state.
        	DisplayUtil.putBooleanPref("uiStatsDetails", rootView.findViewById(R.id.stat_row_2).getVisibility() != View.VISIBLE);
		    updateDetailRows();
        }
	}
	
	public final void showDetailsDialog() {
		if (stats == null)
			return;

		// compute screen values
		lib3c_apps_stats screen = null;
		// The second data set is the baseline in mode -1, pieStats in mode 2 on API level Q and
		// above, and null otherwise.
		if (sinceMode == -1) {
			screen = baselineStats;
		} else if (ScalarHelper.isSdkAtLeast(Build.VERSION_CODES.Q) && sinceMode == 2) {
			screen = pieStats;
		}
		// The duration is passed in seconds divided by the stats scale. For example, 120000 ms with
		// divisor 1 gives 120.
		statsDialog = new StatsChartActivity(getActivity(), stats, screen, durationMs / 1000 / stats.scale);
		statsDialog.show();
		// The dismiss listener receives this fragment.
		statsDialog.setOnDismissListener(new StatsDialogDismissListener(this));
	}

    public final void updateDetailRows() {
    	// Any exception while finding or updating these views is ignored, which leaves the rows in
    	// their previous state.
    	try {
		    View row0 = rootView.findViewById(R.id.stat_row_1);
		    View row = rootView.findViewById(R.id.stat_row_2);
		    View row2 = rootView.findViewById(R.id.stat_row_3);
		    View row3 = rootView.findViewById(R.id.stat_row_4);
		    View row4 = rootView.findViewById(R.id.stat_row_5);

		    if (row != null && row0 != null) {
			    AppCompatImageView closeView = rootView.findViewById(R.id.up_down_arrow1);
			    // Expanded is the default. It shows rows 2 to 4, while row 5 stays hidden in both
			    // states.
			    if (DisplayUtil.getPrefs().getBoolean("uiStatsDetails", true)) {
				    row.setVisibility(View.VISIBLE);
                    row2.setVisibility(View.VISIBLE);
                    row3.setVisibility(View.VISIBLE);
                    row4.setVisibility(View.GONE);
                    closeView.setImageResource(DisplayUtil.isLightTheme() ? R.drawable.ic_selector_expanded_light : R.drawable.ic_selector_expanded);
                    closeView.setContentDescription(getString(R.string.text_hide_item));
			    } else {
				    row.setVisibility(View.GONE);
                    row2.setVisibility(View.GONE);
                    row3.setVisibility(View.GONE);
                    row4.setVisibility(View.GONE);
                    closeView.setImageResource(DisplayUtil.isLightTheme() ? R.drawable.ic_selector_collapsed_light : R.drawable.ic_selector_collapsed);
                    closeView.setContentDescription(getString(R.string.show));
			    }
			    row0.setOnClickListener(this);
			    row.setOnClickListener(this);
			    row2.setOnClickListener(this);
			    row3.setOnClickListener(this);
			    row4.setOnClickListener(this);
			    closeView.setOnClickListener(this);

			    closeView = rootView.findViewById(R.id.up_down_screen_arrow1);
			    closeView.setImageResource(DisplayUtil.isLightTheme() ? R.drawable.action_search_light : R.drawable.action_search);

                // The row container, chart and details are asked to lay out again so they adapt to
                // the changed row visibility.
                row.getParent().requestLayout();
			    rootView.findViewById(R.id.circle_chart).requestLayout();
			    rootView.findViewById(R.id.stats_details).requestLayout();
		    }
	    } catch (Exception e) {
    		// ignore
	    }
    }

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A result code of 0 (RESULT_CANCELED) from the installer, while the install helper is
		// still active, starts the install step.
		if (requestCode == 20) {
			// system app install results
			if (resultCode == 0 && lib3c_install_helper.isActive())
				lib3c_install_helper.install(getActivity());
		} else if (requestCode == 1001) {
			// On a non-zero result, a "reboot" action offers a reboot button. Any other action
			// rebuilds the stats layout and rebinds.
			if (resultCode != 0 && lib3c_install_helper.isActive()) {
				if (data != null && "reboot".equals(data.getAction())) {
					AlertBuilder builder = new AlertBuilder(getActivity());
					builder.message(R.string.text_all_succeeded_reboot);
					builder.icon(R.drawable.clear);
					builder.positiveButton(android.R.string.ok, null);
					builder.neutralButton(R.string.easy_reboot_title, new ClickListener(2, this));
					builder.show();
				} else {
					setupStatsLayout(null, null);
					bindStatsService(null);
				}
			} else if (resultCode == 0 && lib3c_install_helper.isActive()) {
				lib3c_install_helper.install(getActivity());
			}
		} else if (requestCode == 100) {
			// After one of these four actions, the sections are added again and the stats
			// reloaded, unless the host is closing.
			if (resultCode != 0 && data != null) {
				String action = data.getAction();
				if ("uninstall".equals(action) ||
						"reset".equals(action) ||
						"move".equals(action) ||
						"backup".equals(action)) {
					if (isClosing())
						return;
					addSection("backups");
					addSection("apps");
					addSection("easy");
					addSection("event");
					bindStatsService(null);
				}
			}
		}
	}
}

/*
 * Runs one of three background jobs chosen by the constructor used, then applies the result on
 * completion. Mode 0 inserts a marker and may show a toast; mode 1 loads all batteries and builds
 * a comparison table in a BatteriesFragment; mode 2 computes a battery estimate and an average
 * from the cached history for a BatteryPopupFragment. doInBackground stores its results in the
 * shared fields data, count and total, and onPostExecute reads them back. So each mode gives those
 * fields its own meaning. UI work in onPostExecute is skipped once the target fragment reports
 * itself detached.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import ccc71.at.receivers.phone.at_mA_receiver;
import ccc71.bmw.R;

import java.util.ArrayList;

import lib3c.ui.widgets.lib3c_button;
import lib3c.ui.widgets.lib3c_text_view;

public final class ChartHolder extends AsyncTaskBase {

		// 0: add a marker, 1: load and show batteries, 2: averages from the history
		public final int mode;
		/**
		 * Holds a Context in mode 0, a BatteriesFragment in mode 1 and a BatteryPopupFragment in
		 * mode 2; both callbacks cast it by mode.
		 */
		public final Object target;
		
		/**
		 * The first argument is stored in count and the second in total. doInBackground then
		 * passes count and total, in that order, as the second and fourth arguments of
		 * ListHelper.insertMarker.
		 */
		public ChartHolder(int total, int count, Context context, String coloring) {
			mode = 0;
			
			this.target = context;
			this.data = coloring;
			this.count = total;
			this.total = count;
		}

		
		/**
		 * count, total and data are filled later by doInBackground from the battery database.
		 */
		public ChartHolder(BatteriesFragment batteries) {
			mode = 1;
			target = batteries;
		}

		
		/**
		 * count and total start at zero because mode 2 uses them as accumulators for the history
		 * average.
		 */
		public ChartHolder(BatteryPopupFragment batteryPopupFragment) {
			mode = 2;
			target = batteryPopupFragment;
			count = 0;
			total = 0;
		}

		
		/**
		 * Field initializers run before any constructor body, so the values set in the
		 * constructors are not reset here. data is the coloring String in mode 0, a Battery[] in
		 * mode 1 and a BatteryEstimate in mode 2.
		 */
		public Object data = null;
		/**
		 * Mode 0 holds a marker value, mode 1 holds the number of batteries loaded, and mode 2
		 * holds the number of history transitions counted.
		 */
		public int count = 0;
		/**
		 * Mode 0 holds a marker value, mode 1 holds the current battery id, and mode 2 holds the
		 * summed amounts and then their integer average.
		 */
		public int total = 0;
		/**
		 * Always returns null; results are handed to onPostExecute through the fields, not through
		 * the return value.
		 */
		@Override
		public final Object doInBackground(Object... args) {
			switch (mode) {
			case 0:
				ListHelper.insertMarker((Context) target, count, (String) data, total, null);
	        	break;
			case 1:
				BatteriesFragment fragment = (BatteriesFragment) target;
				// The database is opened only to read the battery list and is closed before the
				// per-battery estimate is computed.
				BatteryDb db = new BatteryDb(fragment.getContext(), 1);
				data = db.getBatteries();
				count = ((Battery[]) data).length;
	    		// total is reused here as the id of the battery in use; the loop below and the
	    		// delete column in onPostExecute both compare against it.
	    		total = BatteryDb.getCurrentBattery();
				db.close();
				for (int i=0; i<count; i++) {
					// Only the battery in use gets an estimate, computed from the fragment's
					// current charge counter and voltage; the loop stops at the first id match,
					// and all other batteries keep their stored estimate field.
					if (((Battery[]) data)[i].id == total) {
						((Battery[]) data)[i].estimate = BatteryStats.getEstimation(fragment.getContext(), fragment.batteryInfo.chargeCounter, fragment.batteryInfo.voltage);
						break;
					}
				}
				// Runs on the background thread, before onPostExecute builds the table from the
				// same fields.
				fragment.onBatteriesLoaded(this);
				break;
			default:
				BatteryPopupFragment batteryPopupFragment = (BatteryPopupFragment) target;
				
				// The estimate is stored whether or not history is available, because
				// onPostExecute always uses it for the charge and discharge times.
				data = BatteryStats.getEstimation(batteryPopupFragment.getContext(), batteryPopupFragment.batteryInfo.chargeCounter, batteryPopupFragment.batteryInfo.voltage);
			
				if (batteryPopupFragment.historyRef != null) {
					// Nothing is counted when the popup has no history reference, or the cache is
					// null or empty, so count and total stay 0.
					ArrayList<HistoryEntry> hist = BatteryHistoryStore.cachedHistory;
					if (hist != null) {
						final int entries = hist.size();
		
						if (entries > 0) {
							// Seeding with the first entry's id means a transition is only
							// detected once a later entry carries a different battery id.
							int currentId = hist.get(0).batteryId;
		
							for (int i = 0; i < entries; i++) {
								HistoryEntry entry = hist.get(i);
								// At each id change, the charging flag of that entry is taken, and
								// the inner loop walks forward while entries keep that flag.
								if (currentId != entry.batteryId) {
									currentId = entry.batteryId;
									boolean charging = entry.charging;
									// look for first non charge
									while (i < entries && charging == entry.charging) {
										// The amount of the entry before the one fetched next; it
										// is what gets added when a counted transition is found.
										int oldAmount = entry.amount;

										// This post-increment advances the outer loop's index too,
										// so entries consumed here are not revisited by the for
										// loop.
										entry = hist.get(i++);
										if (currentId == entry.batteryId) {
											continue;
										}
										currentId = entry.batteryId;
		
										// A transition is counted only when the newly met id's
										// entry has state 0 and is charging. For example, with
										// amounts -300 and -500 counted, count becomes 2 and total
										// becomes -800.
										if (entry.state == 0 && entry.charging) {
											count ++;
											total += oldAmount;
										}
									}
								}
							}
							
							// average
							if (count != 0) {
								// Integer division truncates: -800 over 2 gives -400, and -801
								// over 2 gives -400 as well. With count 0, total stays 0.
								total /= count;
							}
						}
					}
				}
				
				break;
			}
			return null;
		}
		
		/**
		 * Dispatches on the same mode as doInBackground and reads the fields it filled.
		 */
		@Override
		public final void onPostExecute(Object result) {
			switch (mode) {
			case 0:
				Context context = (Context) target;
				// The toast is shown unless the markers-notification preference was explicitly set
				// to false, since the default is true.
				if (AppPaths.getPreferences().getBoolean(context.getString(R.string.PREFSKEY_MARKERS_NOTIF), true)) {
					ToastUtils.showToast(context, R.string.text_marker_added);
				}
	        	break;
			case 1:
				BatteriesFragment fragment = (BatteriesFragment) target;
				if (!fragment.isFragmentDetached()) {
					// A single battery gets its own layout; the count == 1 branch at the end then
					// lays out the horizontal scroller.
					fragment.setContentLayout(count == 1 ? R.layout.at_battery_compare_single : R.layout.at_battery_compare);
					fragment.updating = false;
					
					Context ctx = fragment.getActivity();
					// The table is taken as the parent of the names row; each loop pass below
					// appends one cell to every row, forming one column per battery.
					TableLayout table = (TableLayout) fragment.rootView.findViewById(R.id.battery_names).getParent();
					// Converts 5 dp to pixels; at density 2.0 this is 10 px of side margin per
					// cell.
					int margin = (int) (5 * ctx.getResources().getDisplayMetrics().density);
		
					for (int i=0; i<count; i++) {
		        		// Battery i fills table column i+1, so only columns from 1 up are made
		        		// stretchable and shrinkable.
		        		table.setColumnStretchable(i+1, true);
		        		table.setColumnShrinkable(i+1, true);
		        		TableRow row = (TableRow) fragment.rootView.findViewById(R.id.battery_names);
		        		
		        		lib3c_text_view text = new lib3c_text_view(ctx);
		    			text.setText(((Battery[])data)[i].name);
		    			if (((Battery[])data)[i].color != 0)
		    				text.setTextColor(((Battery[])data)[i].color);
		    			text.setGravity(Gravity.CENTER);
		    			row.addView(text);
		    			TableRow.LayoutParams lparams = (TableRow.LayoutParams) text.getLayoutParams();
		    			lparams.setMargins(margin, 0, margin, 0);
		        		
		        		row = (TableRow) fragment.rootView.findViewById(R.id.battery_ac_charge_est);
		        		text = new lib3c_text_view(ctx);
		        		if (((Battery[])data)[i].estimate != null) {
		        			// With an intercept of 50, 100*3600F/50 gives 7200, which is passed to
		        			// formatDuration. Float division by 0 gives Infinity, and its cast to
		        			// long yields Long.MAX_VALUE.
		        			text.setText(FormatUtils.formatDuration((long)( 100*3600F/((Battery[])data)[i].estimate.intercept)));
		        		}
		        		else {
		        			text.setText("n/a");
		        		}
		    			text.setGravity(Gravity.CENTER);
		        		row.addView(text);
		    			lparams = (TableRow.LayoutParams) text.getLayoutParams();
		    			lparams.setMargins(margin, 0, margin, 0);
		
		        		row = (TableRow) fragment.rootView.findViewById(R.id.battery_usb_charge_est);
		        		text = new lib3c_text_view(ctx);
		            	// Same conversion as the AC row but using the estimate's slope, for
		            	// example 100*3600F/25 gives 14400.
		            	if (((Battery[])data)[i].estimate != null) 
		            		text.setText(FormatUtils.formatDuration((long)( 100*3600F/((Battery[])data)[i].estimate.slope)));
		        		else
		        			text.setText("n/a");
		        		text.setGravity(Gravity.CENTER);
		        		row.addView(text);
		    			lparams = (TableRow.LayoutParams) text.getLayoutParams();
		    			lparams.setMargins(margin, 0, margin, 0);

		            	row = (TableRow) fragment.rootView.findViewById(R.id.battery_discharge_est);
		            	text = new lib3c_text_view(ctx);
		            	// Same conversion using the estimate's variance field.
		            	if (((Battery[])data)[i].estimate != null) 
		            		text.setText(FormatUtils.formatDuration((long)( 100* 3600F/((Battery[])data)[i].estimate.variance)));
		        		else
		        			text.setText("n/a");
		        		text.setGravity(Gravity.CENTER);
		            	row.addView(text);
		    			lparams = (TableRow.LayoutParams) text.getLayoutParams();
		    			lparams.setMargins(margin, 0, margin, 0);
		        		
		        		row = (TableRow) fragment.rootView.findViewById(R.id.battery_volt);
		    			text = new lib3c_text_view(ctx);
		    			text.setText(((Battery[])data)[i].minVoltage + " - " + ((Battery[])data)[i].maxVoltage);
		    			text.setGravity(Gravity.CENTER);
		        		row.addView(text);
		    			lparams = (TableRow.LayoutParams) text.getLayoutParams();
		    			lparams.setMargins(margin, 0, margin, 0);
		        		
		        		row = (TableRow) fragment.rootView.findViewById(R.id.battery_use);
		    			text = new lib3c_text_view(ctx);
		    			if (((Battery[])data)[i].disOff != 0 && 
		    				((Battery[])data)[i].disOn != 0) {
		    				StringBuilder txt = new StringBuilder();
		    				// Both rates are known to be non-zero here, so neither division can
		    				// fail; a disOn of -10000 gives 3600.
		    				FormatPatterns.appendDuration(-36000000/((Battery[])data)[i].disOn, txt, " - ");
		    				txt.append(FormatUtils.formatDuration(-36000000/((Battery[])data)[i].disOff));
		    				text.setText(txt.toString());
		    			}
		    			else {
		    				text.setText("n/a");
		    			}
		    			text.setGravity(Gravity.CENTER);
		        		row.addView(text);
		    			lparams = (TableRow.LayoutParams) text.getLayoutParams();
		    			lparams.setMargins(margin, 0, margin, 0);
		        		
		        		row = (TableRow) fragment.rootView.findViewById(R.id.battery_percent);
		    			text = new lib3c_text_view(ctx);
		    			text.setText(((Battery[])data)[i].minPercent + " - " + ((Battery[])data)[i].maxPercent);
		    			text.setGravity(Gravity.CENTER);
		        		row.addView(text);
		    			lparams = (TableRow.LayoutParams) text.getLayoutParams();
		    			lparams.setMargins(margin, 0, margin, 0);
		
		        		row = (TableRow) fragment.rootView.findViewById(R.id.battery_charged);
		    			text = new lib3c_text_view(ctx);
		    			// When the receiver is available, mAh are derived from the percent total.
		    			// For example, a totalPercent of 250 with a capacity of 3000 gives 7500
		    			// mAh.
		    			if (at_mA_receiver.isAvailable(fragment.getContext())) {
		    				text.setText(((Battery[])data)[i].totalPercent * ((Battery[])data)[i].capacity / 100L + 
		    						" mAh\n" + ((Battery[])data)[i].totalPercent + "% (x" + ((Battery[])data)[i].totalCycles+")");
		    			}
		    			else {
		        			// Otherwise the percent is derived from mAh: a totalMah of 6000 over a
		        			// capacity of 3000 gives 200%.
		        			long percentage = ((Battery[])data)[i].totalMah * 100L / (((Battery[])data)[i].capacity);
		    				text.setText(((Battery[])data)[i].totalMah + " mAh\n" + percentage + "% (x" + ((Battery[])data)[i].totalCycles+")");
		    			}
		    			text.setGravity(Gravity.CENTER);
		        		row.addView(text, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    			lparams = (TableRow.LayoutParams) text.getLayoutParams();
		    			lparams.setMargins(margin, 0, margin, 0);
		
		        		row = (TableRow) fragment.rootView.findViewById(R.id.battery_used);
		    			text = new lib3c_text_view(ctx);
		    			// Sets the start-plus-end text first; the branch below may keep or replace
		    			// it.
		    			if (((Battery[])data)[i].lastUseStart.getTime() != 0 && ((Battery[])data)[i].lastUseEnd.getTime() != 0) {
			    			text.setText(
			    					FormatUtils.formatDateTime(ctx, ((Battery[])data)[i].lastUseStart) +
			    					"\n" +
			    					FormatUtils.formatDateTime(ctx, ((Battery[])data)[i].lastUseEnd));
		    			}
		    			// Middle plus end is shown when both are non-zero. Otherwise the start
		    			// plus end set just above stays, else start alone, then end alone, then
		    			// middle alone is shown, and if none of them is set the text is blank.
		    			if (((Battery[])data)[i].useStart == null || ((Battery[])data)[i].useStart.getTime() == 0 || ((Battery[])data)[i].lastUseEnd.getTime() == 0) {
		        			if (((Battery[])data)[i].lastUseStart.getTime() != 0 && ((Battery[])data)[i].lastUseEnd.getTime() != 0) {
		        				// the start..end text set above stays
		        			}
		        			else if (((Battery[])data)[i].lastUseStart.getTime() != 0) {
					    		text.setText(
				    					FormatUtils.formatDateTime(ctx, ((Battery[])data)[i].lastUseStart) +
				    					"\n-");
					    	}
					    	else if (((Battery[])data)[i].lastUseEnd.getTime() != 0) {
					    		text.setText(
				    					"-\n" +
				    					FormatUtils.formatDateTime(ctx, ((Battery[])data)[i].lastUseEnd));
					    	} 
					    	else if (((Battery[])data)[i].useStart != null && ((Battery[])data)[i].useStart.getTime() != 0) {
					    		text.setText(
					    				FormatUtils.formatDateTime(ctx, ((Battery[])data)[i].useStart) +
				    					"\n-");
					    	} else {
					    		text.setText(null);
					    	}
		    			} else {
		    				text.setText(
			    					FormatUtils.formatDateTime(ctx, ((Battery[])data)[i].useStart) +
			    					"\n" +
			    					FormatUtils.formatDateTime(ctx, ((Battery[])data)[i].lastUseEnd));
		    			}
		    			text.setGravity(Gravity.CENTER);
		    			// Unlike the other cells, this one is added with explicit wrap-content
		    			// TableRow params before its margins are set.
		    			row.addView(text, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		    			lparams = (TableRow.LayoutParams) text.getLayoutParams();
		    			lparams.setMargins(margin, 0, margin, 0);
		
		        		row = (TableRow) fragment.rootView.findViewById(R.id.battery_originals);
		    			text = new lib3c_text_view(ctx);
		    			text.setText(String.valueOf(((Battery[])data)[i].originalMah));
		    			text.setGravity(Gravity.CENTER);
		        		row.addView(text);
		    			lparams = (TableRow.LayoutParams) text.getLayoutParams();
		    			lparams.setMargins(margin, 0, margin, 0);
		        		
		        		row = (TableRow) fragment.rootView.findViewById(R.id.battery_in_use);
		    			text = new lib3c_text_view(ctx);
		    			text.setText(String.valueOf(((Battery[])data)[i].capacity));
		    			text.setGravity(Gravity.CENTER);
		        		row.addView(text);
		    			lparams = (TableRow.LayoutParams) text.getLayoutParams();
		    			lparams.setMargins(margin, 0, margin, 0);
		        		
		        		row = (TableRow) fragment.rootView.findViewById(R.id.battery_measured);
		    			text = new lib3c_text_view(ctx);
		    			text.setText(String.valueOf(((Battery[])data)[i].measured));
		    			text.setGravity(Gravity.CENTER);
		        		row.addView(text);
		    			lparams = (TableRow.LayoutParams) text.getLayoutParams();
		    			lparams.setMargins(margin, 0, margin, 0);
		    			
		    			row = (TableRow) fragment.rootView.findViewById(R.id.battery_precision);
		    			text = new lib3c_text_view(ctx);
		    			text.setText("±" + ((Battery[])data)[i].precision + "%");
		    			text.setGravity(Gravity.CENTER);
		        		row.addView(text);
		    			lparams = (TableRow.LayoutParams) text.getLayoutParams();
		    			lparams.setMargins(margin, 0, margin, 0);
		        		
		        		row = (TableRow) fragment.rootView.findViewById(R.id.battery_edit);

		        		lib3c_button button = new lib3c_button(ctx);
		        		button.setText(R.string.text_battery_edit);
		        		// The battery id becomes the view id, so the shared listener can tell
		        		// which battery a button belongs to.
		        		button.setId(((Battery[])data)[i].id);
		        		// The edit button passes 0 to BatteryButtonListener and the delete button
		        		// passes 1, each with this task.
		        		button.setOnClickListener(new BatteryButtonListener(this, 0));
		    			button.setGravity(Gravity.CENTER);
		        		row.addView(button);
		        		
		        		row = (TableRow) fragment.rootView.findViewById(R.id.battery_delete);
		        		// The battery in use gets a grey label instead of a delete button.
		        		if (((Battery[])data)[i].id == total) {
		        			text = new lib3c_text_view(ctx); 
		            		text.setText(R.string.text_battery_in_use);
		            		text.setTextColor(Color.LTGRAY);
		            		text.setGravity(Gravity.CENTER);
		            		row.addView(text);
		            		// Safe to skip the rest of the pass, because the delete cell is the
		            		// last one filled for each battery.
		            		continue;
		            	}
		            		
		        		button = new lib3c_button(ctx);
		        		button.setText(R.string.text_delete);
		        		button.setId(((Battery[])data)[i].id);
		        		button.setOnClickListener(new BatteryButtonListener(this, 1));
		    			button.setGravity(Gravity.CENTER);
		        		row.addView(button);
					}
		        	
		        	// The community-compare button exists only in some layouts, hence the null
		        	// check.
		        	Button button = (Button)fragment.rootView.findViewById(R.id.battery_compare_community);
		        	if (button != null) {
			    		button.setOnClickListener(new TaskClickListener(0, this, ctx));
		        	}
		    		
		    		AdsHelper.updateAds(ctx, (ViewGroup) fragment.rootView.findViewById(R.id.layoutMainNoAds));
		    		
		    		// Only the single-battery layout gets this scroller treatment; a missing
		    		// scroller is skipped.
		    		if (count == 1) {
			    		final HorizontalScrollView sv = (HorizontalScrollView)fragment.rootView.findViewById(R.id.hsv_table);
			    		if (sv != null) {
			    			sv.requestLayout();
			    			final Handler handler = new Handler();
			
			    			// The Handler binds to the looper of the thread running this callback,
			    			// and the runnable fires about 205 ms later on that thread.
			    			handler.postDelayed(new MultiTaskRunnable(19, sv), 205);
			    		}
		    		}
				}
				break;
			default:
				BatteryPopupFragment batteryPopupFragment = (BatteryPopupFragment) target;
			
				// Skips all view updates once the popup is detached, though the computed fields
				// remain set.
				if (!batteryPopupFragment.isFragmentDetached()) {
		            	TextView text = (TextView) batteryPopupFragment.rootView.findViewById(R.id.use_average_actual);
		            	
		            	// A zero average leaves the actual-use text unchanged. Otherwise, with a
		            	// chargeCounter of 50 and a total of -500, -100*3600*50/-500 gives 36000.
		            	if (total != 0) {
		            		text.setText(FormatUtils.formatDuration(-100L*3600*batteryPopupFragment.batteryInfo.chargeCounter / (long)total));
		            	}
			    		
		            	// the estimation for charge time
		            	text = (TextView) batteryPopupFragment.rootView.findViewById(R.id.avg_charge_time);
		    			// Passing 1 asks ListHelper for the charge-time estimate from the current
		    			// charge counter.
		    			text.setText(FormatUtils.formatDuration(ListHelper.getEstimatedSeconds((BatteryEstimate) data, 1, batteryPopupFragment.batteryInfo.chargeCounter)));
		    			
		    			// the estimation for discharge time
		            	text = (TextView) batteryPopupFragment.rootView.findViewById(R.id.avg_discharge_time);
		    			// Passing 0 gives the discharge estimate, shown as a relative time rather
		    			// than a duration.
		    			text.setText(FormatUtils.formatRelativeTime(batteryPopupFragment.getContext(), ListHelper.getEstimatedSeconds((BatteryEstimate) data, 0, batteryPopupFragment.batteryInfo.chargeCounter)));
			    	}
				break;
			}
		}
		
	}

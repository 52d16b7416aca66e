/*
 * Builds a dialog with two modes, asking for consent to share community data or disclosing what is
 * shared, and fills a two-column table from the entries of a DeviceReport. Each entry's key picks
 * a localized label and, when the entry has no ready text, a formatting of its number. The rows
 * are gathered first and then turned into table rows. The buttons are wired to
 * ConsentClickListener with a code that tells which action was taken: 0 share and 1 not now in
 * consent mode, 2 close in disclosure mode.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import ccc71.bmw.R;

import java.util.ArrayList;

import lib3c.ui.widgets.lib3c_label;
import lib3c.ui.widgets.lib3c_text_view;

/**
 * Dialog asking for community sharing consent, or disclosing the shared fields, with a table of the fields.
 */
public final class CommunityConsentDialog extends BaseDialog {

	/**
	 * Report whose entries are listed in the table; read in onCreate, so it must be non-null with
	 * a non-null entries collection.
	 */
	public final DeviceReport disclosure;
	/**
	 * Not set by this class; the click listeners get only the dialog itself, so any callback has
	 * to be assigned from outside.
	 */
	public ConsentListener listener;
	/**
	 * Chooses consent mode (title, message, share plus not-now buttons) or disclosure mode (close
	 * button only).
	 */
	public final boolean isConsentMode;

	public CommunityConsentDialog(Activity activity, DeviceReport disclosure, boolean isConsentMode) {
		super(activity);
		this.disclosure = disclosure;
		this.isConsentMode = isConsentMode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.at_dialog_community_consent);

		// Title and message
		this.setTitle(isConsentMode ? R.string.text_community_consent_title : R.string.text_community_disclosure_title);
		// In consent mode a tap outside cannot dismiss the dialog, so the user has to answer with
		// one of the buttons.
		this.setCanceledOnTouchOutside(!isConsentMode);

		// Every view lookup is null-checked, so a layout without that view skips its section
		// instead of failing.
		TextView messageView = this.findViewById(R.id.text_message);
		if (messageView != null) {
			messageView.setText(isConsentMode ? R.string.text_community_consent_message : R.string.text_community_disclosure_message);
		}

		// Populate the field table
		TableLayout tableLayout = this.findViewById(R.id.table_fields);
		if (tableLayout != null) {
			Context context = getContext();
			ArrayList<CommunityRow> rows = new ArrayList<>();
			// Every entry is cast to ReportEntry; anything else in the collection throws
			// ClassCastException.
			for (Object item : disclosure.entries) {
				ReportEntry field = (ReportEntry) item;

				// Field label
				String label = field.key;
				// Known short keys are replaced by string resources; any other key is shown
				// exactly as stored.
				switch (label) {
					case "ac":
						label = context.getString(R.string.community_field_ac);
						break;
					case "cyc":
						label = context.getString(R.string.community_field_cyc);
						break;
					case "dis":
						label = context.getString(R.string.community_field_dis);
						break;
					case "mam":
						label = context.getString(R.string.community_field_mam);
						break;
					case "son":
						label = context.getString(R.string.community_field_son);
						break;
					case "usb":
						label = context.getString(R.string.community_field_usb);
						break;
					case "aged":
						label = context.getString(R.string.community_field_aged);
						break;
					case "hist":
						label = context.getString(R.string.community_field_hist);
						break;
					case "maxp":
						label = context.getString(R.string.community_field_maxp);
						break;
					case "meas":
						label = context.getString(R.string.community_field_meas);
						break;
					case "minp":
						label = context.getString(R.string.community_field_minp);
						break;
					case "orig":
						label = context.getString(R.string.community_field_orig);
						break;
					case "prec":
						label = context.getString(R.string.community_field_prec);
						break;
					case "soff":
						label = context.getString(R.string.community_field_soff);
						break;
					case "tmah":
						label = context.getString(R.string.community_field_tmah);
						break;
					case "tpct":
						label = context.getString(R.string.community_field_tpct);
						break;
					case "inuse":
						label = context.getString(R.string.community_field_inuse);
						break;
					case "maxmv":
						label = context.getString(R.string.community_field_maxmv);
						break;
					case "minmv":
						label = context.getString(R.string.community_field_minmv);
						break;
					default:
						break;
				}

				// Field value, formatted from the raw number when no text is given
				String text = field.text;
				// Ready text always wins; the number is read only when text is null, so such an
				// entry needs a non-null number or longValue() throws.
				if (text == null) {
					long value = field.number.longValue();
					switch (field.key) {
						case "ac":
						case "dis":
						case "son":
						case "usb":
						case "soff":
							// Keys formatted as durations go through FormatUtils.formatDuration
							// with the raw long.
							text = FormatUtils.formatDuration(value);
							break;
						case "aged":
						case "hist":
							// Day counts are narrowed to int for the format argument, so values
							// beyond the int range wrap.
							text = context.getString(R.string.community_days, Integer.valueOf((int) value));
							break;
						case "maxp":
						case "minp":
						case "tpct":
							// These groups all give the plain decimal text of the value, the same
							// as the default branch: 4200 becomes "4200".
							text = value + "";
							break;
						case "meas":
						case "orig":
						case "tmah":
						case "inuse":
							text = value + "";
							break;
						case "prec":
							text = "" + value + "";
							break;
						case "maxmv":
						case "minmv":
							text = value + "";
							break;
						default:
							text = String.valueOf(value);
							break;
					}
				}
				rows.add(new CommunityRow(label, text));
			}

			// Each row becomes a TableRow with the label on the left and the value aligned to the
			// end.
			for (CommunityRow row : rows) {
				TableRow tableRow = new TableRow(getContext());

				lib3c_label label = new lib3c_label(getContext());
				label.setText(row.label);
				label.setGravity(Gravity.CENTER_VERTICAL);
				tableRow.addView(label);

				lib3c_text_view value = new lib3c_text_view(getContext());
				value.setText(row.value);
				value.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
				tableRow.addView(value);

				tableLayout.addView(tableRow);
			}
		}

		// Buttons
		TextView shareButton = this.findViewById(R.id.button_share);
		TextView notNowButton = this.findViewById(R.id.button_not_now);

		if (isConsentMode) {
			if (shareButton != null) {
				shareButton.setOnClickListener(new ConsentClickListener(this, 0));
			}
			if (notNowButton != null) {
				notNowButton.setText(R.string.text_community_consent_not_now);
				notNowButton.setOnClickListener(new ConsentClickListener(this, 1));
			}
		} else {
			// Disclosure mode has nothing to share, so the share button is removed from the layout
			// and does not just go invisible.
			if (shareButton != null) shareButton.setVisibility(View.GONE);
			if (notNowButton != null) {
				notNowButton.setText(R.string.text_community_disclosure_close);
				notNowButton.setOnClickListener(new ConsentClickListener(this, 2));
			}
		}
	}
}

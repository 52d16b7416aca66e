/*
 * Holds one class that bundles many small callback bodies: each interface method reads the shared
 * payload and extra fields as its own pair of types, and kind picks the branch in methods that
 * serve several uses. Some branches start UI work, such as color pickers, activity launches, store
 * links and window insets. Others read and write an event store through SQLite, or pass read
 * progress and results to a dispatcher. One branch compares the app's signing certificates with a
 * built-in set. The fields are final and set once in the constructor, so the same instance always
 * takes the same branch.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.http.UrlResponseInfo;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.Preference;

import ccc71.bmw.R;

import com.google.android.play.core.review.ReviewInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channel;
import java.nio.channels.ReadableByteChannel;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import lib3c.app.battery_monitor.activities.charger_definition;
import lib3c.app.battery_monitor.prefs.battery_calibration_prefs;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_colors_prefs;

public final class MultiActionHandler implements IoTask, DeliveryCallback, DataSource, Converter,
		ValueChangedListener, TaskListener, PreferenceChangeListener2, ConfirmListener, LookupProvider,
		ResultConsumer, PreferenceClickListener, ValueProvider, OnApplyWindowInsetsListener {
	/**
	 * Selects the branch in deliver, onPreferenceClick, execute, onDialogResult, onComplete and
	 * call; every other method ignores it.
	 */
	public final int kind;
	/**
	 * Each method casts this to a different type, so an instance built for one use throws
	 * ClassCastException if a method meant for another use is called.
	 */
	public final Object payload;
	public final Object extra;

	public MultiActionHandler(int kind, Object payload, Object extra) {
		this.kind = kind;
		this.payload = payload;
		this.extra = extra;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Ignores both the clicked preference and the new value; every change only starts
		// charger_definition and returns true, so the preference also accepts the value.
		battery_calibration_prefs target = (battery_calibration_prefs) payload;
		lib3c_ui_settings context = (lib3c_ui_settings) extra;

		Intent am = new Intent(context, charger_definition.class);
		// FLAG_ACTIVITY_NEW_TASK lets the start succeed when the Intent's context is not an
		// Activity.
		am.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		target.startActivity(am);
		return true;
	}

	@Override
	public Object apply(Object input) {
		// Fills one batch of at most config.loadBatchSize events, taking the context's own
		// priority first, and then adds each event's metadata rows from event_metadata.
		ProviderHolder target = (ProviderHolder) payload;
		TransportContext transportContext = (TransportContext) extra;
		SQLiteDatabase db = (SQLiteDatabase) input;
		EventStoreConfig config = target.config;

		// Load events for the context, then fill the batch from the other priorities.
		ArrayList<StoredEvent> storedEvents =
				target.loadEvents(db, transportContext, config.loadBatchSize);
		for (EventPriority priority : EventPriority.values()) {
			if (priority == transportContext.priority) {
				continue;
			}
			// Only the space left in the batch is requested from each other priority; for example,
			// with a batch size of 200 and 150 events loaded, the next priority gets a limit of
			// 50, and once the batch is full the loop stops.
			final int limit = config.loadBatchSize - storedEvents.size();
			if (limit <= 0) {
				break;
			}
			TransportContextBuilder other = new TransportContextBuilder();
			other.setBackendName(transportContext.backendName);
			// EventPriority.values() holds no nulls, so this branch only guards the builder. When
			// taken, the whole load returns null.
			if (priority == null) {
				Errors.nullPointer("Null priority");
				return null;
			}
			// The derived context keeps the backend name and extras and changes only the priority,
			// so the extra events come from the same backend.
			other.priority = priority;
			other.extras = transportContext.extras;
			storedEvents.addAll(target.loadEvents(db, other.build(), limit));
		}

		// Load EventMetadata
		HashMap<Long, Set<EventMetadata>> metadataMap = new HashMap<>();
		StringBuilder where = new StringBuilder();
		where.append("event_id IN (");
		// Event ids are numeric, so they are joined straight into the clause; ids 3, 7 and 9 give
		// "event_id IN (3,7,9)".
		for (int i = 0; i < storedEvents.size(); i++) {
			where.append(storedEvents.get(i).eventId);
			if (i < storedEvents.size() - 1) {
				where.append(',');
			}
		}
		where.append(')');

		Cursor cursor =
				db.query(
						"event_metadata",
						new String[] {
								"event_id",
								"name",
								"value",
						},
						where.toString(),
						null /* selectionArgs */,
						null /* groupBy */,
						null /* having */,
						null /* orderBy */
				);
		// The finally block closes the cursor even if reading a row or adding to the map throws.
		try {
			while (cursor.moveToNext()) {
				long eventId = cursor.getLong(0);
				// Rows are grouped by event id, and the set for an id is created on its first row.
				Set<EventMetadata> metadata = metadataMap.get(eventId);
				if (metadata == null) {
					metadata = new HashSet<>();
					metadataMap.put(eventId, metadata);
				}

				metadata.add(new EventMetadata(cursor.getString(1), cursor.getString(2)));
			}
		} finally {
			cursor.close();
		}

		// Mix metadata to every event that has.
		for (final ListIterator<StoredEvent> i = storedEvents.listIterator(); i.hasNext(); ) {
			StoredEvent event = i.next();
			long eventId = event.eventId;
			if (!metadataMap.containsKey(eventId)) {
				continue;
			}
			EventBuilder eventBuilder = event.event.toBuilder();
			for (EventMetadata metadata : metadataMap.get(eventId)) {
				eventBuilder.addMetadata(metadata.name, metadata.value);
			}
			// The event is rebuilt through its builder and wrapped in a new StoredEvent with the
			// same id and transport context.
			i.set(new StoredEvent(eventId, event.transportContext, eventBuilder.build()));
		}

		return storedEvents;
	}

	@Override
	public void deliver(Header primary, List secondary) {
		// Kind 14 merges two result lists for a consumer; any other kind reschedules that merge as
		// a kind-14 MultiCallback on Scheduler.main.
		switch (kind) {
			case 14: {
				List items = (List) payload;
				PurchasesConsumer consumer = (PurchasesConsumer) extra;
				// added is false only when both lists are null; then the consumer gets an empty
				// list and false. For example, items [a] and secondary null give [a] and true.
				// primary plays no part in this branch.
				boolean added = items != null || secondary != null;
				ArrayList res = new ArrayList<>();
				if (added) {
					if (items != null) {
						res.addAll(items);
					}
					if (secondary != null) {
						res.addAll(secondary);
					}
				}

				consumer.setResult(res, added);
				break;
			}
			default: {
				DbOptions db = (DbOptions) payload;
				ResultCallback callback = (ResultCallback) extra;
				// db is the first argument to the scheduler, and primary, secondary and the
				// callback travel inside the new callback.
				Scheduler.main.schedule(
						db,
						new MultiCallback(14, primary, secondary, callback));
			}
		}

	}

	/**
	 * Every path ends with cb receiving a value: an empty string on old platforms or on failure,
	 * or whatever SignatureCallback passes on after verification.
	 */
	public void checkSignatures(DeferredValue cb) {
		final Context context = (Context) payload;
		final dramerex.j7 adConfig = (dramerex.j7) extra;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			// Signatures are only checked from API 31 on.
			cb.set("");
			return;
		}
		try {
			String packageName = context.getPackageName();
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			final String hcerts =
					"308204433082032ba003020102020900c2e08746644a308d300d06092a864886f70d01010405003074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f6964301e170d3038303832313233313333345a170d3336303130373233313333345a3074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f696430820120300d06092a864886f70d01010105000382010d00308201080282010100ab562e00d83ba208ae0a966f124e29da11f2ab56d08f58e2cca91303e9b754d372f640a71b1dcb130967624e4656a7776a92193db2e5bfb724a91e77188b0e6a47a43b33d9609b77183145ccdf7b2e586674c9e1565b1f4c6a5955bff251a63dabf9c55c27222252e875e4f8154a645f897168c0b1bfc612eabf785769bb34aa7984dc7e2ea2764cae8307d8c17154d7ee5f64a51a44a602c249054157dc02cd5f5c0e55fbef8519fbe327f0b1511692c5a06f19d18385f5c4dbc2d6b93f68cc2979c70e18ab93866b3bd5db8999552a0e3b4c99df58fb918bedc182ba35e003c1b4b10dd244a8ee24fffd333872ab5221985edab0fc0d0b145b6aa192858e79020103a381d93081d6301d0603551d0e04160414c77d8cc2211756259a7fd382df6be398e4d786a53081a60603551d2304819e30819b8014c77d8cc2211756259a7fd382df6be398e4d786a5a178a4763074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f6964820900c2e08746644a308d300c0603551d13040530030101ff300d06092a864886f70d010104050003820101006dd252ceef85302c360aaace939bcff2cca904bb5d7a1661f8ae46b2994204d0ff4a68c7ed1a531ec4595a623ce60763b167297a7ae35712c407f208f0cb109429124d7b106219c084ca3eb3f9ad5fb871ef92269a8be28bf16d44c8d9a08e6cb2f005bb3fe2cb96447e868e731076ad45b33f6009ea19c161e62641aa99271dfd5228c5c587875ddb7f452758d661f6cc0cccb7352e424cc4365c523532f7325137593c4ae341f4db41edda0d0b1071a7c440f0fe9ea01cb627ca674369d084bd2fd911ff06cdbf2cfa10dc0f893ae35762919048c7efc64c7144178342f70581c9de573af55b390dd7fdb9418631895d5f759f30112687ff621410c069308a";

			// The first non-empty candidate is used.
			String scerts = "";
			// The value from adConfig.K() takes priority; the built-in hex constant is used only
			// when that value is null or empty.
			for (String cert : new String[] {adConfig.K(), hcerts}) {
				if (!TextUtils.isEmpty(cert)) {
					scerts = cert;
					break;
				}
			}
			// A string that does not parse as an X.509 certificate raises CertificateException,
			// which the catch below turns into an empty result.
			byte[] certs = Codecs.DECODER.get().decode(scerts);
			ArrayList xcerts = new ArrayList<>();
			xcerts.add(factory.generateCertificate(new ByteArrayInputStream(certs)));

			// On any build type other than "user", a second certificate is chosen the same way
			// from adConfig.u() and its constant, so xcerts holds one or two certificates.
			if (!Build.TYPE.equals("user")) {
				final String ccerts =
						"308204a830820390a003020102020900d585b86c7dd34ef5300d06092a864886f70d0101040500308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d301e170d3038303431353233333635365a170d3335303930313233333635365a308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d30820120300d06092a864886f70d01010105000382010d00308201080282010100d6ce2e080abfe2314dd18db3cfd3185cb43d33fa0c74e1bdb6d1db8913f62c5c39df56f846813d65bec0f3ca426b07c5a8ed5a3990c167e76bc999b927894b8f0b22001994a92915e572c56d2a301ba36fc5fc113ad6cb9e7435a16d23ab7dfaeee165e4df1f0a8dbda70a869d516c4e9d051196ca7c0c557f175bc375f948c56aae86089ba44f8aa6a4dd9a7dbf2c0a352282ad06b8cc185eb15579eef86d080b1d6189c0f9af98b1c2ebd107ea45abdb68a3c7838a5e5488c76c53d40b121de7bbd30e620c188ae1aa61dbbc87dd3c645f2f55f3d4c375ec4070a93f7151d83670c16a971abe5ef2d11890e1b8aef3298cf066bf9e6ce144ac9ae86d1c1b0f020103a381fc3081f9301d0603551d0e041604148d1cc5be954c433c61863a15b04cbc03f24fe0b23081c90603551d230481c13081be80148d1cc5be954c433c61863a15b04cbc03f24fe0b2a1819aa48197308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d820900d585b86c7dd34ef5300c0603551d13040530030101ff300d06092a864886f70d0101040500038201010019d30cf105fb78923f4c0d7dd223233d40967acfce00081d5bd7c6e9d6ed206b0e11209506416ca244939913d26b4aa0e0f524cad2bb5c6e4ca1016a15916ea1ec5dc95a5e3a010036f49248d5109bbf2e1e618186673a3be56daf0b77b1c229e3c255e3e84c905d2387efba09cbf13b202b4e5a22c93263484a23d2fc29fa9f1939759733afd8aa160f4296c2d0163e8182859c6643e9c1962fa0c18333335bc090ff9a6b22ded1ad444229a539a94eefadabd065ced24b3e51e5dd7b66787bef12fe97fba484c423fb4ff8cc494c02f0f5051612ff6529393e8e46eac5bb21f277c151aa5f2aa627d1e89da70ab6033569de3b9897bfff7ca9da3e1243f60b";
				String dcerts = "";
				for (String cert : new String[] {adConfig.u(), ccerts}) {
					if (!TextUtils.isEmpty(cert)) {
						dcerts = cert;
						break;
					}
				}
				certs = Codecs.DECODER.get().decode(dcerts);
				xcerts.add(factory.generateCertificate(new ByteArrayInputStream(certs)));
			}

			// The package is checked against every certificate gathered in xcerts, and the result
			// reaches cb only through the SignatureCallback wrapper.
			SignatureVerifier.verify(context.getPackageManager(), packageName, xcerts, new SignatureCallback(cb));
		} catch (PackageManager.NameNotFoundException
				| CertificateException
				| NoClassDefFoundError e) {
			// NoClassDefFoundError is caught together with the checked exceptions, so a class
			// missing on the device also yields an empty string, not a crash.
			cb.set("");
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		int c;
		// Kinds 16 to 19 edit theme colors and add a reset button; kinds 26 to 28 and the default
		// edit widget colors and add none. Every branch returns true, so the click counts as
		// handled.
		switch (kind) {
			case 16: {
				lib3c_ui_settings context = (lib3c_ui_settings) payload;
				ColorTarget colorSeekBarListener = (ColorTarget) extra;
				// The picker opens on the current color; c is then reused for the reset color,
				// which is set only after show().
				c = DisplayUtil.getPrimaryColor();
				ColorPickerDialog pickerDialog = new ColorPickerDialog(context, colorSeekBarListener, c);
				pickerDialog.show();
				/* Add reset button */
				c = DisplayUtil.isDarkTheme() ? -16758529 : -11297281;
				pickerDialog.setResetButton(R.string.button_reset, c);
				return true;
			}
			case 17: {
				lib3c_ui_settings context = (lib3c_ui_settings) payload;
				ColorTarget colorSeekBarListener = (ColorTarget) extra;
				c = DisplayUtil.getAccentColor();
				ColorPickerDialog pickerDialog = new ColorPickerDialog(context, colorSeekBarListener, c);
				pickerDialog.show();
				/* Add reset button */
				c = DisplayUtil.isDarkTheme() ? -40350 : -50859;
				pickerDialog.setResetButton(R.string.button_reset, c);
				return true;
			}
			case 18: {
				lib3c_ui_settings context = (lib3c_ui_settings) payload;
				ColorTarget colorSeekBarListener = (ColorTarget) extra;
				c = DisplayUtil.getTextColor();
				ColorPickerDialog pickerDialog = new ColorPickerDialog(context, colorSeekBarListener, c);
				pickerDialog.show();
				/* Add reset button */
				c = DisplayUtil.isDarkTheme() ? -13783808 : -16711936;
				pickerDialog.setResetButton(R.string.button_reset, c);
				return true;
			}
			case 19: {
				lib3c_ui_settings context = (lib3c_ui_settings) payload;
				ColorTargetSecond colorSeekBarListener = (ColorTargetSecond) extra;
				c = DisplayUtil.getSecondaryColor();
				ColorPickerDialog pickerDialog = new ColorPickerDialog(context, colorSeekBarListener, c);
				pickerDialog.show();
				/* Add reset button */
				c = -13388315;
				pickerDialog.setResetButton(R.string.button_reset, c);
				return true;
			}
			case 26: {
				lib3c_widget_colors_prefs context = (lib3c_widget_colors_prefs) payload;
				SummaryClickHandler colorSeekBarListener = (SummaryClickHandler) extra;
				// Widget branches use context.settings as the dialog context and read the color
				// stored for the widget id held statically in lib3c_widget_base_prefs.
				c = WidgetHelper.getWidgetEstAvgColor(context.settings, lib3c_widget_base_prefs.widgetId);
				ColorPickerDialog picker =
						new ColorPickerDialog(
								context.settings,
								colorSeekBarListener,
								c);
				picker.show();
				return true;
			}
			case 27: {
				lib3c_widget_colors_prefs context = (lib3c_widget_colors_prefs) payload;
				SummaryClickHandler colorSeekBarListener = (SummaryClickHandler) extra;
				c = WidgetHelper.getWidgetTextColor(context.settings, lib3c_widget_base_prefs.widgetId);
				ColorPickerDialog picker =
						new ColorPickerDialog(
								context.settings,
								colorSeekBarListener,
								c);
				picker.show();
				return true;
			}
			case 28: {
				lib3c_widget_colors_prefs context = (lib3c_widget_colors_prefs) payload;
				SummaryClickHandler colorSeekBarListener = (SummaryClickHandler) extra;
				c = WidgetHelper.getWidgetChargeColor(context.settings, lib3c_widget_base_prefs.widgetId);
				ColorPickerDialog picker =
						new ColorPickerDialog(
								context.settings,
								colorSeekBarListener,
								c);
				picker.show();
				return true;
			}
			// Any kind not matched above edits the discharge color, so an unexpected kind still
			// opens a picker here.
			default: {
				lib3c_widget_colors_prefs context = (lib3c_widget_colors_prefs) payload;
				SummaryClickHandler colorSeekBarListener = (SummaryClickHandler) extra;
				c = WidgetHelper.getWidgetDischargeColor(context.settings, lib3c_widget_base_prefs.widgetId);
				ColorPickerDialog picker =
						new ColorPickerDialog(
								context.settings,
								colorSeekBarListener,
								c);
				picker.show();
				return true;
			}
		}

	}

	@Override
	public void onValueChanged(int value) {
		MarkListFragment target = (MarkListFragment) payload;
		Activity activity = (Activity) extra;
		// Stores the selected stat's new level, then saves it in the background (BatteryLoadTask 2).
		target.selectedStat.level = value;
		// Each call starts a new task, so a fast run of changes can leave several saves running at
		// once.
		new BatteryLoadTask(2, target, activity).execute();
	}

	@Override
	public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
		// target is read on every callback, so the caller can set target[0] later to stop insets
		// being applied.
		boolean[] target = (boolean[]) payload;
		Activity activity = (Activity) extra;

		if (!target[0]) {
			// Only the inset types in mask 527 are passed to ThemeHelper.applyInsets.
			Insets systemBars = insets.getInsets(527);

			ThemeHelper.applyInsets(activity, view, systemBars);
		}

		// The insets are consumed even when target[0] is set and nothing was applied, so child
		// views never receive them.
		return WindowInsetsCompat.CONSUMED;
	}

	@Override
	public Object execute() {
		// Kind 6 deletes stored events by id; any other kind records a dropped-event count for
		// each key. Both branches return null.
		switch (kind) {
			case 6: {
				UploaderState profile = (UploaderState) payload;
				Iterable ids = (Iterable) extra;
				ProviderHolder database = (ProviderHolder) profile.eventStore;
				// When the id iterable is empty, no statement is compiled or run.
				if (ids.iterator().hasNext()) {
					String sql = "DELETE FROM events WHERE _id in ".concat(ProviderHolder.buildIdList(ids));
					database.database().compileStatement(sql).execute();
				}
				break;
			}
			default: {
				UploaderState profile = (UploaderState) payload;
				HashMap<String, Integer> ids = (HashMap<String, Integer>) extra;
				for (Map.Entry<String, Integer> entry : ids.entrySet()) {
					ProviderHolder store = (ProviderHolder) profile.store;
					// The Integer count is unboxed and widened to long; a null value in the map
					// would throw NullPointerException at this point.
					long count = entry.getValue().intValue();
					store.recordDrop(count, DropReason.INVALID_PAYLOD, entry.getKey());
				}
			}
		}
		return null;
	}

	@Override
	public void onDialogResult(boolean yes) {
		// Every branch acts only when yes is true, but the store-link branches call their callback
		// with false whatever the answer.
		switch (kind) {
			case 11: {
				ChartHolder panel = (ChartHolder) payload;
				View view = (View) extra;
				if (yes) {
					new BatteryLoadTask(9, panel, view).execute();
				}
				break;
			}
			case 20: {
				String path = (String) payload;
				Activity activity = (Activity) extra;
				if (yes) {
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
					intent.setFlags(
							Intent.FLAG_GRANT_WRITE_URI_PERMISSION
									| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						String authority = "com.android.externalstorage.documents";
						Uri uri;
						// Maps a file path onto the external storage provider's document id. For
						// example, "/storage/emulated/0/Android/data" becomes
						// "primary:Android/data", and "/storage/ABCD-1234/Android/data" becomes
						// "ABCD-1234:Android/data".
						uri =
								DocumentsContract.buildDocumentUri(
										authority,
										path.replace("/storage/emulated/0/", "primary:")
												.replace("/storage/", "")
												.replace("/Android", ":Android"));
						intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
					}
					try {
						// The chosen tree comes back to the activity's onActivityResult under
						// request code 10001; if the picker cannot start, the error is logged and
						// a toast is shown.
						activity.startActivityForResult(intent, 10001);
					} catch (Exception e) {
						Log.e("3c.ui", "Cannot grant URI on this device", e);
						ToastUtils.showMessage(activity, R.string.text_op_failed);
					}
				}
				break;
			}
			case 21: {
				Activity prefs = (Activity) payload;
				ActionCallback cb = (ActionCallback) extra;
				if (yes) {
					ThemeHelper.openUrl(prefs, prefs.getString(R.string.text_store_url) + PackageNames.URL_A);
				}
				cb.onResult(false);
				break;
			}
			case 22: {
				Activity activity = (Activity) payload;
				ActionCallback cb = (ActionCallback) extra;
				if (yes) {
					ThemeHelper.openUrl(activity, activity.getString(R.string.text_store_url) + PackageNames.URL_B);
				}
				cb.onResult(false);
				break;
			}
			case 23: {
				Activity activity = (Activity) payload;
				LoadCallback cb = (LoadCallback) extra;
				if (yes) {
					ThemeHelper.openUrl(activity, activity.getString(R.string.text_store_url) + PackageNames.URL_C);
				}
				// Unlike the other store-link branches, this one allows a null callback.
				if (cb != null)
					cb.onResult(false);
				break;
			}
			default: {
				Activity activity = (Activity) payload;
				ActionCallback cb = (ActionCallback) extra;
				if (yes) {
					ThemeHelper.openUrl(activity, activity.getString(R.string.text_store_url) + PackageNames.URL_D);
				}
				cb.onResult(false);
			}
		}
	}

	public Object lookupByType(LookupRequest request) {
		TypeResolver resolver = (TypeResolver) payload;
		Registry registry = (Registry) extra;
		TypeKey key = request.key();
		Class<?> type;
		// The result type depends on registry.kind, not on this handler's kind; values 0 to 3 pick
		// a specific type and any other value falls back to LevelType.
		switch (registry.kind) {
			case 0:
				type = StatusType.class;
				break;
			case 1:
				type = PowerType.class;
				break;
			case 2:
				type = HealthType.class;
				break;
			case 3:
				type = TempType.class;
				break;
			default:
				type = LevelType.class;
		}
		return resolver.resolve(key, type);
	}

	@Override
	public void configure(Battery struct) {
		DialogHolder button = (DialogHolder) payload;
		Battery baseline = (Battery) extra;
		// The snapshot and timestamp are set before the task starts, so MultiTask kind 6 receives
		// the struct already updated.
		struct.snapshot = struct.raw;
		struct.timestamp = System.currentTimeMillis();
		new MultiTask(button, baseline, 6, false).execute(struct);
	}

	@Override
	public void onComplete(Scheduler task) {
		switch (kind) {
			case 12: {
				dramerex.k33 registry = (dramerex.k33) payload;
				Listener listener = (Listener) extra;
				// The removal holds the monitor of registry.f, so it cannot run at the same time
				// as other code that locks the same object.
				synchronized (registry.f) {
					registry.e.remove(listener);
				}
				break;
			}
			default: {
				ReviewHolder reviewKeys = (ReviewHolder) payload;
				com.google.android.play.core.review.b reviewManager =
						(com.google.android.play.core.review.b) extra;
				// On success, reviewKeys and the ReviewInfo go to reviewManager.a; on failure,
				// only a ReviewException is handled, and any other exception is ignored.
				if (task.isSuccessful()) {
					ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
					Scheduler flow = reviewManager.a(reviewKeys, reviewInfo);
					// Play reports nothing about the review itself, so its end needs no handling.
					flow.addOnCompleteListener(done -> { });
				} else if (task.getException() instanceof ReviewException) {
					ReviewException reviewException = (ReviewException) task.getException();
					reviewException.handle();
				}
			}
		}

	}

	@Override
	public Object call() throws Exception {
		switch (kind) {
			case 1: {
				ConnectionFactory factory = (ConnectionFactory) payload;
				URL url = (URL) extra;
				// Kind 1 returns the connection opened by factory.delegate for the stored URL; any
				// exception it throws passes out of call().
				return factory.delegate.openConnection(url);
			}
			default: {
				PlatformCallbackBridge callback = (PlatformCallbackBridge) payload;
				UrlResponseInfo info = (UrlResponseInfo) extra;
				// The platform UrlResponseInfo is wrapped before it is forwarded, then call()
				// returns null.
				PlatformResponseInfo urlResponse = PlatformResponseInfo.from(info);
				callback.callback.onResponseStarted(callback.request, urlResponse);
				return null;
			}
		}
	}

	@Override
	public void run() throws IOException {
		ReadOperation rop = (ReadOperation) payload;
		ByteBuffer buffer = (ByteBuffer) extra;
		ReadableByteChannel channel = rop.channel;
		// Starting at -1 sends a null channel straight to the end-of-stream path; readCount grows
		// only when a read is actually attempted.
		int r = -1;
		if (channel != null) {
			rop.readCount++;
			r = channel.read(buffer);
		}
		Dispatcher scheduler = rop.dispatcher;
		if (r != -1) {
			ReadRequest request = rop.request;
			// Any result other than -1, including a read of zero bytes, is posted as
			// onReadCompleted with the same buffer.
			scheduler.post(new MultiCallback(4, scheduler, request, buffer), "onReadCompleted");
		} else {
			// End of stream: close the channel and report success once.
			Channel closing = rop.channel;
			if (closing != null) {
				// The channel is closed before the status check, so it is closed even when this
				// call does not win the state change.
				closing.close();
			}
			// Only a status of exactly 5 moves to 7; any other status means neither the disconnect
			// task nor onSucceeded is posted from here.
			if (rop.status.compareAndSet(5, 7)) {
				rop.schedule(new DisconnectTask(rop, 2), "fireDisconnect");
				ReadRequest request = rop.request;
				scheduler.postFinal(new DispatcherTask(scheduler, request, 1), "onSucceeded");
			}
		}
	}
}

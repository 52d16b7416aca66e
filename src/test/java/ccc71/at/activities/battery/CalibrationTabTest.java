package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.core.BatteryUtils;
import app.core.CalibrationFragment;
import ccc71.bmw.R;

/** Job 6: the calibration tab shows the battery's capacity and, while plugged in, asks once which charger is used. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationTabTest {

	@After
	public void close() {
		TabScreen.close();
	}

	@Test
	public void calibrationTabShowsCapacityAndAsksWhichChargerWhilePlugged() {
		at_batt_tabs activity = TabScreen.open("calibration", 57, 1);
		CalibrationFragment fragment = (CalibrationFragment) activity.findTab("calibration").fragment;
		TabScreen.waitFor(() -> TabScreen.texts(fragment.getView()).contains("Stock battery"));
		List<String> texts = TabScreen.texts(fragment.getView());
		assertEquals(texts.toString(), "Stock battery", texts.get(0));
		// capacity, health against it and the cycle count
		assertTrue(texts.toString(), texts.get(1).matches("\\d+ mAh - 100% \\(x0\\)"));

		TabScreen.waitFor(() -> fragment.dialog != null);
		AlertDialog dialog = fragment.dialog;
		assertTrue(dialog.isShowing());
		EditText mA = dialog.findViewById(R.id.charger_power), mV = dialog.findViewById(R.id.charger_volt);
		assertEquals("1000", mA.getText().toString());
		assertEquals("5000", mV.getText().toString());

		// under 500 mA is no charger: not stored, and asked again
		mA.setText("300");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TabScreen.waitFor(() -> "Incorrect charger".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(-1, BatteryUtils.getAcCharger(RuntimeEnvironment.getApplication()));
		TabScreen.waitFor(() -> fragment.dialog != null && fragment.dialog != dialog);

		AlertDialog again = fragment.dialog;
		((EditText) again.findViewById(R.id.charger_power)).setText("1200");
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TabScreen.waitFor(() -> BatteryUtils.getAcChargerVolt(RuntimeEnvironment.getApplication()) == 5000);
		assertEquals(1200, BatteryUtils.getAcCharger(RuntimeEnvironment.getApplication()));
	}
}

package ccc71.at.activities.battery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTabs2Test {
	@Test
	public void scratch() throws Exception {
		at_batt_tabs tabs = TabsRunner.launch(null);
		app.core.BatteryHistoryStore history = new app.core.BatteryHistoryStore(tabs);
		history.insertRecord(new java.util.Date(System.currentTimeMillis() - 60000), 50, 3800, 300, -200, 0, false, 0, 0, 0);
		android.content.ContentValues cycle = new android.content.ContentValues();
		cycle.put("mAh", 2800);
		new app.core.BatteryDb(tabs, 2).getDatabase().insert("cycles", null, cycle);
		for (int m = 0; m < 3; m++) {
			app.core.ClearHistoryTask t = new app.core.ClearHistoryTask(tabs, m);
			t.execute();
			try { t.future.get(); System.out.println("mode " + m + " ok"); }
			catch (Throwable e) { e.printStackTrace(System.out); }
		}
	}
}

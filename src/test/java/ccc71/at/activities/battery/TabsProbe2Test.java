package ccc71.at.activities.battery;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsProbe2Test {
	void p(String tab, int plugged) {
		try {
			TabScreen.record(20, 80);
			at_batt_tabs a = TabScreen.open(tab, 60, plugged);
			for (int i = 0; i < 30; i++) { Thread.sleep(50); org.robolectric.shadows.ShadowLooper.idleMainLooper(); }
			System.out.println("=== " + tab + " " + TabScreen.texts(TabScreen.view(a, tab)));
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			System.out.println("=== tabs " + a.tabs.size() + " dialog " + (d == null ? null : TabScreen.texts(d.getWindow().getDecorView())));
			View g = TabScreen.view(a, tab).findViewById(ccc71.bmw.R.id.bmw_graph1);
			if (g instanceof lib3c.app.battery.widgets.ccc71_graph_view) System.out.println("=== graph " + ((lib3c.app.battery.widgets.ccc71_graph_view) g).getHistorySize() + " " + ((lib3c.app.battery.widgets.ccc71_graph_view) g).getDataList());
		} catch (Throwable t) { System.out.println("=== " + tab + " FAIL"); t.printStackTrace(System.out); }
	}
	@Test public void g() { p("graphics", 0); }
	@Test public void h() { p("history", 0); }
	@Test public void e() { p("estimates", 0); }
	@Test public void c() { p("calibration", 1); }
	@Test public void s() { p("past_times", 0); }
	@Test public void m() {
		try { app.core.BatteryDb db = new app.core.BatteryDb(org.robolectric.RuntimeEnvironment.getApplication(), 8); System.out.println("=== ms " + db.getMarkerStats()); 
		app.core.BatteryDb r = new app.core.BatteryDb(org.robolectric.RuntimeEnvironment.getApplication(), 0); r.rebuildStats(r.getMarkers()); }
		catch (Throwable t) { System.out.println("=== m FAIL"); t.printStackTrace(System.out); }
	}
}

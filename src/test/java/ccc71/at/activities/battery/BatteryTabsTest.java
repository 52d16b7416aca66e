package ccc71.at.activities.battery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import ccc71.bmw.R;
import ccc71.bmw.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The launcher as the program opens it: a battery state from the battery-changed broadcast shows on the status tab. */
@RunWith(RobolectricTestRunner.class)
public class BatteryTabsTest {

	@Test
	public void statusTabShowsTheBroadcastBatteryState() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.sendStickyBroadcast(Start.batteryChanged()
			.putExtra(BatteryManager.EXTRA_LEVEL, 42)
			.putExtra(BatteryManager.EXTRA_VOLTAGE, 3812)
			.putExtra(BatteryManager.EXTRA_TEMPERATURE, 287));
		Start.bindBatteryService(context);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, at_batt_tabs.class);
		at_batt_tabs activity = Robolectric.buildActivity(at_batt_tabs.class, launch).setup().get();
		TextView level = activity.findViewById(R.id.bmw_available);
		// the tab reads the state in the background: idle the main looper until it shows (10 s at most)
		for (long end = System.currentTimeMillis() + 10000; !"42%".contentEquals(level.getText()) && System.currentTimeMillis() < end; Thread.sleep(50))
			ShadowLooper.idleMainLooper();

		assertEquals("42%", level.getText().toString());
		assertEquals("28.7°C", ((TextView) activity.findViewById(R.id.bmw_status_temperature)).getText().toString());
		assertEquals("3812", ((TextView) activity.findViewById(R.id.tv_voltage)).getText().toString());
	}

	/** The images the start screen shows (the charge state, the graph panel's buttons) are placeholders told apart: no two alike. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void startScreenImagesDiffer() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.sendStickyBroadcast(Start.batteryChanged());
		Start.bindBatteryService(context);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, at_batt_tabs.class);
		at_batt_tabs activity = Robolectric.buildActivity(at_batt_tabs.class, launch).setup().get();
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50))
			ShadowLooper.idleMainLooper();

		List<Bitmap> images = new ArrayList<>();
		collectImages(activity.getWindow().getDecorView(), images);
		assertTrue("images shown: " + images.size(), images.size() >= 3);
		for (int i = 0; i < images.size(); i++)
			for (int j = i + 1; j < images.size(); j++)
				assertFalse("images " + i + " and " + j + " alike", images.get(i).sameAs(images.get(j)));
	}

	private static void collectImages(View view, List<Bitmap> images) {
		if (view.getVisibility() != View.VISIBLE) return;
		Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
		// on screen: the pager's neighbour tab, laid out beside it, is not shown
		if (drawable instanceof BitmapDrawable && view.getGlobalVisibleRect(new Rect())) images.add(((BitmapDrawable) drawable).getBitmap());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectImages(((ViewGroup) view).getChildAt(i), images);
	}
}

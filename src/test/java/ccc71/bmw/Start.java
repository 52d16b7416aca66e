package ccc71.bmw;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import ccc71.at.services.at_service;
import lib3c.lib3c_root;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (see README): opens the launcher activity named by the manifest's MAIN/LAUNCHER intent,
 * with the app's own Application class, after a battery-changed broadcast made from the system properties
 * battery.level, battery.scale, battery.voltage, battery.temperature, battery.plugged and battery.status (and the
 * current battery.current, mA, that the device gives through BatteryManager);
 * brings it through onResume, saves the screen (a 1080x1920 phone) as target/start.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// the current is no extra of the broadcast: the device gives it through BatteryManager (in µA)
		shadowOf(context.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, Integer.getInteger("battery.current", -300) * 1000);
		context.sendStickyBroadcast(batteryChanged());
		bindBatteryService(context);
		// as on a device without su: the root check has run and found none (the host running this may have one)
		lib3c_root.rootState = true;
		lib3c_root.rooted = false;

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
		if (found.isEmpty()) throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
		String name = found.get(0).activityInfo.name;
		launch.setClassName(context, name);
		System.out.println("Launching " + name + " in " + context.getClass().getName());

		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		Intent next = shadowOf(activity).getNextStartedActivity();
		System.out.println("onResume started: " + (next != null && next.getComponent() != null ? next.getComponent().getClassName() : "no activity"));
		idle(5000);

		View root = activity.getWindow().getDecorView();
		int w = 1080, h = 1920;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved as " + png.getAbsolutePath());
		System.out.println("Texts shown:");
		printTexts(root);
	}

	/**
	 * Robolectric hands a bindService caller no binder of its own: it is given the one the app's
	 * battery service returns from onBind, as the system would.
	 */
	public static void bindBatteryService(Context context) {
		Intent intent = new Intent(context, at_service.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
			new ComponentName(context, at_service.class), Robolectric.buildService(at_service.class, intent).create().get().onBind(intent));
	}

	/** Lets the app's background tasks finish: idles the main looper for up to ms milliseconds. */
	static void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	public static Intent batteryChanged() {
		return new Intent(Intent.ACTION_BATTERY_CHANGED)
			.putExtra(BatteryManager.EXTRA_PRESENT, true)
			.putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("battery.level", 75))
			.putExtra(BatteryManager.EXTRA_SCALE, Integer.getInteger("battery.scale", 100))
			.putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.getInteger("battery.voltage", 3900))
			.putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("battery.temperature", 300))
			.putExtra(BatteryManager.EXTRA_PLUGGED, Integer.getInteger("battery.plugged", 0))
			.putExtra(BatteryManager.EXTRA_STATUS, Integer.getInteger("battery.status", BatteryManager.BATTERY_STATUS_DISCHARGING))
			.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
			.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
	}

	/** Prints the texts of the views the screen shows: visible ones, not laid out off screen or at no size. */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() != 0) System.out.println("  " + text.toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
		}
	}
}

/*
 * Binder stub through which a bound client asks for widget previews and refreshes. refreshWidget
 * reloads and renders one widget's state, getWidgetViews builds its RemoteViews, and
 * getPreviewBitmap runs both and draws the result into a PNG. All three hold the widgetStates
 * monitor, which Java lets the same thread re-enter, so the preview call can invoke the other two
 * while holding it. restart and scheduleUpdate pass timing on to the scheduler and to a delayed
 * RefreshTask.
 */
package lib3c.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.core.DisplayUtil;
import app.core.ProfileCache;
import app.core.RefreshTask;
import app.core.WidgetServerStub;

import ccc71.at.widgets.at_widget_data_1x1;

import java.io.ByteArrayOutputStream;

public class lib3c_widgets_server extends WidgetServerStub {
    public final Context context;

    public lib3c_widgets_server(Context _context) {
        super();
        context = _context;
    }

    /**
     * Walks the tree recursively and calls onPreDraw on every TextView directly, because the
     * preview is drawn into a bitmap outside any window.
     */
    public static void preDrawTextViews(View v) {
        if (v instanceof TextView) {
            ((TextView) v).onPreDraw();
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) preDrawTextViews(vg.getChildAt(i));
        }
    }

    @Override
    public final byte[] getPreviewBitmap(int widgetId, int width, int height) {
        RemoteViews views;
        // Refresh and view building share one lock, so no other refresh can replace the state
        // between them.
        synchronized (lib3c_widget_base.widgetStates) {
            refreshWidget(widgetId);
            views = getWidgetViews(widgetId);
        }
        // A missing state or a failed build both arrive here as null views.
        if (views == null) {
            Log.e("3c.widgets", "No remote views for preview bitmap of widget " + widgetId);
            return null;
        }
        try {
            android.widget.FrameLayout wrapper = new android.widget.FrameLayout(context);
            View view = views.apply(context, wrapper);
            wrapper.addView(view, new android.view.ViewGroup.LayoutParams(width, height));
            // Exact measure specs force the preview to the requested pixel size, whatever the
            // layout asks for.
            wrapper.measure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY));
            wrapper.layout(0, 0, width, height);
            preDrawTextViews(view);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            wrapper.draw(new android.graphics.Canvas(bitmap));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value is ignored; the bitmap is recycled once it is
            // encoded.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bitmap.recycle();
            return baos.toByteArray();
        } catch (Exception e) {
            Log.e("3c.widgets", "Failed to render preview bitmap for widget " + widgetId, e);
            return null;
        }
    }

    @Override
    public final void restart() {
        DisplayUtil.init(context);
        lib3c_widgets_scheduler.restart(context);
    }

    @Override
    public final void refreshToggleWidget(String providerName, boolean link) {
        Class<?> providerClass;
        // Loads the provider class by name; any Throwable, including a missing class, is logged
        // and swallowed, and no widget is updated.
        try {
            providerClass = Class.forName(providerName);
            lib3c_widget_base.updateWidgets(context, providerClass, false, false, link, null);
        } catch (Throwable e) {
            Log.e("3c.widgets", "Failed to refresh toggle widget class " + providerName);
        }
    }

    @Override
    public final void refreshWidget(int widgetId) {
        synchronized (lib3c_widget_base.widgetStates) {
            DisplayUtil.init(context);
            // Dropping the cached state makes loadWidgetState build it fresh; the id is added to
            // widgetIds only if it is absent, so it never appears twice.
            lib3c_widget_base.widgetStates.remove(widgetId);
            if (!lib3c_widget_base.widgetIds.contains(widgetId))
                lib3c_widget_base.widgetIds.add(widgetId);
            try {
                ProfileCache mz = lib3c_widget_base.loadWidgetState(context, widgetId);
                mz.widget.initWidgetState(context, mz);
                lib3c_widget_base.dataCache.reset();
                mz.widget.renderWidget(mz, context.getApplicationContext(), false, false, -1);
            } catch (Exception e) {
                Log.e("3c.widgets", "Failed to refresh widget " + widgetId, e);
            }
        }
    }

    /**
     * Returns at once; the refresh runs about one second later on the main thread.
     */
    @Override
    public final void scheduleUpdate() {
        final Context ctx = context;
        int flags = at_widget_data_1x1.defaultCode;
        // The handler is bound to the main looper, so this can be called from any thread.
        new Handler(Looper.getMainLooper()).postDelayed(new RefreshTask(ctx, 4), 1000);
    }

    @Override
    public final RemoteViews getWidgetViews(int widgetId) {
        synchronized (lib3c_widget_base.widgetStates) {
            DisplayUtil.init(context);
            ProfileCache mz = (ProfileCache) lib3c_widget_base.widgetStates.get(widgetId);
            if (mz != null) {
                if (mz.widget != null) {
                    Log.e("3c.widgets", "widget preview " + widgetId + " is being made on " + mz.widget.getClass().getSimpleName());
                    // needsUpdate is set before every build attempt.
                    lib3c_widget_base.needsUpdate = true;
                    try {
                        return mz.widget.buildRemoteViews(mz, context, false);
                    } catch (Exception e) {
                        Log.e("3c.widgets", "Failed to create widget preview  " + widgetId, e);
                        // A failed build is retried once after 50 ms; a second failure returns
                        // null.
                        try {
                            SystemClock.sleep(50);
                            return mz.widget.buildRemoteViews(mz, context, false);
                        } catch (Exception e2) {
                            Log.e("3c.widgets", "Failed to create widget preview  " + widgetId, e2);
                            return null;
                        }
                    }
                } else {
                    Log.e("3c.widgets", "widget preview  " + widgetId + " has no base");
                }
            } else {
                Log.e("3c.widgets", "Cannot find unknown widget preview " + widgetId);
            }
            return null;
        }
    }
}

/*
 * Builds a 1x1 home-screen widget whose picture is a round gauge: a background disc, one or two
 * centered lines of text, a thin full-circle track and a thicker arc that sweeps clockwise from
 * the top in proportion to a level. initWidgetState reads the widget's preferences into the shared
 * WidgetData and derives the pixel geometry into this object's fields. It has to run before
 * createIconBitmap, because the drawing depends on iconSize, ringWidth and arcBounds.
 * buildRemoteViews caches the RemoteViews on the shared data and rebuilds it only when the level,
 * the label, the plug state, the global update flag or a missing view calls for it. reloadWidget
 * clears that cache so the next build is a full one.
 */
package ccc71.at.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.core.BatteryMonitor;
import app.core.BatteryTempWidget;
import app.core.IconTheme;
import app.core.ProfileCache;
import app.core.WidgetData;
import app.core.WidgetHelper;

import ccc71.bmw.R;

import lib3c.widgets.lib3c_widget_base;

/**
 * Single 1x1 widget drawing a circular level gauge with centered text
 */
public class at_widget_single extends at_widget_data_1x1 {
    /**
     * Side length in pixels of the square gauge: 72dp multiplied by iconScale.
     */
    public int iconSize;
    /**
     * Multiplier for the bitmap resolution; initWidgetState replaces this default with the quality
     * preference, limited by computeIconScale.
     */
    public int iconScale = 2;
    public int shadowRadius;
    /**
     * Ring rectangle centered on the origin, because createIconBitmap moves the canvas origin to
     * the gauge center before drawing arcs.
     */
    public RectF arcBounds;
    public int ringWidth;
    public int innerStrokeWidth;
    /**
     * True when the primary theme is a BatteryTempWidget; it switches both the text colors and the
     * sweep gradients to the special palettes.
     */
    public boolean special;
    /**
     * Starts at -1 so the first plug-state read, including the fallback value 0, counts as a
     * change and forces a rebuild.
     */
    public int lastPlugState = -1;
    /**
     * Level and label from the last rebuild; buildRemoteViews compares against them to skip
     * redrawing when nothing visible changed.
     */
    public Integer lastLevel = null;
    public String lastLabel = null;

    // Level gradient colors
    public final int[] specialLevelGradient = new int[] {
        0x8050D3FF, 0x8060FF60, 0x80FFFFFF, 0x80FFFF60,
        0x80FF8840, 0x80FF6060, 0x8050D3FF
    };
    /**
     * Same hues as levelColors in reverse order, used when the gauge shows the temperature.
     */
    public final int[] specialLevelColors = new int[] {
        0xFF50D3FF, 0xFF60FF60, 0xFFFFFFFF, 0xFFFFFF60,
        0xFFFF8840, 0xFFFF6060, 0xFF50D3FF
    };
    /**
     * Half-alpha (0x80) colors for the full-circle track, matching levelColors entry for entry.
     */
    public final int[] levelGradient = new int[] {
        0x80FF6060, 0x80FF8840, 0x80FFFF60, 0x80FFFFFF,
        0x8060FF60, 0x8050D3FF, 0x80FF6060
    };
    /**
     * Used both for picking the automatic text color by level band and as the sweep gradient of
     * the level arc; the last entry repeats the first so the gradient closes where it started.
     */
    public final int[] levelColors = new int[] {
        0xFFFF6060, 0xFFFF8840, 0xFFFFFF60, 0xFFFFFFFF,
        0xFF60FF60, 0xFF50D3FF, 0xFFFF6060
    };
    /**
     * One stop per color, as SweepGradient requires arrays of equal length; the short 0.985 to 1.0
     * span limits the wrap-around color back to the start to the very end of the circle.
     */
    public final float[] gradientStops = new float[] {
        0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 0.985f, 1.0f
    };

    /**
     * Compute the maximum icon scale allowed by the screen size for a 72dp icon.
     *
     * @param context Context.
     * @return The maximum scale to use for generating 72 dp icon size.
     */
    public static int computeIconScale(final Context context) {
        // Byte size of one full-screen ARGB_8888 bitmap: 4 bytes per pixel times the screen pixel
        // count.
        final int availableApplicationMemory = 4 * (context.getResources().getDisplayMetrics().heightPixels
                * context.getResources().getDisplayMetrics().widthPixels);

        // 72dp converted to pixels and rounded, plus a 4-pixel margin.
        final int minSizePx = (int) (72 * context.getResources().getDisplayMetrics().density + 0.5f + 4);
        // Square root of (screen bytes / icon bytes at scale 1) gives how many times the icon side
        // can grow; e.g. 1080x1920 at density 3 gives 8,294,400 / (4*220*220) ≈ 42.8, and sqrt
        // truncates to 6.
        return (int) Math.sqrt(availableApplicationMemory / (float)(4 * minSizePx * minSizePx));
    }

    @Override
    public final RemoteViews buildRemoteViews(final ProfileCache profileCache, final Context context,
                                              boolean definitive) {
        final WidgetData shared = (WidgetData) profileCache;
        // Locks this widget instance because the last* cache fields and shared.remoteViews are
        // read and replaced together.
        synchronized (this) {
            boolean needUpdate = lib3c_widget_base.needsUpdate;
            // Plug state is polled only when no forced update is pending and one of the icon codes
            // is 128 or higher.
            if (!needUpdate && (shared.bottomIcon >= 128 || shared.topIcon >= 128)) {
                int state = 0;
                try {
                    // The monitor is created lazily and kept for later calls; when it or its
                    // service is unavailable, state stays 0.
                    if (batteryMonitor == null) batteryMonitor = BatteryMonitor.create(context);
                    if (batteryMonitor != null && batteryMonitor.service != null) {
                        state = batteryMonitor.service.getPlugged();
                    }
                } catch (Exception e) {
                    // A failed query is logged and treated as state 0 rather than aborting the
                    // build.
                    Log.e("3c.widgets", "Failed to get battery plugged state!", e);
                }
                if (lastPlugState != state) {
                    lastPlugState = state;
                    needUpdate = true;
                }
            }
            final int percent;
            if (shared.primaryTheme != null) {
                // The level from getLevel is used only as the change-detection key; the arc itself
                // is drawn from getPercent in createIconBitmap.
                percent = shared.primaryTheme.getLevel();
            } else {
                percent = 0;
            }
            String data;
            final int level = percent;
            if (shared.secondaryTheme != null) {
                data = shared.secondaryTheme.getText();
            } else {
                data = "n/a";
            }
            // lastLevel is null-checked before lastLevel != level, so unboxing it cannot throw;
            // any single difference, or a cleared cache, triggers a full rebuild.
            if (needUpdate || lastLevel == null || lastLevel != level || lastLabel == null || !lastLabel.equals(data) ||
                shared.remoteViews == null) {
                // Each rebuild starts from a fresh RemoteViews, so no visibility or bitmap left
                // over from a previous configuration remains.
                shared.remoteViews = new RemoteViews(context.getPackageName(), R.layout.at_widget_single_1x1);

                // set padding
                lib3c_widget_base.applyPadding(context, shared);

                // show either a central icon or top and bottom icons
                if (shared.tertiaryTheme != null) {
                    shared.remoteViews.setViewVisibility(R.id.top_icon, View.INVISIBLE);
                    shared.remoteViews.setViewVisibility(R.id.bottom_icon, View.INVISIBLE);
                    shared.remoteViews.setViewVisibility(R.id.central_icon, View.VISIBLE);
                    if (shared.topIcon != -1) {
                        setIconResource(context, shared.remoteViews, R.id.central_icon, shared.topIcon);
                    } else {
                        // An icon code of -1 means no icon; INVISIBLE keeps the slot's layout
                        // space.
                        shared.remoteViews.setViewVisibility(R.id.central_icon, View.INVISIBLE);
                    }
                } else {
                    shared.remoteViews.setViewVisibility(R.id.top_icon, View.VISIBLE);
                    shared.remoteViews.setViewVisibility(R.id.bottom_icon, View.VISIBLE);
                    // GONE removes the central icon from layout entirely in the two-icon
                    // arrangement.
                    shared.remoteViews.setViewVisibility(R.id.central_icon, View.GONE);
                    if (shared.topIcon != -1) {
                        setIconResource(context, shared.remoteViews, R.id.top_icon, shared.topIcon);
                    } else {
                        shared.remoteViews.setViewVisibility(R.id.top_icon, View.INVISIBLE);
                    }
                    if (shared.bottomIcon != -1) {
                        setIconResource(context, shared.remoteViews, R.id.bottom_icon, shared.bottomIcon);
                    } else {
                        shared.remoteViews.setViewVisibility(R.id.bottom_icon, View.INVISIBLE);
                    }
                }

                // update colors
                String title = shared.labelText;
                String text = shared.subText;
                // The label shortcut falls back to the title when there is no sub text.
                if (text == null) {
                    text = title;
                }
                at_widget_data_1x1.setShortcut(context, shared.remoteViews, shared.widgetId, R.id.frame_layout, shared.shortcut,
                        title);
                // A label-specific shortcut (not -1) takes precedence; otherwise the label area
                // reuses the frame's shortcut.
                if (shared.labelShortcut != -1) {
                    at_widget_data_1x1.setShortcut(context, shared.remoteViews, shared.widgetId, R.id.label_bg, shared.labelShortcut,
                            text);
                } else {
                    at_widget_data_1x1.setShortcut(context, shared.remoteViews, shared.widgetId, R.id.label_bg, shared.shortcut,
                            text);
                }
                lib3c_widget_base.updateLabel(shared.remoteViews, shared);

                // The cache is updated before drawing, so a later call with the same level and
                // label reuses these views.
                lastLevel = level;
                lastLabel = data;

                // The drawn gauge bitmap replaces the widget image; no icon is passed in.
                Bitmap fill = createIconBitmap(context, shared, null);
                if (fill != null) {
                    shared.remoteViews.setImageViewBitmap(R.id.widget_image, fill);
                }
            }
            // Returns the cached views unchanged when nothing required a rebuild.
            return shared.remoteViews;
        }
    }

    @Override
    public final void initWidgetState(final Context context, final ProfileCache profileCache) {
        final WidgetData shared = (WidgetData) profileCache;
        // get the preferences
        iconScale = shared.gaugeIndex = WidgetHelper.getWidgetQuality(context, shared.widgetId);
        int maxScale = computeIconScale(context);
        // Clamps to the screen limit but never below 1; e.g. quality 4 with maxScale 6 stays 4,
        // while maxScale 0 gives 1.
        if (maxScale < iconScale) {
            if (maxScale > 0) {
                iconScale = maxScale;
            } else {
                iconScale = 1;
            }
        }

        float density = context.getResources().getDisplayMetrics().density;

        shared.gaugeSize = WidgetHelper.getWidgetGaugeSize(context, shared.widgetId);
        shared.emptyGaugeSize = WidgetHelper.getEmptyGaugeSize(context, shared.widgetId);
        shared.fontSize = WidgetHelper.getWidgetFontSize(context, shared.widgetId);
        // Loads five color slots with their percent thresholds.
        for (int i = 0; i < 5; i++) {
            shared.singleColors[i] = WidgetHelper.getSingleColor(context, shared.widgetId, i);
            shared.thresholds[i] = WidgetHelper.getSinglePercentColor(context, shared.widgetId, i);
            // fallbackIndex becomes the first slot whose threshold is 0, or slot 4. It is assigned
            // only while it is -1, so a later call keeps the index found earlier.
            if ((shared.thresholds[i] == 0 || i == 4) && shared.fallbackIndex == -1) {
                shared.fallbackIndex = i;
            }
        }

        // compute icon size
        iconSize = (int)(72 * iconScale * density + 0.5f);
        // Integer math, multiplying before dividing: 432/15 = 28, and with gaugeSize 4 the width
        // is 28*5/10 = 14; gaugeSize 9 keeps the full 28.
        ringWidth = iconSize / 15;
        ringWidth = ringWidth * (shared.gaugeSize + 1) / 10;
        // A third of the ring width (28 gives 9), scaled the same way by emptyGaugeSize from 1/10
        // up to the full value.
        innerStrokeWidth = ringWidth / 3;
        innerStrokeWidth = innerStrokeWidth * (shared.emptyGaugeSize + 1) / 10;

        // Inset by half the ring width on every side so the stroke, centered on the path, stays
        // inside the iconSize square.
        arcBounds = new RectF(ringWidth / 2.0f, ringWidth / 2.0f, iconSize - ringWidth / 2.0f, iconSize - ringWidth / 2.0f);
        // Unary minus applies before the shift, so the offset is (-iconSize)>>1, moving the
        // rectangle's center to the origin.
        arcBounds.offset(-iconSize >> 1, -iconSize >> 1);

        shadowRadius = 2 * iconScale;

        shared.textColor = WidgetHelper.getWidgetTextColor(context, shared.widgetId);
        shared.estAvgColor = WidgetHelper.getWidgetEstAvgColor(context, shared.widgetId);
        shared.estRtColor = WidgetHelper.getWidgetEstRtColor(context, shared.widgetId);
        shared.estCurColor = WidgetHelper.getWidgetEstCurColor(context, shared.widgetId);
        shared.graphColor = WidgetHelper.getWidgetGraphColor(context, shared.widgetId);
        shared.graph2Color = WidgetHelper.getWidgetGraph2Color(context, shared.widgetId);
        shared.bgColor = WidgetHelper.getWidgetBgColor(context, shared.widgetId);

        shared.primaryTheme = IconTheme.create(
                (shared.gaugeCount = WidgetHelper.getWidgetGauge(context, shared.widgetId)) - 1, context, shared);
        shared.gaugeIndex = WidgetHelper.getWidgetGaugeCenter(context, shared.widgetId);
        // A center preference of -1 means the text comes from the same theme as the arc.
        if (shared.gaugeIndex == -1) {
            shared.gaugeIndex = shared.gaugeCount-1;
            shared.secondaryTheme = shared.primaryTheme;
        }
        else {
            shared.secondaryTheme = IconTheme.create(shared.gaugeIndex, context, shared);
        }
        shared.gaugeCenter2 = WidgetHelper.getWidgetGaugeCenter2(context, shared.widgetId);
        // Without a second center gauge, tertiaryTheme is set back to null, which restores the
        // single-line, two-icon layout.
        if (shared.gaugeCenter2 != -1) {
            shared.tertiaryTheme = IconTheme.create(shared.gaugeCenter2, context, shared);
        } else {
            shared.tertiaryTheme = null;
        }

        special = (shared.primaryTheme != null && (shared.primaryTheme instanceof BatteryTempWidget));

        shared.topIcon = WidgetHelper.getSingleIconTop(context, shared.widgetId);
        shared.bottomIcon = WidgetHelper.getSingleIconBottom(context, shared.widgetId);

        // padding
        shared.paddingBottom = WidgetHelper.getWidgetPaddingBottom(context, shared.widgetId);
        shared.paddingTop = WidgetHelper.getWidgetPaddingTop(context, shared.widgetId);
        shared.paddingLeft = WidgetHelper.getWidgetPaddingLeft(context, shared.widgetId);
        shared.paddingRight = WidgetHelper.getWidgetPaddingRight(context, shared.widgetId);
        // Marks the shared data as fully loaded once every preference above is stored.
        shared.initialized = true;
    }

    @Override
    public final void reloadWidget(int appWidgetId, Context context, ProfileCache shared) {
        // remove the view to force full rebuild
        shared.remoteViews = null;
    }

    @Override
    public final void updateWidget(Context context, ProfileCache shared) {
        // Re-reads preferences and geometry only; the cached views stay until the build condition
        // is met.
        initWidgetState(context, shared);
    }

    public final Bitmap createIconBitmap(final Context context, WidgetData shared, Bitmap icon) {
        // Adds shadowRadius on each side of the gauge so shadows offset past its edge are not
        // clipped.
        int size = iconSize + (2 * shadowRadius);
        Bitmap fill = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        int percent = 0;
        String data = "n/a";
        String data2 = null;

        if (shared.primaryTheme != null) {
            percent = shared.primaryTheme.getPercent();
        }
        if (shared.secondaryTheme != null) {
            data = shared.secondaryTheme.getText();
        }
        if (shared.tertiaryTheme != null) {
            data2 = shared.tertiaryTheme.getText();
        }

        // Empty text is shown as "n/a", the same placeholder used when there is no secondary
        // theme.
        if (data.length() == 0)
            data = "n/a";

        Canvas bitmapCanvas = new Canvas(fill);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);

        // draw the background circle
        paint.setColor(shared.bgColor);
        // A stroke as wide as the radius, drawn at a quarter of the size, covers radius 0 to
        // iconSize/2 and paints a filled disc; e.g. 432 gives a 216-pixel stroke at radius 108.
        paint.setStrokeWidth(iconSize >> 1);
        bitmapCanvas.drawCircle(iconSize >> 1, iconSize >> 1, iconSize >> 2, paint);

        int alpha = 0;
        // pick the text color
        if (shared.textColor == 0) {
            alpha = 0xAA;
            // Five bands of 20%: e.g. 73% gives 5*73/100 = 3 (white). Values above 100 clamp to 5
            // and negative values to 0, so the last entry is never used here.
            int index = (levelColors.length - 2) * percent / 100;
            if (index > levelColors.length - 2) {
                index = levelColors.length - 2;
            } else if (index < 0) {
                index = 0;
            }
            int color;
            if (special) {
                color = specialLevelColors[index];
            } else {
                color = levelColors[index];
            }
            if (color == 0) {
                color = 0xFFBBBBBB;
            }
            paint.setColor(color);
        } else {
            int color = shared.textColor;
            // A secondary theme's own color overrides the configured text color.
            if (shared.secondaryTheme != null) {
                color = shared.secondaryTheme.getColor();
            }
            // Shadow opacity follows the text color's alpha but is capped at 0xAA.
            alpha = Math.min(0xAA, Color.alpha(color));
            paint.setColor(color);
        }
        paint.setShadowLayer((shadowRadius + 1) >> 1,
                shadowRadius, shadowRadius, alpha << 24);

        // draw text in the middle
        paint.setTextSize(12.0f);
        Rect bounds = new Rect();
        Rect bounds2 = new Rect();
        // Text is measured at a 12px reference size, and the result is scaled linearly below.
        paint.getTextBounds(data, 0, data.length(), bounds);
        Rect widest = bounds;
        if (data2 != null) {
            paint.getTextBounds(data2, 0, data2.length(), bounds2);
            if (bounds2.width() > bounds.width())
                widest = bounds2;
        }

        float textSize = paint.getTextSize();
        // Fits the widest line within iconSize minus 3 ring widths (3.5 with two lines) and the
        // height within iconSize minus 5. E.g. size 432, ring 28, reference width 20 and height 9:
        // 12*348/20 = 208.8 beats 12*292/9, so 208.8 is used.
        textSize = Math.min(textSize * (iconSize - ((data2 != null ? 0.5f : 0.0f) + 3.0f) * ringWidth) / widest.width(),
                textSize * (iconSize - ringWidth * 5) / widest.height());
        // A nonzero font preference replaces the fitted size with 2 x fontSize dp in pixels.
        if (shared.fontSize != 0) {
            textSize = 2.0f * shared.fontSize * context.getResources().getDisplayMetrics().density;
        }
        paint.setTextSize(textSize);
        paint.getTextBounds(data, 0, data.length(), bounds);
        if (data2 != null) {
            // In two-line mode each line may be at most a quarter of the space inside the ring;
            // e.g. (216 - 2*28)/2 = 80 pixels, and taller text is shrunk proportionally.
            float height = (iconSize / 2.0f - Math.max(ringWidth, innerStrokeWidth) * 2) / 2.0f;
            if (height < bounds.height()) {
                paint.setTextSize(textSize * height / bounds.height());
                paint.getTextBounds(data, 0, data.length(), bounds);
            }
        }
        if (data2 != null)
            paint.getTextBounds(data2, 0, data2.length(), bounds2);

        paint.setStyle(Paint.Style.FILL);
        if (shared.tertiaryTheme != null) {
            // drawText places the baseline at y: the first of two lines ends one text height above
            // center, while a single line at center plus half its height is vertically centered.
            bitmapCanvas.drawText(data,
                    (iconSize - bounds.width()) / 2.0f,
                    iconSize / 2.0f - bounds.height(), paint);
        } else {
            bitmapCanvas.drawText(data,
                    (iconSize - bounds.width()) / 2.0f,
                    (iconSize + bounds.height()) / 2.0f, paint);
        }

        if (shared.tertiaryTheme != null) {
            if (data2 != null) {
                int color = shared.tertiaryTheme.getColor();
                int alpha2 = Math.min(0xAA, Color.alpha(color));
                paint.setColor(color);
                paint.setShadowLayer((shadowRadius + 1) >> 1,
                        shadowRadius, shadowRadius, alpha2 << 24);
                // The second line uses the tertiary theme's color and sits with its baseline two
                // text heights below center.
                bitmapCanvas.drawText(data2,
                        (iconSize - bounds2.width()) / 2.0f,
                        iconSize / 2.0f + bounds2.height() * 2, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        // Moves the origin to the gauge center and rotates by -90 degrees, so angle 0 points to 12
        // o'clock and positive sweeps run clockwise.
        bitmapCanvas.translate(iconSize >> 1, iconSize >> 1);
        bitmapCanvas.rotate(-90.0f);

        // draw the full ring track
        if (shared.graph2Color == 0) {
            if (special) {
                paint.setShader(new SweepGradient(0.0f, 0.0f, specialLevelGradient, gradientStops));
            } else {
                paint.setShader(new SweepGradient(0.0f, 0.0f, levelGradient, gradientStops));
            }
            alpha = 0xAA;
        } else {
            alpha = Math.min(0xAA, Color.alpha(shared.graph2Color));
            paint.setColor(shared.graph2Color);
        }
        paint.setShadowLayer(shadowRadius, -shadowRadius, shadowRadius, alpha << 24);
        paint.setStrokeWidth(innerStrokeWidth);
        // The track is always a full circle, drawn with the thinner stroke.
        bitmapCanvas.drawArc(arcBounds, 0.0f, 360.0f, false, paint);

        // draw the level arc, colored by the first matching threshold
        int thresholdColor = shared.graphColor;
        // The track may have left a gradient shader on the paint; it is cleared here because it
        // would override the solid color.
        if (thresholdColor != 0) {
            paint.setShader(null);
            // Scans from fallbackIndex down to 0 and takes the first slot whose threshold exceeds
            // the percent. E.g. thresholds 100, 50, 20, 0 with fallbackIndex 3 and 30%: slots 3
            // and 2 fail, slot 1 matches. With no match, graphColor is kept.
            for (int i = shared.fallbackIndex; i >= 0; --i) {
                if (percent < shared.thresholds[i]) {
                    thresholdColor = shared.singleColors[i];
                    break;
                }
            }
            // Only a negative percent combined with a zero slot color falls back to graphColor.
            if (percent >= 0 || thresholdColor != 0) {
                alpha = Math.min(0xAA, Color.alpha(thresholdColor));
                paint.setColor(thresholdColor);
            } else {
                alpha = Math.min(0xAA, Color.alpha(shared.graphColor));
                paint.setColor(shared.graphColor);
            }
        } else {
            if (special) {
                paint.setShader(new SweepGradient(0.0f, 0.0f, specialLevelColors, gradientStops));
            } else {
                paint.setShader(new SweepGradient(0.0f, 0.0f, levelColors, gradientStops));
            }
            alpha = 0xAA;
        }
        paint.setShadowLayer(shadowRadius, -shadowRadius, shadowRadius, alpha << 24);
        paint.setStrokeWidth(ringWidth);
        // The sweep is proportional to percent, e.g. 50 gives 180 degrees clockwise from the top.
        bitmapCanvas.drawArc(arcBounds, 0.0f, percent * 360 / 100.0f, false, paint);

        return fill;
    }
}

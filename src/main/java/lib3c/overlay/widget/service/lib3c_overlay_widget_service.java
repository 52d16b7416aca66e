/*
 * A permanent service that owns the floating overlay widget and its optional ongoing notification.
 * onServiceRequired checks two preferences independently. If the widget is enabled it starts an
 * EnableTask; if not, it registers for screen events, stops the update timer and removes the view.
 * If the notification is enabled it builds a toggle notification and enters the foreground; if
 * not, it cancels any notification it posted. Screen resume and pause start and stop a Timer that
 * runs UpdateTask every updateInterval seconds, but only while widgetView exists. The public
 * fields hold preferences, slot items and view state; EnableTask and UpdateTask are given this
 * service, and bindItem applies those fields to one text and icon pair.
 */
package lib3c.overlay.widget.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.IconCompat;

import app.core.BatteryStats;
import app.core.BlankItem;
import app.core.DisplayUtil;
import app.core.EmptyValue;
import app.core.EnableTask;
import app.core.IconTheme;
import app.core.IntComparator;
import app.core.NotificationBuilder;
import app.core.ScreenListener;
import app.core.StringUtils3;
import app.core.ThemeHelper;
import app.core.UpdateTask;

import ccc71.bmw.R;

import java.util.Timer;

import lib3c.service.screen.lib3c_screen_receiver;
import lib3c.services.permanent_service;
import lib3c.ui.activities.tweak_overlay;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.widgets.lib3c_bordered_image;
import lib3c.ui.widgets.lib3c_bordered_text;

public class lib3c_overlay_widget_service  extends permanent_service implements ScreenListener {
    public static final int NONE;
    /**
     * The same id is used for the foreground notification on every API level. notificationId holds
     * it while posted and -1 after cancelling. notificationId starts at the int default 0, which
     * is not -1, so the first pass with the notification off still runs the cancel branch, with id
     * 0.
     */
    private static final int DEFAULT_NOTIFICATION_ID = 983;

    // Preferences
    public boolean compactMode;
    public boolean dualRow;
    public boolean topAligned;
    public boolean fullScreen;

    public boolean showIcons;
    /**
     * Seconds between updates; startUpdateTimer multiplies it by 1000, so 5 gives a 5000 ms
     * period. Timer.schedule throws IllegalArgumentException for a period of 0 or less, so this
     * must be positive before the timer starts.
     */
    public long updateInterval;
    public boolean updateEnabled;
    public int textSize;
    public int textColor;
    public boolean useDefaultColors = true;
    /**
     * bindItem calls setOutlineColor only when this is nonzero.
     */
    public int outlineColor;

    /**
     * bindItem applies bottomMargin and rightMargin as pixel margins on the layout params.
     */
    public int topMargin;
    public int leftMargin;
    public int rightMargin;
    public int bottomMargin;

    // Layout items
    public IconTheme topLeftItem;
    public IconTheme topCenterItem;
    public IconTheme topRightItem;
    public IconTheme bottomLeftItem;
    public IconTheme bottomCenterItem;
    public IconTheme bottomRightItem;
    public IconTheme line2LeftItem;
    public IconTheme line2CenterItem;
    public IconTheme line2RightItem;
    public IconTheme line3LeftItem;
    public IconTheme line3CenterItem;
    public IconTheme line3RightItem;

    // State
    public boolean widgetShown;
    /**
     * removeWidgetView detaches and nulls this. onResume restarts the timer only when it is
     * non-null. bindItem looks up its child views, so it must be set before bindItem runs.
     */
    public LinearLayout widgetView;
    public LinearLayout secondLineView;
    public LinearLayout thirdLineView;

    public Timer updateTimer;
    public int notificationId;
    public final IntComparator comparator = new IntComparator(2);

    static {
        NONE = 0;
    }

    /**
     * Cancelling also drops any queued runs. A cancelled Timer cannot be scheduled again, so the
     * field is nulled to let startUpdateTimer create a fresh one.
     */
    public final void cancelUpdateTimer() {
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
    }

    @Override
    public final Class receiverClass() {
        return lib3c_overlay_widget_receiver.class;
    }

    @Override
    public final void onServiceRequired() {
        boolean initFlag = lib3c_ui_settings.initialized;
        // The widget branch and the notification branch test separate preferences, so either can
        // be on without the other.
        if (DisplayUtil.getPrefs().getBoolean(getString(R.string.PREFSKEY_OVERLAY_WIDGET_ENABLE), false)) {
            // show widget from a background task
            new EnableTask(this).execute();
        } else {
            // register listener
            lib3c_screen_receiver.addListener(this, this);

            // stop timer if active
            cancelUpdateTimer();

            // remove widget view if active
            removeWidgetView();
        }

        if (DisplayUtil.getPrefs().getBoolean(getString(R.string.PREFSKEY_OVERLAY_WIDGET_NOTIF), false)) {
            int colorSolid = DisplayUtil.getNotifColor();
            Bitmap tmp = null;
            // Picks the icon by theme, using the light variant in a dark theme. If the lookup
            // fails or the drawable is not a BitmapDrawable, the image stays null and the
            // notification gets no large icon.
            if (DisplayUtil.isDarkTheme()) {
                Drawable drawable = null;
                try {
                    drawable = getDrawable(R.drawable.av_drag_vertical_light);
                } catch (Exception ignored) {}

                if (drawable instanceof BitmapDrawable) {
                    tmp = ((BitmapDrawable) drawable).getBitmap();
                }
            } else {
                Drawable drawable = null;
                try {
                    drawable = getDrawable(R.drawable.av_drag_vertical);
                } catch (Exception ignored) {}

                if (drawable instanceof BitmapDrawable) {
                    tmp = ((BitmapDrawable) drawable).getBitmap();
                }
            }
            Bitmap image = tmp;
            IconCompat largeIcon = null;

            NotificationBuilder builder = new NotificationBuilder(this);
            // The notification is not cancelled on tap, is marked ongoing, and alerts only when
            // first posted. It stays until the service removes it.
            builder.setFlag(Notification.FLAG_AUTO_CANCEL, false);
            builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
            builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
            builder.showWhen = false;
            builder.priority = Notification.PRIORITY_DEFAULT;
            builder.notification.icon = R.drawable.av_drag_vertical;
            if (image != null) {
                // Below API 27 the large icon is scaled to fit within the maximum dimensions,
                // keeping its aspect ratio. For example, a 200x100 bitmap with a 100x100 limit
                // gives scale min(0.5, 1.0) = 0.5, so it becomes 100x50. Math.max(1, …) keeps a
                // zero-sized dimension from being divided by.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                    // scale down large icon to the maximum notification icon size
                    Resources resources = builder.context.getResources();
                    int maxWidth = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
                    int maxHeight = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
                    if (image.getWidth() > maxWidth || image.getHeight() > maxHeight) {
                        double scale = Math.min((double) maxWidth / Math.max(1, image.getWidth()),
                                (double) maxHeight / Math.max(1, image.getHeight()));
                        image = Bitmap.createScaledBitmap(image, (int) Math.ceil(image.getWidth() * scale),
                                (int) Math.ceil(image.getHeight() * scale), true);
                    }
                }
                largeIcon = IconCompat.createWithBitmap(image);
            }
            builder.largeIcon = largeIcon;
            builder.color = colorSolid;
            Intent intent = new Intent(this, tweak_overlay.class);
            intent.setAction("lib3c.overlay.toggle");
            // Tapping opens tweak_overlay with the toggle action. FLAG_UPDATE_CURRENT updates an
            // existing PendingIntent with request code 1 instead of creating a new one.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pintent = PendingIntent.getActivity(this,1, intent, flags);
            builder.contentIntent = pintent;
            builder.contentTitle = NotificationBuilder.limitLength(getString(R.string.prefs_overlay_widget_toggle));

            // Notification channels exist from API 26. The builder is pointed at "general" even
            // when the manager lookup returns null and the channel is not created here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
                if (mNotificationManager != null) {
                    EmptyValue.createChannel(this, mNotificationManager, "general");
                }
                builder.channelId = "general";
            }
            Notification notification = builder.build();

            // detach any previous foreground notification
            if (StringUtils3.sdkAtLeast(Build.VERSION_CODES.N)) {
                stopForeground(2);
            }

            // If entering the foreground fails, the error is logged and swallowed. notificationId
            // was already set to 983 before the call, so the off branch will still try to cancel
            // it later.
            try {
                // Android 14 requires a foreground service type.
                if (StringUtils3.sdkAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
                    notificationId = DEFAULT_NOTIFICATION_ID;
                    BatteryStats.startForegroundCompat(this, notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                } else {
                    notificationId = DEFAULT_NOTIFICATION_ID;
                    BatteryStats.startForegroundCompat(this, notificationId, notification, 0);
                }
            }
            catch (Exception e) {
                Log.w("app.overlay", "Failed to start foreground notification for overlay widget switch", e);
            }
        }
        else if (notificationId != -1) {
            // Removes the foreground state and cancels by the stored id, then stores -1 so later
            // passes skip this block.
            stopForeground(true);

            // Make sure we remove any old widget notification
            int notificationId = this.notificationId;
            NotificationManager notifyMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            if (notifyMgr != null) {
                notifyMgr.cancel(notificationId);
            }
            this.notificationId = -1;
        }
    }

    @Override
    public final void onServiceNotRequired() {
        // register listener
        lib3c_screen_receiver.addListener(this, this);

        // stop timer if active
        cancelUpdateTimer();

        // remove widget view if active
        removeWidgetView();

        // cancel notification
        if (notificationId != -1) {
            stopForeground(true);

            // Make sure we remove any old widget notification
            int notifId = notificationId;
            NotificationManager notifyMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            if (notifyMgr != null) {
                notifyMgr.cancel(notifId);
            }
            notificationId = -1;
        }
    }

    /**
     * Uses the window manager of a themed context. widgetView is nulled whether or not removeView
     * throws, so a second call does nothing.
     */
    public final void removeWidgetView() {
        if (widgetView != null) {
            Context themedContext = ThemeHelper.getThemedContext(this);
            WindowManager wm= (WindowManager) themedContext.getSystemService(WINDOW_SERVICE);
            try {
                wm.removeView(widgetView);
            } catch (Exception e) {
                // ignore exception if view was already removed
            }
            widgetView = null;
        }
    }

    public final void startUpdateTimer() {
        // Does nothing while a timer already exists. The first UpdateTask runs at once (delay 0),
        // and then every updateInterval seconds.
        if (updateTimer == null) {
            updateTimer = new Timer();
            updateTimer.schedule(new UpdateTask(this), 0, updateInterval * 1000);
        }
    }

    @Override
    public final void onInit(Context context) {
    }

    @Override
    public final void onResume(Context context) {
        // Screen callbacks come from the listener registered with lib3c_screen_receiver; the timer
        // runs only between resume and pause, and only once a widget view exists.
        if (widgetView != null) {
            // start timer for update
            startUpdateTimer();
        }
    }

    @Override
    public final void onPause(Context context) {
        // stop timer for update
        cancelUpdateTimer();
    }

    @Override
    public final void onDestroy(Context context) {}

    /**
     * Fills one text and icon pair inside widgetView. visible keeps the pair's space (INVISIBLE)
     * instead of collapsing it (GONE). bottomed removes the bottom margin, and right removes both
     * right margins. The icon is three times textSize on each side, so textSize 10 gives 30x30. A
     * BlankItem's icon width is 0.
     */
    public final void bindItem(int textId, int icoId, IconTheme textItem, boolean showIcon, boolean visible, boolean bottomed, boolean right) {
        // An icon is shown only when the caller asks for it and compactMode is also true.
        showIcon &= compactMode;

        // The ids must exist inside widgetView; a null text or ico throws below.
        lib3c_bordered_text text = widgetView.findViewById(textId);
        lib3c_bordered_image ico = widgetView.findViewById(icoId);
        if (textItem instanceof BlankItem) {
            // set the text to empty (instead of None)
            text.setVisibility(visible?View.INVISIBLE:View.GONE);
            text.setText("");
            text.setTextSize(textSize);
            ico.setVisibility(visible?View.INVISIBLE:View.GONE);
        } else {
            // update text and size
            text.setVisibility(View.VISIBLE);
            text.setText(textItem.getText());
            text.setTextColor(textColor);
            if (outlineColor != 0)
                text.setOutlineColor(outlineColor);

            text.setTextSize(textSize);

            // update icon
            if (showIcon) ico.setVisibility(View.VISIBLE);
            else if (visible) ico.setVisibility(View.INVISIBLE);
            else ico.setVisibility(View.GONE);

            ico.setImageResource(textItem.getIconRes());
            ico.setTintColor(textColor);
        }

        // layout params
        LinearLayout.LayoutParams icoParams = (LinearLayout.LayoutParams) ico.getLayoutParams();
        // The casts require both views to have LinearLayout parameters; the parameters are changed
        // in place.
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) text.getLayoutParams();

        icoParams.width = textSize * 3; icoParams.height = textSize * 3;
        if (textItem instanceof BlankItem) icoParams.width = 0;

        if (!bottomed) {
            textParams.bottomMargin = bottomMargin;
        } else {
            textParams.bottomMargin = 0;
        }
        // If the icon is shown or its space is kept, the gap goes on the icon's right and the text
        // gets none; otherwise it goes on the text. Blank items and right-side pairs get no right
        // margin.
        if (!right) {
            if (showIcon || visible) {
                if (textItem instanceof BlankItem) icoParams.rightMargin = 0;
                else icoParams.rightMargin = rightMargin;
                textParams.rightMargin = 0;
            } else {
                icoParams.rightMargin = 0;
                if (textItem instanceof BlankItem) textParams.rightMargin = 0;
                else textParams.rightMargin = rightMargin;
            }
        } else {
            icoParams.rightMargin = 0;
            textParams.rightMargin = 0;
        }
    }
}

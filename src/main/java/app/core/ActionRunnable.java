/*
 * Packages one deferred action as a Runnable. The kind code picks what run() does: set a TextView
 * typeface, forward an intent to a handler, or post a notification through a foreground service's
 * manager.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.work.impl.foreground.SystemForegroundService;

public final class ActionRunnable implements Runnable {
   public final int kind;
   public final Object target;
   public final int arg;
   public final Object payload;

   public ActionRunnable(Object payload, Object target, int arg, int kind) {
      this.kind = kind;
      this.payload = payload;
      this.target = target;
      this.arg = arg;
   }

   /**
    * Fixes kind to 2, so run() takes the default branch and posts the notification under id arg.
    */
   public ActionRunnable(SystemForegroundService target, int arg, Notification payload) {
      this.kind = 2;
      this.target = target;
      this.arg = arg;
      this.payload = payload;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            ((TextView)this.payload).setTypeface((Typeface)this.target, this.arg);
            return;
         case 1:
            ((IntentHandler)this.payload).handleIntent((Intent)this.target, this.arg);
            return;
         // Any kind other than 0 or 1 lands here, so target must be a SystemForegroundService and
         // payload a Notification.
         default:
            NotificationManager manager = ((SystemForegroundService)this.target).mNotificationManager;
            Notification notification = (Notification)this.payload;
            manager.notify(this.arg, notification);
      }
   }
}

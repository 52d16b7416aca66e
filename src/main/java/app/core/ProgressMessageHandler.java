/*
 * Handler, running on the given looper, that serves client messages to the progress service by
 * acting on the first task in the shared lib3c_progress_service.tasks list. With no task, it
 * replies with a cancel message (what 1) to the sender. If the list is still empty, it also stops
 * the service and cancels notification 4. Otherwise what 0 binds the task to the sender's
 * messenger, what 1 unbinds and cancels the task, and what 2 unbinds and restarts the service.
 * context and serviceClass must be set before any message arrives.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

import lib3c.ui.progress.lib3c_progress_service;

public final class ProgressMessageHandler extends Handler {

    public Context context;
    public Class serviceClass;

    public ProgressMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        ProgressTask task;
        ArrayList<ProgressTask> tasks = lib3c_progress_service.tasks;
        // The list is shared with other threads, so only the first element is read, and only while
        // holding its lock.
        synchronized (tasks) {
            if (!tasks.isEmpty()) {
                task = tasks.get(0);
            } else {
                task = null;
            }
        }

        if (task == null) {
            // no task left, tell the client to cancel
            try {
                Message cancel = Message.obtain(null, 1);
                msg.replyTo.send(cancel);
            } catch (final RemoteException e) {
                Log.w("3c.ui", "lib3c_progress_service - failed to  send cancel message to unbound client", e);
            }

            // stop service if no tasks are left
            if (lib3c_progress_service.tasks.isEmpty()) {
                Intent intent = new Intent(context.getApplicationContext(), serviceClass);
                context.getApplicationContext().stopService(intent);
                // The notification is cancelled on Android 14 and later, or when the
                // foreground-service permission is not granted.
                if (StringUtils3.isSdkAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE) || context.checkCallingOrSelfPermission("android.permission.FOREGROUND_SERVICE") != PackageManager.PERMISSION_GRANTED) {
                    Context applicationContext = context.getApplicationContext();
                    NotificationHelper notificationHelper = new NotificationHelper(applicationContext);
                    if (notificationHelper.manager.areNotificationsEnabled()) {
                        notificationHelper.manager.cancel(null, 4);
                    }
                }
            }
            return;

        }

        switch(msg.what) {
            case 2:
                task.replyTo = null;
                // The task is marked unbound before the service is started again.
                task.bound = false;

                Intent intent = new Intent(context.getApplicationContext(), serviceClass);
                StringUtils3.startServiceSafe(context, intent, false);
                return;
            case 1:
                task.replyTo = null;
                task.cancelListener.onCancel(false);
                return;
            case 0:
                // The sender's messenger is kept so the task can send progress to this client.
                task.replyTo = msg.replyTo;
                task.bound = true;
                lib3c_progress_service.onTaskBound(task);
                StringUtils3.startServiceSafe(context, new Intent(context.getApplicationContext(), serviceClass), false);
                return;
            default:
                // Unknown message ids only log the task's hash and name; no reply is sent.
                Log.e("3c.ui", "lib3c_progress_service - unknown message id " + task.hashCode() + " " + task.name);
        }

    }
}

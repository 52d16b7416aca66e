/*
 * Static helpers for a battery-monitor app that share static state across calls: the validated
 * shortcut list, the current widget id, the cached battery estimate and the instant-app result.
 * The helpers cover several areas: a streaming binary patch applier, blocking on a task, routing
 * coroutine exceptions to handlers, theming view trees from the button-style preference, and
 * building the shortcut list and launch intents. They also read and write battery preferences,
 * switch the UI locale, and read small system files. Most preference accessors go through
 * DisplayUtil.getPrefs() and save through DisplayUtil.savePrefs(). getShortcutIcon calls
 * initShortcuts itself, so shortcut lookups never see the list before its names are resolved.
 */
package app.battery;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import ccc71.bmw.R;

import app.core.AppSettingsHooks;
import app.core.FailureListener;
import app.core.Lock;
import app.core.Scheduler;
import app.core.SchedulerTask;
import app.core.SuccessListener;
import app.core.TaskExecutors;
import app.core.BatteryEstimate;
import app.core.MaOverride;
import app.core.DisplayUtil;
import app.core.FormatUtils;
import app.core.GraphMode;
import app.core.PrefsEditor;
import app.core.PrefsStore;

import com.google.android.gms.internal.consent_sdk.zzd;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import lib3c.lib3c_2;
import lib3c.ui.lib3c_activities;
import lib3c.ui.lib3c_app_settings;
import lib3c.ui.lib3c_shortcuts;
import lib3c.ui.widgets.lib3c_text_view;

/**
 * Only static members are declared here, so the class serves as a namespace and is never meant to
 * be instantiated.
 */
public abstract class UiUtils {
    /**
     * Application context for which instantAppCache was computed; isInstantApp2 reuses the cache
     * only while the same application context is passed.
     */
    public static Context instantCheckContext;
    /**
     * Boxed result of the last instant-app probe; null means it has not been computed for
     * instantCheckContext yet.
     */
    public static Boolean instantAppCache;
    /**
     * Last battery estimate stored by setDataEstimation or parsed by loadDataEstimation; both
     * methods keep this field and the persisted preference in step.
     */
    public static BatteryEstimate dataEstimation;
    public static final TaggedValue resumeToken = new TaggedValue("RESUME_TOKEN");
    public static final TaggedValue completingAlready = new TaggedValue("COMPLETING_ALREADY");
    public static final TaggedValue completingWaitingChildren = new TaggedValue("COMPLETING_WAITING_CHILDREN");
    public static final TaggedValue completingRetry = new TaggedValue("COMPLETING_RETRY");
    public static final TaggedValue tooLateToCancel = new TaggedValue("TOO_LATE_TO_CANCEL");
    public static final TaggedValue sealed = new TaggedValue("SEALED");
    public static final ConstantState falseState = new ConstantState(false);
    public static final ConstantState trueState = new ConstantState(true);
    public static boolean initialized = false;

    // shortcut command id, dark theme icon, light theme icon
    public static final int[][] iconRows = {
            {R.drawable.shortcut_zip, R.drawable.collections_collection_zip, R.drawable.collections_collection_zip_light},
            {R.drawable.sms, R.drawable.ic_action_chat, R.drawable.ic_action_chat_light},
            {R.drawable.backup, R.drawable.ic_backup, R.drawable.ic_backup_light},
            {R.drawable.restore, R.drawable.ic_restore, R.drawable.ic_restore_light},
            {R.drawable.shortcut_cleaner, R.drawable.ic_trash, R.drawable.ic_trash_light},
            {R.drawable.exclude_active, R.drawable.navigation_cancel, R.drawable.navigation_cancel_light},
            {R.drawable.move, R.drawable.ic_action_full_screen, R.drawable.ic_action_full_screen_light},
            {R.drawable.icon, R.drawable.holo_app, R.drawable.holo_app_light},
            {R.drawable.loading, R.drawable.loading, R.drawable.loading},
            {R.drawable.empty, R.drawable.empty, R.drawable.empty},
            {R.drawable.mark, R.drawable.ic_action_edit, R.drawable.ic_action_edit_light},
            {R.drawable.clear, R.drawable.ic_backup, R.drawable.ic_backup_light},
            {R.drawable.share, R.drawable.ic_action_share_black, R.drawable.ic_action_share_light},
            {R.drawable.widget_label_clear, R.drawable.widget_label_clear, R.drawable.widget_label_clear}
    };

    public static boolean isBootResetEnabled(Context context) {
        // Defaults to false when the preference has never been written.
        return DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_RESET_BOOT), false);
    }

    /**
     * Reads a patch stream and writes the rebuilt output to out. The stream starts with a 4-byte
     * magic and a 1-byte version, followed by one-byte commands: 0 ends the patch, 247/248 carry
     * raw bytes, 249-255 copy a range of patchSource, and any other value is itself the count of
     * raw bytes that follow. maxLength caps the total output. out is flushed in the finally block,
     * so partial output is flushed even when an exception aborts the patch.
     */
    public static void applyPatch(PatchSource patchSource, InputStream patch, PatchOutput out, long maxLength) throws IOException {
        // Shared 16 KiB scratch buffer; both copy helpers cap each chunk at 16384 bytes, which is
        // exactly this size.
        byte[] heap = new byte[16384];
        BufferedInputStream bin = new BufferedInputStream(patch, 4*1024);
        DataInputStream in = new DataInputStream(bin);
        // DataInputStream.readInt throws EOFException when fewer than four bytes are available, so
        // an empty patch fails here before the magic check.
        int magic = in.readInt();
        if (magic != 0xD1FFD1FF) {
            throw new PatchException("Unexpected magic=" + String.format("%x", magic));
        }
        // read() returns -1 at end of stream, which fails the check and reports "Unexpected
        // version=-1".
        int version = in.read();
        if (version != 4) {
            throw new PatchException("Unexpected version=" + version);
        }
        long total_output = 0;
        int cmd;
        try {
            while (true) {
                // Remaining output budget, recomputed each round. Example: maxLength 100 and 90
                // bytes already written leave max 10, so a command asking for 20 bytes fails with
                // "Output length overrun".
                long max = maxLength - total_output;
                cmd = in.read();
                // Running out of input before the 0 terminator is an error, so a truncated patch
                // never passes as complete.
                if (cmd == -1) {
                    throw new IOException("Patch file overrun");
                } else if (cmd == 0) {
                    // end of patch
                    break;
                } else if (cmd == 247) {
                    // raw data, 16-bit length
                    int copy_len = in.readUnsignedShort();
                    // readUnsignedShort gives 0..65535, so this form can never produce a negative
                    // length.
                    copyRawBytes(heap, in, out, copy_len, max);
                    total_output += copy_len;
                } else if (cmd == 248) {
                    // raw data, 32-bit length
                    int copy_len = in.readInt();
                    // readInt is signed; a value with the high bit set arrives negative and
                    // copyRawBytes rejects it.
                    copyRawBytes(heap, in, out, copy_len, max);
                    total_output += copy_len;
                } else if (cmd == 249) {
                    // copy, 16-bit offset, 8-bit length
                    long offset = in.readUnsignedShort();
                    // Single-byte length read with read(), which signals end of input as -1
                    // instead of throwing, hence the explicit check below.
                    int copy_len = in.read();
                    if (copy_len == -1) {
                        throw new IOException("Unexpected end of patch");
                    }
                    // The offset came from readUnsignedShort, so it lies in 0..65535.
                    copyPatchSegment(heap, patchSource, out, offset, copy_len, max);
                    total_output += copy_len;
                } else if (cmd == 250) {
                    // copy, 16-bit offset, 16-bit length
                    long offset = in.readUnsignedShort();
                    int copy_len = in.readUnsignedShort();
                    copyPatchSegment(heap, patchSource, out, offset, copy_len, max);
                    total_output += copy_len;
                } else if (cmd == 251) {
                    // copy, 16-bit offset, 32-bit length
                    long offset = in.readUnsignedShort();
                    // Lengths read with readInt may be negative; copyPatchSegment throws for
                    // those.
                    int copy_len = in.readInt();
                    copyPatchSegment(heap, patchSource, out, offset, copy_len, max);
                    total_output += copy_len;
                } else if (cmd == 252) {
                    // copy, 32-bit offset, 8-bit length
                    long offset = in.readInt();
                    int copy_len = in.read();
                    if (copy_len == -1) {
                        throw new IOException("Unexpected end of patch");
                    }
                    copyPatchSegment(heap, patchSource, out, offset, copy_len, max);
                    total_output += copy_len;
                } else if (cmd == 253) {
                    // copy, 32-bit offset, 16-bit length
                    long offset = in.readInt();
                    int copy_len = in.readUnsignedShort();
                    copyPatchSegment(heap, patchSource, out, offset, copy_len, max);
                    total_output += copy_len;
                } else if (cmd == 254) {
                    // copy, 32-bit offset, 32-bit length
                    long offset = in.readInt();
                    int copy_len = in.readInt();
                    copyPatchSegment(heap, patchSource, out, offset, copy_len, max);
                    total_output += copy_len;
                } else if (cmd == 255) {
                    // copy, 64-bit offset, 32-bit length
                    long offset = in.readLong();
                    int copy_len = in.readInt();
                    copyPatchSegment(heap, patchSource, out, offset, copy_len, max);
                    total_output += copy_len;
                } else {
                    // short raw data, the command is the length
                    copyRawBytes(heap, in, out, cmd, max);
                    total_output += cmd;
                }
            }
        } finally {
            // Runs on both normal end and failure, so data already written reaches the output
            // before any exception propagates.
            out.flush();
        }
    }

    /**
     * Copies copyLen bytes from the patch stream to out in chunks of at most 16384 bytes through
     * heap. It validates the length against the remaining budget before writing anything, so an
     * oversized command produces no partial output.
     */
    public static void copyRawBytes(byte[] heap, DataInputStream in, PatchOutput out,
                                    int copyLen, long max) throws IOException {
        if (copyLen < 0) {
            throw new IOException("copyLength negative");
        }
        if (copyLen > max) {
            throw new IOException("Output length overrun");
        }
        int left = copyLen;
        while (left > 0) {
            try {
                int count = Math.min(left, 16384);
                // readFully blocks until count bytes arrive or throws EOFException; that exception
                // is turned into "patch underrun".
                in.readFully(heap, 0, count);
                out.write(heap, 0, count);
                left -= count;
            } catch (EOFException ex) {
                throw new IOException("patch underrun");
            }
        }
    }

    /**
     * Copies copyLength bytes starting at inputOffset of patchSource into out, reusing heap as the
     * chunk buffer. Length and offset are validated first. The source range is then opened as a
     * stream from a PatchSourceSlice, relative offset 0 and length end minus start.
     */
    public static void copyPatchSegment(byte[] heap, PatchSource patchSource, PatchOutput out,
                                        long inputOffset, int copyLength, long max) throws IOException {
        if (copyLength < 0) {
            throw new IOException("copyLength negative");
        }
        if (inputOffset < 0) {
            throw new IOException("inputOffset negative");
        }
        // Widened to long so it compares against the long budget max without any int conversion.
        long length = copyLength;
        if (length > max) {
            throw new IOException("Output length overrun");
        }
        try {
            PatchSourceSlice slice = new PatchSourceSlice(patchSource, inputOffset, length);
            InputStream segment;
            synchronized (slice) {
                // Opens the whole slice, from relative 0 to its length.
                segment = slice.openStream(0L, slice.end - slice.start);
            }
            int left = copyLength;
            while (left > 0) {
                try {
                    int count = Math.min(left, 16384);
                    int total = 0;
                    // InputStream.read may return fewer bytes than requested, so this loop keeps
                    // reading until the chunk is full or the stream ends.
                    while (total < count) {
                        int bytesRead = segment.read(heap, total, count - total);
                        if (bytesRead == -1) {
                            throw new IOException("truncated input stream");
                        }
                        total += bytesRead;
                    }
                    out.write(heap, 0, count);
                    left -= count;
                } catch (Throwable t) {
                    try {
                        segment.close();
                    } catch (Throwable ignored) {
                    }
                    throw t;
                }
            }
            // Normal completion closes the stream here; the error path closed it above.
            segment.close();
        } catch (EOFException ex) {
            throw new IOException("patch underrun", ex);
        }
    }

    /**
     * Blocks the calling thread until task has a result and returns it, or throws
     * ExecutionException wrapping the task's exception when it did not succeed. A task that is
     * already complete is answered at once without registering listeners.
     */
    public static Object awaitTask(Scheduler task) throws ExecutionException {
        if (task == null) {
            throw new NullPointerException("Task must not be null");
        }

        boolean completed;
        // complete is read under the task's own lock so the check sees a value written by another
        // thread.
        synchronized (task.lock) {
            completed = task.complete;
        }

        if (completed) {
            if (!task.isSuccessful())
                throw new ExecutionException(task.getException());
            return task.getResult();
        }

        // A single object serves as both the success and the failure listener, so either outcome
        // reaches the same await() below.
        MarkerEditListener completionVar = new MarkerEditListener(0);
        Lock successListener = new Lock((Executor) TaskExecutors.DIRECT, (SuccessListener) completionVar);
        task.listeners.add(successListener);
        // flushIfComplete runs after each registration, so a task that finished between the check
        // above and the add still has its listeners invoked.
        task.flushIfComplete();

        // Listeners use the direct executor, so they run on whatever thread completes the task.
        Lock failListener = new Lock((Executor) TaskExecutors.DIRECT, (FailureListener) completionVar);
        task.listeners.add(failListener);
        task.flushIfComplete();

        completionVar.await();

        // The result is read only after await returns; success and failure are checked again on
        // the task itself.
        if (!task.isSuccessful())
            throw new ExecutionException(task.getException());
        return task.getResult();
    }

    /**
     * Builds a Scheduler already completed with result, setting complete and result under its
     * lock. Listeners are flushed only after the lock is released.
     */
    public static Scheduler completedTask(Serializable result) {
        Scheduler tcs = new Scheduler();
        synchronized (tcs.lock) {
            if (tcs.complete) {
                throw new IllegalStateException("Task is already complete");
            }

            // complete must be set before result is visible to other threads; both writes happen
            // inside the same synchronized block.
            tcs.complete = true;
            tcs.result = result;
        }
        tcs.listeners.flush(tcs);
        return tcs;
    }

    /**
     * Delivers exception to the exception handler stored in context when there is one. Without a
     * handler, or when the handler itself throws, the exception goes to
     * handleCoroutineExceptionGlobally.
     */
    public static final void handleCoroutineException(JobContext context, Throwable exception) {
        try {
            ExceptionHandlerElement handler = (ExceptionHandlerElement) context.get(ContextKeys.EXCEPTION_HANDLER);
            if (handler != null) {
                ((ExceptionHandlerBase) handler).handleException(context, exception);
                return;
            }
        } catch (Throwable t) {
            // If the handler rethrew the same exception it is passed on unchanged. Otherwise the
            // handler's failure is wrapped, and the original exception is attached to the wrapper
            // as suppressed so neither is lost.
            if (exception != t) {
                RuntimeException wrapped = new RuntimeException("Exception while trying to handle coroutine exception", t);
                addSuppressedException(wrapped, exception);
                exception = wrapped;
            }
            handleCoroutineExceptionGlobally(context, exception);
            return;
        }
        handleCoroutineExceptionGlobally(context, exception);
    }

    /**
     * Gives exception to every handler in ExceptionHandlers.all. A handler that throws is reported
     * at once to the current thread's uncaught-exception handler, and the loop continues with the
     * next handler. Afterwards the exception itself always goes to the uncaught handler, carrying
     * a ContextDiagnosticException for context as a suppressed entry.
     */
    public static final void handleCoroutineExceptionGlobally(JobContext context, Throwable exception) {
        for (ExceptionHandlerElement handler : (Collection<ExceptionHandlerElement>) ExceptionHandlers.all) {
            try {
                ((ExceptionHandlerBase) handler).handleException(context, exception);
            } catch (Throwable t) {
                Throwable reported;
                // When a handler rethrows the very exception it was given, that exception is
                // reported as is, not wrapped.
                if (exception == t) {
                    reported = exception;
                } else {
                    reported = new RuntimeException("Exception while trying to handle coroutine exception", t);
                    addSuppressedException(reported, exception);
                }
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, reported);
            }
        }
        try {
            // Attaching the diagnostic may fail; that failure is ignored so the final report still
            // happens.
            addSuppressedException(exception, new ContextDiagnosticException(context));
        } catch (Throwable ignored) {
        }
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }

    /**
     * Does nothing for an activity that is already finishing. Otherwise it starts InitActivityTask
     * through executeParallel.
     */
    public static void initActivity(AppContext activity) {
        Log.d("3c.ui.utils", "at_activity.initAll(" + activity + ", " + activity.isFinishing() + ");");
        if (activity.isFinishing())
            return;
        new InitActivityTask(activity).executeParallel();
    }

    /**
     * Builds the validated shortcut list in the static shortcuts field. It runs only when the list
     * is null, empty or its first entry has no shortName, so repeated calls after a successful
     * build are cheap. It first applies the stored UI language so the names resolved from string
     * resources come out in that language.
     */
    public static void initShortcuts(Context ctx) {
        StringBuilder sb = new StringBuilder();
        sb.append("shortcut initialized ");
        if (shortcuts != null) {
            sb.append(" / ").append(shortcuts.length).append(" / ").append(shortcuts.length == 0 ? "empty" : shortcuts[0].shortName);
        }
        Log.w("3c.ui.utils", sb.toString());

        // The static field starts as an empty array, so the first call always takes the
        // initialization path.
        boolean initialize = shortcuts == null || shortcuts.length == 0 || shortcuts[0].shortName == null;

        if (initialize) {
            Log.w("3c.ui.utils", "Loading language into shortcuts initializer");
            UiUtils.setLanguage(ctx, DisplayUtil.getLanguage(ctx));
            Log.w("3c.ui.utils", "Loaded language into shortcuts initializer: " + ctx.getResources().getConfiguration().locale);
            ShortcutsInterface shortcutInformations = getShortcutsInterface();
            // This local variable shadows the static shortcuts field; the static field is assigned
            // only at the end, through the explicit UiUtils.shortcuts.
            ShortcutInfo[] shortcuts = shortcutInformations.getAllShortcuts();
            // The raw list is processed only when its first entry is still unnamed; otherwise the
            // static field stays as it was.
            if (shortcuts.length != 0 && shortcuts[0].shortName == null) {
                ArrayList<ShortcutInfo> shortcutsList = new ArrayList<>(shortcuts.length);
                for (ShortcutInfo shortcut : shortcuts) {
                    if (shortcut.shortName == null && shortcut.shortNameRes != 0) {
                        try {
                            // Resource strings have the "3C " prefix removed. A lookup that throws
                            // leaves an empty name, not null, so the entry is not treated as
                            // unresolved later.
                            shortcut.shortName = ctx.getString(shortcut.shortNameRes).replace("3C ", "");
                        } catch (Exception e) {
                            shortcut.shortName = "";
                        }
                    }
                    if (shortcut.longName == null && shortcut.longNameRes != 0) {
                        try {
                            shortcut.longName = ctx.getString(shortcut.longNameRes).replace("3C ", "");
                        } catch (Exception e) {
                            shortcut.longName = "";
                        }
                    }
                    // check requirements
                    if (shortcutInformations.isRequirementFullfilled(ctx, shortcut)) {
                        // check shortcut's validity (activity has icon)
                        boolean invalid = false;
                        PackageManager pm = ctx.getPackageManager();
                        Class<?> clazz = shortcut.targetClass;
                        try {
                            // An Activity target must have an icon and a Service target must be
                            // resolvable through the package manager. Any lookup exception, such
                            // as a missing component, also marks the shortcut invalid.
                            if (clazz != null && Activity.class.isAssignableFrom(clazz) &&
                                    pm.getActivityIcon(new Intent(ctx, clazz)) == null) {
                                Log.w("3c.ui.utils", "Removing activity shortcut for " + shortcut.longName + " - no icon");
                                invalid = true;
                            } else if (clazz != null && Service.class.isAssignableFrom(clazz) &&
                                    pm.getServiceInfo(new ComponentName(ctx, clazz), 0) == null) {
                                Log.w("3c.ui.utils", "Removing activity shortcut for " + shortcut.longName + " - no icon");
                                invalid = true;
                            }
                        } catch (Exception e) {
                            Log.w("3c.ui.utils", "Removing activity shortcut for " + shortcut.longName + " - not found", e);
                            invalid = true;
                        }
                        if (!invalid) {
                            // check shortcut's validity (package activity has icon)
                            String activity = shortcut.activityName;
                            if (activity != null) {
                                int idx = activity.indexOf('/');
                                if (idx != -1) {
                                    try {
                                        ctx.getPackageManager().getApplicationInfo(activity.substring(0, idx), 0);
                                        ctx.getPackageManager().getActivityIcon(new ComponentName(activity.substring(0, idx), activity.substring(idx + 1)));
                                    } catch (Exception e) {
                                        // When the external package or its activity icon cannot be
                                        // found, a shortcut with an action is kept under its
                                        // action as both names. Without an action it is dropped.
                                        String basic = shortcut.action;
                                        if (basic == null) {
                                            Log.w("3c.ui.utils", "Removing package activity shortcut for " + shortcut.longName + " - " + e.getMessage());
                                            invalid = true;
                                        } else {
                                            shortcut.longName = basic;
                                            shortcut.shortName = basic;
                                        }
                                    }
                                }
                            }
                            // finally add to valid ones
                            if (!invalid) {
                                shortcutsList.add(shortcut);
                            }
                        }
                    }
                }
                // The first surviving shortcut is marked as the default.
                if (shortcutsList.size() != 0) {
                    ShortcutInfo defaultShortcut = shortcutsList.get(0);
                    if (defaultShortcut != null) {
                        defaultShortcut.isDefault = true;
                    }
                }
                UiUtils.shortcuts = shortcutsList.toArray(new ShortcutInfo[0]);
            }
            Log.w("3c.ui.utils", "Done initializing shortcuts");
        }
    }

    /**
     * Themes every view below viewGroup. Buttons get 70% of the configured text size. Example: a
     * text size of 20 gives button text 14.
     */
    public static void themeViewGroup(Context context, ViewGroup viewGroup) {
        if (context == null)
            return;

        float fontSize = DisplayUtil.getTextSize();
        float buttonFontSize = 0.7f * fontSize;

        UiUtils.themeViewsRecursive(context, viewGroup, fontSize, buttonFontSize);
    }

    /**
     * Walks the children of viewGroup depth-first and applies the button-style preference to image
     * views and buttons, plus font size and web-link detection to plain text views. Views whose
     * class name starts with "lib3c.ui." are skipped entirely, and when such a view is a group,
     * its children are not visited either.
     */
    public static void themeViewsRecursive(Context context, ViewGroup viewGroup, float fontSize, float buttonFontSize) {
        // check group not null
        if (viewGroup == null)
            return;

        // general settings
        float density = context.getResources().getDisplayMetrics().density;
        // Value from getMainButtonsMode: negative leaves backgrounds alone, 0 makes them
        // transparent, and a positive n selects buttonDrawables[n - 1].
        int buttonProp = getMainButtonsMode(context);
        final boolean darkTheme = !DisplayUtil.isLightTheme();

        // loop on all views and set text size
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            // Checked before the ViewGroup test so that library containers are not descended into.
            if (view.getClass().getName().startsWith("lib3c.ui.")) {
                // library views keep their own theme
            } else if (view instanceof ViewGroup) {
                UiUtils.themeViewsRecursive(context, (ViewGroup) view, fontSize, buttonFontSize);
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                if (buttonProp == 0) {
                    Log.d("3c.ui.utils", "Theming image view " + view + " / " + view.getId());
                    imageView.setBackgroundColor(Color.TRANSPARENT);
                } else if (buttonProp > 0) {
                    Log.d("3c.ui.utils", "Theming image view " + view + " / " + view.getId());
                    // Only image views that already have a background are restyled, so plain icons
                    // without a background keep their look.
                    if (imageView.getBackground() != null) {
                        imageView.setBackgroundResource(buttonDrawables[buttonProp - 1]);
                        int pbottom, pleft, pright, ptop;
                        // Padding is 5dp converted to pixels. Example: density 2.0 gives 10 px on
                        // each side; the 1dp margin below becomes 2 px.
                        ptop = pleft = pright = pbottom = (int) (5.0f * density);
                        imageView.setPadding(pleft, ptop, pright, pbottom);
                        ViewGroup.LayoutParams lp = view.getLayoutParams();
                        if (lp instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                            int pmargin = (int) (1.0f * density);
                            mlp.setMargins(pmargin, pmargin, pmargin, pmargin);
                            // Height is fixed at 25dp, or 29dp when large icons are enabled, and
                            // converted to pixels with the display metrics.
                            mlp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DisplayUtil.isLargeIcons() ? 29.0f : 25.0f, context.getResources().getDisplayMetrics());
                        }
                    }
                }
            } else if (view instanceof Button) {
                Button button = (Button) view;
                // compute button font size
                button.setTextSize(buttonFontSize);
                // check button theme, negative means not set
                if (buttonProp >= 0) {
                    if (buttonProp == 0) {
                        // none
                        button.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        // set background
                        button.setBackgroundResource(UiUtils.buttonDrawables[buttonProp - 1]);
                        // Modes 13 and up map to the last drawable pairs, which are tinted with
                        // the accent color using MULTIPLY.
                        if (buttonProp >= 13) {
                            button.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
                            button.setBackgroundTintList(ColorStateList.valueOf(DisplayUtil.getAccentColor()));
                        }
                    }
                    // set padding
                    int pbottom, pleft, pright, ptop;
                    // Buttons get 6dp padding on top and sides and 8dp at the bottom. Example:
                    // density 1.5 gives 9 px and 12 px.
                    ptop = pleft = pright = (int) (6.0f * density);
                    pbottom = (int) (8.0f * density);
                    button.setPadding(pleft, ptop, pright, pbottom);
                    // set margins
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                        int pmargin = (int) (2.0f * density);
                        mlp.setMargins(pmargin, pmargin, pmargin, pmargin);
                    }
                    // set color
                    boolean darkButton = false;
                    // Odd drawable indices, the second entry of each pair, set darkButton.
                    // Example: mode 2 gives index 1, which is odd, so darkButton is true.
                    if (((buttonProp - 1) % 2) != 0)
                        darkButton = true;
                    // Text color is overridden only when the button drawable and the theme differ
                    // in darkness. Both branches use a two-state list with an enabled color and
                    // grey 0xFF888888 for the other states.
                    if (darkButton != darkTheme) {
                        if (darkButton) {
                            button.setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{}}, new int[]{0xFF000000, 0xFF888888}));
                        } else {
                            button.setTextColor(ColorResolver.getColorStateList(context, android.R.color.primary_text_dark));
                            button.setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{}}, new int[]{0xFFFFFFFF, 0xFF888888}));
                        }
                    }
                }
            } else if (view instanceof TextView && !(view instanceof EditText)) {
                TextView textView = (TextView) view;
                textView.setTextSize(fontSize);
                CharSequence text = textView.getText();
                if (text != null) {
                    if (text.toString().contains("http://") || text.toString().contains("https://"))
                        Linkify.addLinks(textView, Linkify.WEB_URLS);
                }
            }
        }
    }

    /**
     * Reads the button-style preference, stored as a string with default "-1". Values above the
     * table length become -1. In a light theme any positive value moves up by one to pick the
     * light variant of the pair. Example: stored 1 returns 1 in a dark theme (buttons_ics) and 2
     * in a light theme (buttons_ics_light).
     */
    public static int getMainButtonsMode(Context context) {
        // get buttons theme
        int buttonProp = Integer.parseInt(DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_MAIN_BUTTONS), "-1", false));
        if (buttonProp > buttonDrawables.length) {
            buttonProp = -1;
        } else if (DisplayUtil.isLightTheme() && buttonProp > 0) {
            buttonProp++;
        }
        return buttonProp;
    }

    /**
     * Background drawables in dark/light pairs, indexed by getMainButtonsMode() - 1. The final
     * pair holds 0, which passes no drawable resource.
     */
    public static final int[] buttonDrawables = {
            /* Holo */
            R.drawable.buttons_ics, R.drawable.buttons_ics_light,
            R.drawable.buttons_ics_engrave, R.drawable.buttons_ics_light_engrave,
            /* Blue */
            R.drawable.buttons_blue, R.drawable.buttons_blue_light,
            /* Red */
            R.drawable.buttons_red, R.drawable.buttons_red_light,
            /* Green */
            R.drawable.buttons_green, R.drawable.buttons_green_light,
            /* Orange */
            R.drawable.buttons_orange, R.drawable.buttons_orange_light,
            /* System blue */
            R.drawable.buttons, R.drawable.buttons_light,
            /* System default */
            0, 0
    };

    /**
     * Returns true when the app is not exempt from battery optimizations. It returns false before
     * Android M and when no PowerManager is available. The log line prints the inverse of the
     * returned value.
     */
    public static boolean isDozeWhitelisted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean restricted = false;
        if (pm != null && !pm.isIgnoringBatteryOptimizations(context.getPackageName()))
            restricted = true;
        Log.d("3c.ui.utils", "Doze white-listed: " + !restricted);
        return restricted;
    }

    /**
     * True only when the default display reports STATE_ON and the device is interactive. When no
     * display is available, it falls back to the older PowerManager.isScreenOn().
     */
    public static boolean isScreenActive(final Context context) {
        boolean result;
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        final Display display = displayManager != null ? displayManager.getDisplay(Display.DEFAULT_DISPLAY) : null;
        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (display != null) {
            int dstate = display.getState();
            result = dstate == Display.STATE_ON && pm != null && pm.isInteractive();
        } else {
            result = pm != null && pm.isScreenOn();
        }
        return result;
    }

    /**
     * Synchronized so the two cache fields are always read and written together. The result is
     * cached per application context, and a different context recomputes it.
     */
    public static synchronized boolean isInstantApp2(Context context) {
        Context appContext = context.getApplicationContext();

        if (instantCheckContext != null && instantAppCache != null && instantCheckContext == appContext) {
            return instantAppCache;
        }

        // Cleared first so that an exception while probing never leaves a stale value paired with
        // the new context.
        instantAppCache = null;
        if (AppUtils.isInstantAppApi()) {
            instantAppCache = appContext.getPackageManager().isInstantApp();
        } else {
            try {
                // On older APIs the presence of this runtime class on the class path is used as
                // the instant-app signal.
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                instantAppCache = true;
            } catch (ClassNotFoundException ex) {
                instantAppCache = false;
            }
        }

        instantCheckContext = appContext;

        return instantAppCache;
    }

    /**
     * Requests a consent-info update only when AppUtils.consentRequested is false; this method
     * does not set that flag. appContext must also be an Activity, because it is cast for the
     * consent calls. The same consentHolder is passed to both the form listener and the callback
     * so they work on shared state.
     */
    public static void requestConsent(final AppContext appContext, Context context, final boolean isAppPaused) {
        Activity activity = (Activity) appContext;
        ConsentInfoHolder consentHolder = new ConsentInfoHolder(context, appContext);
        // only request once
        if (!AppUtils.consentRequested) {
            Log.d("3c.ads", "Requesting consent info update");
            ConsentRequestBuilder consentRequest = new ConsentRequestBuilder();
            // The request always declares the user as not under the age of consent.
            consentRequest.underAgeOfConsent = false;
            ConsentRequest consentRequest2 = new ConsentRequest(consentRequest);

            AppUtils.consentInfo = zzd.zza(activity).zzb();
            AppUtils.consentInfo.requestConsentInfoUpdate(activity, consentRequest2, new ConsentFormListener(activity, consentHolder, isAppPaused), new ConsentCallback(consentHolder));
        }
    }

    /**
     * Adds exception to t's suppressed list; both must be non-null. Adding a throwable to itself
     * is skipped, since the standard Throwable.addSuppressed rejects self-suppression with
     * IllegalArgumentException.
     */
    public static final void addSuppressedException(Throwable t, Throwable exception) {
        app.core.NullChecks.requireNonNull(t);
        app.core.NullChecks.requireNonNull(exception);
        if (t != exception) {
            SuppressedExceptions.instance.addSuppressed(t, exception);
        }
    }

    public static final int[] batteryColors = new int[]{-15369515, -15369515, -15369515, -15369515, -15369515, -15369515, -2812651, -2812651, -15346411, -15346411, -862976, -862976};

    /**
     * Returns the millivolt range as [min, max], read from a "min|max" preference. Example:
     * "3400|4350" gives [3400, 4350]. The default "0|0", or any value that does not split into
     * exactly two parts, falls back to the stored min and max mV. Non-numeric parts make parseInt
     * throw.
     */
    public static int[] getMvRange(Context context) {
        int[] mvRange = new int[2];
        String s = DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_MV_RANGE), "0|0", false);
        String[] sl = StringUtils.splitBy(s, '|');
        if (sl.length == 2) {
            mvRange[0] = Integer.parseInt(sl[0]);
            mvRange[1] = Integer.parseInt(sl[1]);
        }
        // Only the pair 0/0 triggers the fallback; a single zero bound is kept.
        if (mvRange[0] == 0 && mvRange[1] == 0) {
            mvRange[0] = getMinMv(context);
            mvRange[1] = getMaxMv(context);
        }
        return mvRange;
    }

    public static boolean isPercentMv(Context context) {
        return DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_PERCENTMV), false);
    }

    public static MaOverride getMaOverride(Context context) {
        // Default "0=" parses to null, meaning no override. The "_65W" marker is removed before
        // parsing.
        String value = DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_MA_OVERRIDE), "0=", false);

        value = value.replace("_65W", "");
        return parseMaOverride(value);
    }

    /**
     * Parses "ReaderName=args" into an MaOverride whose reader class is loaded by name from a
     * fixed package. Example: "X=2" gives readerName "X" and readerArgs "2". It returns null when
     * there is no '=', the name is empty ("=2") or "0", or the class cannot be found.
     */
    public static MaOverride parseMaOverride(String classNameAndValue) {
        MaOverride result = new MaOverride();
        String className;
        int pos = classNameAndValue.indexOf('=');
        if (pos != -1) {
            className = classNameAndValue.substring(0, pos);
        } else {
            className = classNameAndValue;
        }
        if (pos != -1) {
            result.readerArgs = classNameAndValue.substring(pos + 1);
        } else {
            result.readerArgs = null;
        }
        // readerArgs is set before this check, but the object is discarded whenever null is
        // returned.
        if (pos <= 0 || className.equals("0"))
            return null;
        result.readerName = className;
        try {
            result.readerClass = Class.forName("ccc71.at.receivers.phone.mA_readers." + result.readerName);
        } catch (ClassNotFoundException ex) {
            Log.e("3c.app.bm", "Invalid mA override: " + className);
            return null;
        }
        return result;
    }

    /**
     * Caches data statically and persists data.toString(). loadDataEstimation rebuilds it through
     * new BatteryEstimate(String), so the string form and that constructor must stay compatible.
     */
    public static void setDataEstimation(Context context, BatteryEstimate data) {
        UiUtils.dataEstimation = data;
        PrefsStore prefs = DisplayUtil.getPrefs();
        PrefsEditor2 editor = new PrefsEditor2(prefs);
        editor.putString(context.getString(R.string.DATA_ESTIMATION), data.toString());
        DisplayUtil.savePrefs(editor);
    }

    /**
     * Loads the persisted estimate, or builds a fresh one through resetPluggedEstimation when none
     * is stored. That call takes status before level, the reverse of this method's parameters. A
     * non-UI context only logs a warning with a stack trace and then continues.
     */
    public static BatteryEstimate loadDataEstimation(Context context, int level, int status) {
        if (!lib3c_2.isUiContext(context)) {
            Log.w("3c.app.bm", "Should not use this method from services", new Exception());
        }
        String serialized = DisplayUtil.getPrefs().getString(context.getString(R.string.DATA_ESTIMATION), null, true);
        if (serialized == null) {
            return BatteryUtilsKt.resetPluggedEstimation(context, null, status, level);
        }
        Log.i("3c.app.bm", "Loaded " + serialized);
        UiUtils.dataEstimation = new BatteryEstimate(serialized);
        return UiUtils.dataEstimation;
    }

    public static void setBatteryCap(Context context, int new_cap) {
        Log.w("3c.app.bm", "Set battery cap: " + new_cap);

        PrefsEditor prefs = DisplayUtil.editPrefs();
        // Setting a measured capacity also resets the override preference to "0".
        prefs.putString(context.getString(R.string.PREFSKEY_OVERRIDECAPACITY), "0");
        prefs.putString(context.getString(R.string.PREFSKEY_CAPACITY), String.valueOf(new_cap));
        DisplayUtil.savePrefs(prefs);

        // The SchedulerTask is only constructed here; nothing keeps a reference to it.
        new SchedulerTask(context, 1);
    }

    public static void setOverriddenBatteryCap(Context context, int new_cap) {
        Log.w("3c.app.bm", "Set overidden battery cap: " + new_cap);

        PrefsEditor prefs = DisplayUtil.editPrefs();
        prefs.putString(context.getString(R.string.PREFSKEY_OVERRIDECAPACITY), String.valueOf(new_cap));
        DisplayUtil.savePrefs(prefs);

        new SchedulerTask(context, 1);
    }

    public static void setAcChargerVolt(Context context, int volt) {
        PrefsStore prefs = DisplayUtil.getPrefs();
        PrefsEditor2 editor = new PrefsEditor2(prefs);
        editor.putString(context.getString(R.string.PREFSKEY_AC_CHARGER_VOLT), String.valueOf(volt));
        DisplayUtil.savePrefs(editor);
    }

    /**
     * Returns the stored voltage, or -1 when the preference is unset, since the default "-1"
     * parses. It returns 0 only when the stored text is not an integer.
     */
    public static int getAcChargerVolt(Context context) {
        String value = DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_AC_CHARGER_VOLT), "-1", false);
        try {
            return Integer.parseInt(value);
        } catch (Exception ignored) {
        }
        return 0;
    }

    public static void setAcCharger(Context context, int mA) {
        PrefsStore prefs = DisplayUtil.getPrefs();
        PrefsEditor2 editor = new PrefsEditor2(prefs);
        editor.putString(context.getString(R.string.PREFSKEY_AC_CHARGER), String.valueOf(mA));
        DisplayUtil.savePrefs(editor);
    }

    /**
     * Same rules as getAcChargerVolt: -1 when unset, 0 when the stored value cannot be parsed.
     */
    public static int getAcCharger(Context context) {
        String value = DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_AC_CHARGER), "-1", false);
        try {
            return Integer.parseInt(value);
        } catch (Exception ignored) {
        }
        return 0;
    }

    public static boolean shouldShowMilliamps(Context context) {
        return DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_BATT_SHOW_MA), true);
    }

    /**
     * AC and non-AC graphs keep separate modes; the AC key adds the ".special" suffix.
     */
    public static void setGraphMode(Context context, int mode, boolean separateAC) {
        PrefsStore prefs = DisplayUtil.getPrefs();
        PrefsEditor2 editor = new PrefsEditor2(prefs);
        editor.putString(context.getString(R.string.PREFSKEY_SHOW_GRAPH2) + (separateAC ? ".special" : ""), String.valueOf(mode));
        DisplayUtil.savePrefs(editor);
    }

    /**
     * Moves to the next graph mode, skips modes according to battery capability checks, saves the
     * result and returns it. The default stored value is "5". The skip checks run in order, so one
     * call can pass over several modes. Example: stored 0 becomes 1; if milliamps is supported it
     * becomes 2; if voltage is also supported it becomes 3.
     */
    public static int updateGraphMode(Context context, boolean ac) {
        @SuppressWarnings("ConstantConditions")
        int curval = Integer.parseInt(DisplayUtil
                .getPrefs()
                .getString(
                        context.getString(R.string.PREFSKEY_SHOW_GRAPH2) + (ac ? ".special" : ""),
                        "5",
                        false)
        );
        curval++;
        // Wraps to 0 once the value reaches the number of GraphMode constants.
        if (curval >= GraphMode.values().length)
            curval = 0;
        // skip modes depending on the battery's capabilities
        if (curval == 1 && BatterySupport.isMilliampsSupported(context))
            curval++;
        if (curval == 2 && BatterySupport.isVoltageSupported(context))
            curval++;
        if (curval == 3 && BatterySupport.isTemperatureSupported(context))
            curval++;
        if (curval == 4 && BatterySupport.isSplitSupported(context))
            curval++;
        // Mode 5 with plug support wraps straight to 0, and the earlier checks are not applied
        // again.
        if (curval == 5 && BatterySupport.isPlugSupported(context))
            curval = 0;
        setGraphMode(context, curval, ac);
        return curval;
    }

    /**
     * Returns the raw stored mode with no capability adjustment; a non-numeric value makes
     * parseInt throw.
     */
    public static int getGraphMode(Context context, boolean ac) {
        @SuppressWarnings("ConstantConditions")
        int curval = Integer.parseInt(DisplayUtil
                .getPrefs()
                .getString(
                        context.getString(R.string.PREFSKEY_SHOW_GRAPH2) + (ac ? ".special" : ""),
                        "5",
                        false)
        );
        return curval;
    }

    public static void setHistoryFull(boolean full) {
        PrefsStore prefs = DisplayUtil.getPrefs();
        PrefsEditor2 editor = new PrefsEditor2(prefs);
        // Key spelled "historyFul"; isHistoryFull reads the same key, so both must change
        // together.
        editor.putBoolean("historyFul", full);
        DisplayUtil.savePrefs(editor);
    }

    public static boolean isHistoryFull() {
        return DisplayUtil.getPrefs().getBoolean("historyFul", true);
    }

    /**
     * Screen 0 uses key "graph1AS"; every other screen number shares "graph2AS".
     */
    public static void setGraphAlwaysShown(int screen, boolean always) {
        PrefsStore prefs = DisplayUtil.getPrefs();
        PrefsEditor2 editor = new PrefsEditor2(prefs);
        if (screen == 0)
            editor.putBoolean("graph1AS", always);
        else
            editor.putBoolean("graph2AS", always);
        DisplayUtil.savePrefs(editor);
    }

    public static boolean isGraphAlwaysShown(int screen) {
        if (screen == 0)
            return DisplayUtil.getPrefs().getBoolean("graph1AS", false);
        return DisplayUtil.getPrefs().getBoolean("graph2AS", true);
    }

    public static void setGraphThemeColor(boolean themed) {
        PrefsStore prefs = DisplayUtil.getPrefs();
        PrefsEditor2 editor = new PrefsEditor2(prefs);
        editor.putBoolean("graphThemeColor", themed);
        DisplayUtil.savePrefs(editor);
    }

    public static boolean isGraphThemeColor() {
        return DisplayUtil.getPrefs().getBoolean("graphThemeColor", true);
    }

    /**
     * Status codes 2, 3 and 7 count as charging states.
     */
    public static boolean isChargingState(final int status) {
        return status == 2 || status == 7 || status == 3;
    }

    /**
     * Returns whether moving from status from to status to is refused. From 5 only 5 is allowed;
     * from 6 only 6 or 5; from 4 only 4. From 3, the values 2, 7, 1 and 8 are refused, and from 2,
     * the values 1 and 8. Any other from value allows everything. Example: from 6 to 3 returns
     * true.
     */
    public static boolean isTransitionBlocked(final int from, final int to) {
        if (from == 5) {
            if (to != 5)
                return true;
        }
        if (from == 6) {
            if (to != 6 && to != 5)
                return true;
        }
        if (from == 4 && to != 4)
            return true;
        if (from == 3) {
            if (to == 2 || to == 7 || to == 1 || to == 8)
                return true;
        }
        return from == 2 && (to == 1 || to == 8);
    }

    /**
     * Builds the launch intent for a shortcut. Without a target class or activity name, it falls
     * back to the package's launch intent, which PackageManager may return as null. A Class target
     * wins over an activityName in "package/class" form. NEW_TASK is always added to a non-null
     * intent, and the current widget id travels as an extra when one is set.
     */
    public static Intent buildShortcutIntent(Context context, ShortcutInfo actionInfo) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (actionInfo == null || (actionInfo.targetClass == null && actionInfo.activityName == null)) {
            // goto back to app
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            Class<?> clazz = actionInfo.targetClass;
            String activity = actionInfo.activityName;
            if (clazz != null)
                intent.setClass(context, clazz);
            else {
                int pos = activity.indexOf('/');
                // An activityName without '/' leaves the intent without a component.
                if (pos != -1)
                    intent.setClassName(activity.substring(0, pos), activity.substring(pos + 1));
            }
            // handle basic shortcut
            String atAction = actionInfo.action;
            // Service targets take the shortcut action as the intent action even when a command is
            // present.
            if (clazz != null && Service.class.isAssignableFrom(clazz))
                intent.setAction(atAction);
            // manage shortcut command
            String cmd = actionInfo.command;
            // A command is stored as an extra keyed by the action string; without a command, the
            // action becomes the intent action.
            if (cmd != null)
                intent.putExtra(atAction, cmd);
            else if (atAction != null)
                intent.setAction(atAction);
            // set flags
            if (!(context instanceof Activity))
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            else
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        if (intent != null) {
            // -1 means no widget context, so no widget id extra is added.
            if (currentWidgetId != -1)
                intent.putExtra("ccc71.at.current_widget_id", currentWidgetId);
            // Launch new intent in new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Italic is applied by wrapping the current text in <i>…</i> and parsing it as HTML. The
     * reverse branch acts only when the text itself starts with "<i>", and then removes the first
     * three and last four characters.
     */
    public static void setItalicText(lib3c_text_view textView, boolean italic) {
        String text = textView.getText().toString();
        if (italic) {
            if (!text.startsWith("<i>"))
                textView.setText(Html.fromHtml("<i>" + text + "</i>"));
        } else {
            if (text.startsWith("<i>"))
                textView.setText(text.substring(3, text.length() - 4));
        }
    }

    /**
     * Instantiates the library shortcuts implementation reflectively; any failure falls back to
     * DefaultShortcuts.
     */
    public static ShortcutsInterface getShortcutsInterface() {
        try {
            return (ShortcutsInterface) lib3c_shortcuts.class.newInstance();
        } catch (Exception ex) {
            Log.e("3c.ui.utils", "Failed to initialize shortcuts interface");
        }

        return new DefaultShortcuts();
    }

    /**
     * Reflective creation of the library activities hooks, falling back silently to NullAppHooks.
     */
    public static AppLaunchConfig getActivitiesInterface() {
        try {
            return (AppLaunchConfig) lib3c_activities.class.newInstance();
        } catch (Exception ignored) {
        }

        return new NullAppHooks();
    }

    /**
     * Reflective creation of the library settings hooks, logged on failure, falling back to
     * DefaultAppSettings.
     */
    public static AppSettingsHooks getAppSettingsInterface() {
        try {
            return lib3c_app_settings.class.newInstance();
        } catch (Exception e) {
            Log.e("3c.ui.utils", "Failed to get UI settings interface lib3c.ui.lib3c_app_settings", e);
        }

        return new DefaultAppSettings();
    }

    /**
     * Resolves a theme attribute to a drawable resource id; an unresolved attribute gives 0, which
     * is replaced by the empty drawable.
     */
    public static int resolveThemeDrawable(Context context, int attribute) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attribute});
        int resId = array.getResourceId(0, 0);
        // The TypedArray is recycled before returning, as the platform requires for
        // obtainStyledAttributes.
        array.recycle();
        return resId != 0 ? resId : R.drawable.empty;
    }

    /**
     * Sets every direct TextView child of the action_bar Toolbar to 15dp text. Nested views are
     * not visited.
     */
    public static void resetTitleTextSize(View decorView) {
        View title = decorView.findViewById(R.id.action_bar);
        if (title instanceof Toolbar) {
            Log.v("3c.ui", "Resetting title's text size manually!");
            Toolbar toolbar = (Toolbar) title;
            int count = toolbar.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                }
            }
        } else
            Log.v("3c.ui", "No title found: " + title);
    }

    /**
     * Title sizing is applied only when the activity has a support action bar.
     */
    public static void resetActionBarTitle(AppCompatActivity activity) {
        if (activity.getSupportActionBar() != null) {
            resetTitleTextSize(activity.getWindow().getDecorView());
        } else
            Log.v("3c.ui", "Can't reset title, no actionbar");
    }

    /**
     * Fills the seven weekday labels from the localized abbreviation array, rotated by
     * firstDayOfWeek. Example: with firstDayOfWeek 2, mondayLabel shows strings[1] and sundayLabel
     * shows strings[(6 + 1) % 7] = strings[0]. A textColor of 0 leaves the existing colors.
     */
    public static void setWeekdayLabels(View view, int textColor, int firstDayOfWeek) {
        ArrayList<TextView> weekdayList = new ArrayList<>();
        weekdayList.add((TextView) view.findViewById(R.id.mondayLabel));
        weekdayList.add((TextView) view.findViewById(R.id.tuesdayLabel));
        weekdayList.add((TextView) view.findViewById(R.id.wednesdayLabel));
        weekdayList.add((TextView) view.findViewById(R.id.thursdayLabel));
        weekdayList.add((TextView) view.findViewById(R.id.fridayLabel));
        weekdayList.add((TextView) view.findViewById(R.id.saturdayLabel));
        weekdayList.add((TextView) view.findViewById(R.id.sundayLabel));
        String[] strings = view.getContext().getResources().getStringArray(R.array.material_calendar_day_abbreviations_array);
        for (int i = 0; i < 7; i++) {
            TextView tv = weekdayList.get(i);
            tv.setText(strings[(i + firstDayOfWeek - 1) % 7]);
            if (textColor != 0)
                tv.setTextColor(textColor);
        }
    }

    /**
     * Captures the list's saved state together with the first visible position and that row's top
     * offset inside the padding, so restoreListState can scroll back exactly. A null list returns
     * null.
     */
    public static Bundle saveListState(ListView list) {
        if (list == null)
            return null;
        Parcelable state = list.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("state", state);
        bundle.putInt("index", list.getFirstVisiblePosition());
        View v = list.getChildAt(0);
        // With no child views the offset is recorded as 0.
        bundle.putInt("top", (v == null) ? 0 : (v.getTop() - list.getPaddingTop()));
        return bundle;
    }

    public static void restoreListState(ListView list, Bundle state) {
        if (state != null) {
            list.onRestoreInstanceState(state.getParcelable("state"));
            int index = state.getInt("index");
            int top = state.getInt("top");
            // Explicit scrolling happens only for a positive index or offset; position 0 with
            // offset 0 relies on the restored state alone.
            if (index > 0 || top > 0)
                list.setSelectionFromTop(index, top);
        }
    }

    /**
     * Each row in list is {view id, dark icon, light icon}; the light column 2 is used in a light
     * theme and column 1 otherwise. Missing views are skipped by setButtonImage.
     */
    public static void setButtonImages(Context context, ViewGroup vg, int[][] list) {
        if (list == null)
            return;
        boolean inverted = DisplayUtil.isLightTheme();
        int col = inverted ? 2 : 1;
        for (int[] array : list) {
            View v = vg.findViewById(array[0]);
            setButtonImage(context, v, array, col);
        }
    }

    /**
     * Sets the image for the chosen column. On a Button only the first non-null compound drawable
     * is replaced, keeping its position. A resource of 0 clears all four compound drawables
     * instead.
     */
    public static void setButtonImage(final Context context, View v, final int[] array, final int col) {
        if (v == null)
            return;
        if (v instanceof AppCompatImageButton) {
            ((AppCompatImageButton) v).setImageResource(array[col]);
        } else if (v instanceof AppCompatImageView) {
            ((AppCompatImageView) v).setImageResource(array[col]);
        } else if (v instanceof Button) {
            Button button = (Button) v;
            if (array[col] != 0) {
                Drawable[] drawables = button.getCompoundDrawables();
                for (int i = 0, drawablesLength = drawables.length; i < drawablesLength; i++) {
                    Drawable drawable = drawables[i];
                    if (drawable != null) {
                        // The array is modified in place, then all four slots are applied together
                        // so the other drawables stay where they were.
                        drawables[i] = BatteryUtilsKt.getDrawableSafe(context, array[col]);
                        button.setCompoundDrawablesWithIntrinsicBounds(
                                drawables[0], drawables[1], drawables[2], drawables[3]
                        );
                        break;
                    }
                }
            } else {
                button.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, 0
                );
            }
        }
    }

    // Applies the configured button background to a single button
    public static void themeButton(AppCompatButton button, Context context) {
        // Follows the same mode rules as themeViewsRecursive for image views: 0 makes the
        // background transparent, and a positive mode restyles only buttons that already have a
        // background.
        int type = getMainButtonsMode(context);
        if (type == 0)
            button.setBackgroundColor(Color.TRANSPARENT);
        else if (type > 0 && button.getBackground() != null) {
            float density = context.getResources().getDisplayMetrics().density;
            button.setBackgroundResource(UiUtils.buttonDrawables[type - 1]);
            // 5dp padding and 1dp margins in pixels. Example: density 3.0 gives 15 px and 3 px.
            int pPx = (int) (5.0f * density);
            button.setPadding(pPx, pPx, pPx, pPx);
            ViewGroup.LayoutParams lp = button.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                int pPxM = (int) (1.0f * density);
                mlp.setMargins(pPxM, pPxM, pPxM, pPxM);
                mlp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DisplayUtil.isLargeIcons() ? 29.0f : 25.0f, context.getResources().getDisplayMetrics());
            }
            if (type >= 13) {
                button.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
                button.setBackgroundTintList(ColorStateList.valueOf(DisplayUtil.getAccentColor()));
            }
        }
    }

    /**
     * Focuses inputView, asks the input method to show the keyboard, and selects the whole text.
     * The explicit setSelection also covers a view that already had focus, where
     * select-all-on-focus would not fire.
     */
    public static void showKeyboard(Context context, EditText inputView) {
        inputView.setSelectAllOnFocus(true);
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(inputView, 0);
        if (inputView.getText() != null)
            inputView.setSelection(0, inputView.getText().length());
    }

    /**
     * Depth-first: each child subtree requests layout before its parent, and view itself is
     * requested last.
     */
    public static void requestLayoutRecursive(ViewGroup view) {
        int childCount = view.getChildCount();
        if (childCount != 0) {
            for (int i = 0; i < childCount; i++) {
                View v = view.getChildAt(i);
                if (v instanceof ViewGroup)
                    requestLayoutRecursive((ViewGroup) v);
                v.requestLayout();
            }
        }
        view.requestLayout();
    }

    /**
     * Pairs the charge-method labels and values by index up to the shorter array. Each value is
     * parsed, its limiter is created through the class's String constructor with the parsed
     * argument, and the entry is kept only when BatterySupport reports that limiter as supported.
     * Entries that fail to parse or construct are skipped, and the rest keep the resource order.
     */
    public static EstimateRow[] getChargeLimiters(Context context) {
        String[] labels = context.getResources().getStringArray(R.array.settings_charge_methods);
        String[] values = context.getResources().getStringArray(R.array.settings_charge_methods_values);

        ArrayList<EstimateRow> result = new ArrayList<>();

        int count = Math.min(values.length, labels.length);
        for (int i = 0; i < count; i++) {
            EstimateRow info = parseChargeLimiter(values[i]);

            if (info != null) {
                Class<?> limiterClass = info.limiterClass;
                if (limiterClass != null) {
                    try {
                        // A class without a public String constructor, or one whose constructor
                        // throws, lands in the catch below and is skipped.
                        AbstractTask limiter = (AbstractTask) limiterClass.getConstructor(String.class).newInstance(info.argument);

                        if (BatterySupport.forLimiter(limiter.label).isSupported()) {
                            Log.d("3c.app.bm", "Limiter supported: " + info.key + " => " + info.argument);
                            info.limiter = limiter;
                            info.label = labels[i];
                            info.value = values[i];
                            result.add(info);
                        }
                    } catch (Exception e) {
                        Log.e("3c.app.bm", "Cannot create limiter for " + info.key);
                    }
                }
            }
        }

        return result.toArray(new EstimateRow[0]);
    }

    /**
     * Same "ClassName=argument" format as parseMaOverride, but the class is loaded from the
     * charge-limiter package. It returns null for no '=', an empty name, the name "0" or an
     * unknown class.
     */
    public static EstimateRow parseChargeLimiter(String classNameAndValue) {
        EstimateRow result = new EstimateRow();
        String className;
        int pos = classNameAndValue.indexOf('=');
        if (pos != -1) {
            className = classNameAndValue.substring(0, pos);
        } else {
            className = classNameAndValue;
        }
        if (pos != -1) {
            result.argument = classNameAndValue.substring(pos + 1);
        } else {
            result.argument = null;
        }
        if (pos <= 0 || className.equals("0"))
            return null;
        result.key = className;
        try {
            result.limiterClass = Class.forName("lib3c.app.battery_monitor.charge_limiters." + result.key);
        } catch (ClassNotFoundException ex) {
            Log.e("3c.app.bm", "Invalid charge limiter: " + className);
            return null;
        }
        return result;
    }

    /**
     * A stored value of -1, which is also the default, falls back to the older boolean preference:
     * 1 when it is set and 0 otherwise.
     */
    public static int getEstimatesDrain(Context context) {
        int option = Integer.parseInt(DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_ESTIMATES_DRAIN), "-1", false));
        if (option == -1)
            option = DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_ESTIMATES_DISCHARGE), false) ? 1 : 0;
        return option;
    }

    /**
     * The preference applies only when markers are supported; otherwise the result is false
     * whatever is stored.
     */
    public static boolean isMarkersPlugEnabled(Context context) {
        if (!BatterySupport.isMarkersSupported(context))
            return false;
        return DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_MARKERS_PLUG), false);
    }

    public static boolean isBootMarkersEnabled(Context context) {
        if (!BatterySupport.isMarkersSupported(context)) {
            Log.d("3c.app.bm", "lib3c_boot markers DISABLED");
            return false;
        }
        return DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_MARKERS_AUTO), false);
    }

    /**
     * Stored as an int preference; 0 when never recorded, which getMvRange treats as unknown.
     */
    public static int getMinMv(Context context) {
        return DisplayUtil.getPrefs().getInt(context.getString(R.string.DATA_MIN_MV), 0);
    }

    public static int getMaxMv(Context context) {
        return DisplayUtil.getPrefs().getInt(context.getString(R.string.DATA_MAX_MV), 0);
    }

    /**
     * Grows a capacity by the 0.75 load factor plus one. Negative values are returned unchanged,
     * values below 3 get +1, and values from 2^30 up give Integer.MAX_VALUE. Example: 3 gives 3 /
     * 0.75 + 1 = 5, and 100 gives 134 after truncation.
     */
    public static final int scaleUp(int val) {
        if (val < 0)
            return val;
        if (val < 3)
            return val + 1;
        if (val >= 1073741824)
            return Integer.MAX_VALUE;
        return (int) ((float) val / 0.75f + 1.0f);
    }

    /**
     * Looks up framework view ids by name: getIdentifier returns 0 when a name is unknown, and
     * findViewById then finds nothing. The divider gets the accent color. The title, found under
     * "alertTitle" or else "title", gets black or white depending on the theme. Any exception is
     * logged and the dialog keeps its styling.
     */
    public static void tintDialogTitle(Context context, Dialog dialog) {
        // change title divider to accent color
        try {
            int dividerId = context.getResources().getIdentifier("titleDivider", "id", "android");
            Log.d("3c.ui.utils", "got title divider id: " + dividerId);
            View dividerView = null;
            if (dialog.getWindow() != null)
                dividerView = dialog.getWindow().getDecorView().findViewById(dividerId);
            if (dividerView != null) {
                Log.d("3c.ui.utils", "Setting background color on: " + dividerId);
                dividerView.setBackgroundColor(DisplayUtil.getAccentColor());
            } else
                Log.w("3c.ui.utils", "Cannot set background color - view not found!");

            // change title color to black if theme is not dark
            int titleId = context.getResources().getIdentifier("alertTitle", "id", "android");
            Log.d("3c.ui.utils", "got alertTitle id: " + titleId);
            TextView titleView = (TextView) dialog.getWindow().getDecorView().findViewById(titleId);
            if (titleView != null) {
                titleView.setTextColor(DisplayUtil.isLightTheme() ? 0xFF000000 : 0xFFFFFFFF);
            } else {
                // fall back to the plain title view
                int titleId2 = context.getResources().getIdentifier("title", "id", "android");
                Log.d("3c.ui.utils", "got title id: " + titleId2);
                titleView = (TextView) dialog.getWindow().getDecorView().findViewById(titleId2);
                if (titleView != null) {
                    titleView.setTextColor(DisplayUtil.isLightTheme() ? 0xFF000000 : 0xFFFFFFFF);
                } else
                    Log.w("3c.ui.utils", "Cannot set text color - view not found!");
            }
        } catch (Exception e) {
            Log.w("3c.ui.utils", "Failed to set title divider", e);
        }
    }

    /**
     * Reapplies the stored UI language to context's resources.
     */
    public static void reloadLanguage(Context context) {
        setLanguage(context, DisplayUtil.getLanguage(context));
    }

    /**
     * Switches the resources' locale to language unless the current locale already has that
     * language. An empty or null language picks the system default: Norwegian codes map to "nb",
     * and Chinese becomes zh_TW for Hong Kong and zh_CN for any region except Taiwan. A code with
     * '-' is read as "xx-rYY"; for example "pt-rBR" gives Locale("pt", "BR"). Only the
     * explicit-language branch also updates the date format and the JVM default locale.
     */
    public static void setLanguage(Context context, String language) {
        Resources resources = context.getResources();
        if (resources != null) {
            Configuration config = resources.getConfiguration();
            if (config.locale.getLanguage().equals(language))
                return;
            if (language == null || language.length() == 0) {
                config.locale = Locale.getDefault();

                String lang = config.locale.getLanguage();
                String cnt = config.locale.getCountry();

                if (lang.equals("no") || lang.equals("nb") || lang.equals("nn"))
                    config.locale = new Locale("nb");
                else if (lang.equals("zh")) {
                    if (cnt.equals("HK"))
                        config.locale = new Locale("zh", "TW");
                    else if (!cnt.equals("TW"))
                        config.locale = new Locale("zh", "CN");
                    // else don't change
                }
            } else {
                Log.i("3c.ui.utils", "Updating language from " + config.locale.getLanguage() + " to " + language);
                if (language.indexOf('-') != -1) {
                    String[] parts = language.split("-");
                    // parts[1].substring(1) drops the character after the dash, so "rBR" becomes
                    // "BR"; a code with nothing after the dash throws.
                    config.locale = new Locale(parts[0], parts[1].substring(1));
                } else {
                    config.locale = new Locale(language, config.locale.getCountry());
                }
                // override date formatter while we're at it
                FormatUtils.dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, config.locale);
                Locale.setDefault(config.locale);
            }
            Log.i("3c.ui.utils", "Setting new language: " + config.locale.getCountry() + " / " + config.locale.getLanguage());
            // The configuration is pushed to the given resources, the application context's
            // resources and the context's resources, so all of them report the new locale.
            resources.updateConfiguration(config, null);
            context.getApplicationContext().getResources().updateConfiguration(config, null);
            context.getResources().updateConfiguration(config, null);
        }
    }

    /**
     * Returns a new context whose configuration uses the stored language, leaving context's own
     * resources untouched. A "xx-rYY" code is split with the character after the dash skipped; for
     * example "pt-rBR" gives pt and BR. Otherwise the country of the current locale is kept.
     */
    public static Context createLocalizedContext(Context context) {
        String language = DisplayUtil.getLanguage(context);

        Configuration config = new Configuration();
        int lengthPos = language.indexOf("-");
        String country = context.getResources().getConfiguration().locale.getCountry();
        if (lengthPos != -1) {
            country = language.substring(lengthPos + 2);
            language = language.substring(0, lengthPos);
        }
        config.setLocale(Locale.forLanguageTag(language + "-" + country));
        Log.i("3c.ui.utils", "Preparing conf with language: " + language + " - " + country + " = " + Locale.forLanguageTag(language + "-" + country));
        context = context.createConfigurationContext(config);
        Log.i("3c.ui.utils", "Creating conf with language: " + config.locale.getCountry() + " / " + config.locale.getLanguage());
        return context;
    }

    /**
     * Chooses a helper by SDK level: 21 and 22 get ReflectionUtils with 28 and 29, 23 to 26 get
     * DatabaseHelper with 2, 3, 4 and 7, and 27 gets 8 when it is not a preview build. Every other
     * level, including a preview of 27, gets DatabaseHelper(10).
     */
    public static PathListener createPlatformHelper() {
        switch (Build.VERSION.SDK_INT) {
            case 21:
                return new ReflectionUtils(28);
            case 22:
                return new ReflectionUtils(29);
            case 23:
                return new DatabaseHelper(2);
            case 24:
                return new DatabaseHelper(3);
            case 25:
                return new DatabaseHelper(4);
            case 26:
                return new DatabaseHelper(7);
            case 27:
                if (Build.VERSION.PREVIEW_SDK_INT == 0)
                    return new DatabaseHelper(8);
                break;
            default:
                break;
        }
        return new DatabaseHelper(10);
    }

    /**
     * Each pending flag is cleared before its dialog is shown, so a dialog appears at most once
     * per flag. A pending thank-you takes precedence and returns true, leaving ownedPending for a
     * later call. The owned-items warning returns false, as does having nothing to show.
     */
    public static boolean showPurchaseDialogs(Activity activity) {
        if (activity == null || activity.isFinishing())
            return false;

        boolean thankyouPending = BatteryConfig.thankYouPending;
        BatteryConfig.thankYouPending = false;
        if (thankyouPending) {
            Log.w("3c.ui", "Show thank you dialog.");
            new ConfirmDialog(activity, R.string.thank_you, new DialogActionListener(activity, 2));
            return true;
        }

        boolean warning = BatteryConfig.ownedPending;
        BatteryConfig.ownedPending = false;
        if (warning) {
            Log.w("3c.ui", "Show warning about already owned items (link to help).");
            new ConfirmDialog(activity, R.string.inapp_owned, null);
        }

        return false;
    }

    public static int getDialogThemeStyle() {
        return DisplayUtil.isLightTheme() ? R.style.AT_Theme_Dialog_Light : R.style.AT_Theme_Dialog_Dark;
    }

    public static int getThemeStyle() {
        return DisplayUtil.isLightTheme() ? R.style.AT_Theme_Light : R.style.AT_Theme_Dark;
    }

    /**
     * Reads a string from another package's resources after forcing them to the app language and
     * the current country. It returns fallback when resId is 0 or when the package or string
     * cannot be loaded.
     */
    public static String getPackageString(Context context, String packageName, int resId, String fallback) {
        try {
            Resources packageResources = context.getPackageManager().getResourcesForApplication(packageName);
            Configuration config = packageResources.getConfiguration();
            // This changes the configuration of the Resources object obtained for that package;
            // the app's own resources are not touched.
            config.locale = new Locale(DisplayUtil.getLanguage(context), context.getResources().getConfiguration().locale.getCountry());
            packageResources.updateConfiguration(config, null);
            if (resId != 0)
                return packageResources.getString(resId);
        } catch (Exception e) {
            Log.w("3c.ui", "Can't retrieve package " + packageName + " label id " + resId);
        }
        return fallback;
    }

    public static void openHelpUrl(Context context, String url) {
        try {
            // Query parameters are appended with '&' when the URL already has a query and with '?'
            // otherwise.
            url += url.contains("?") ? "&" : "?";
            url += "utm_source=" + URLEncoder.encode(context.getString(R.string.app_name), StandardCharsets.UTF_8.name()) +
                    "&utm_medium=google%20online%20help" +
                    "&utm_campaign=3C";
            Uri uri = Uri.parse(url);
            context.startActivity(new Intent(Intent.ACTION_VIEW).setData(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            // If starting the view fails and the URL is the store web details link, it retries
            // once with the market: scheme. The rewritten URL no longer matches the prefix, so the
            // recursion stops after one retry.
            if (url.startsWith("https://play.google.com/store/apps/details?id=")) {
                openHelpUrl(context, url.replace("https://play.google.com/store/apps/details?id=", "market://details?id="));
            }
        }
    }

    /**
     * Returns the text before the first '\n', or the whole content when there is none. Root access
     * is used when the device is rooted or a root shell is available, and it returns null for a
     * missing or empty file.
     */
    public static String readFirstLine(String filename) {
        String buffer = lib3c_2.readFile(filename, (lib3c_2.rooted || lib3c_2.hasRootShell()));
        String value;
        if (buffer != null && buffer.length() != 0) {
            int posEoF = buffer.indexOf('\n');
            value = posEoF != -1 ? buffer.substring(0, posEoF) : buffer;
            return value;
        } else {
            value = null;
        }

        return value;
    }

    /**
     * Reads non-empty lines of a file. Files outside /proc are made readable with chmod 666 when
     * root is ready. A plain read is tried first and a root read second, and a missing or
     * unreadable file gives an empty array, never null.
     */
    public static String[] readFileLines(String filename) {
        if (!lib3c_2.exists(filename))
            return new String[0];
        ArrayList<String> result;
        if (!filename.startsWith("/proc")) {
            if (lib3c_2.isRootReady()) {
                lib3c_2.chmod(lib3c_2.rooted, false, "666", filename);
            }
        }
        result = lib3c_2.readLines(filename, false);
        if (result == null || result.size() == 0)
            result = lib3c_2.readLines(filename, true);
        if (result != null && result.size() != 0) {
            ArrayList<String> list = new ArrayList<>();
            for (String str : result) {
                if (!str.isEmpty())
                    list.add(str);
            }
            return list.toArray(new String[0]);
        } else {
            Log.w("3c.files", "Failed to read file " + filename);
            return new String[0];
        }
    }

    /**
     * Parses the trimmed first line as an int. A missing file, an empty file and non-numeric
     * content all return 0, the same as a file that contains 0.
     */
    public static int readIntFile(String filename) {
        String value = null;
        try {
            value = readFirstLine(filename);
            if (value != null)
                return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            Log.e("3c.files", "Cannot parse integer from " + value + " (" + filename + ")");
        }
        return 0;
    }

    /**
     * Returns an immutable one-entry map holding the first entry in map's iteration order. An
     * empty map throws NoSuchElementException from next().
     */
    public static final Map firstEntryAsMap(Map map) {
        Map.Entry firstEntry = (Map.Entry) map.entrySet().iterator().next();
        Map result = Collections.singletonMap(firstEntry.getKey(), firstEntry.getValue());
        app.core.NullChecks.requireNonNull(result);
        return result;
    }

    /**
     * Unwraps a StateBox to its inner state when that state is non-null; any other object, or a
     * box holding null, is returned as is.
     */
    public static final Object unboxState(Object state) {
        StateBox box;
        if (state instanceof StateBox) {
            box = (StateBox) state;
        } else {
            box = null;
        }
        if (box != null) {
            Object inner = box.state;
            if (inner != null) {
                state = inner;
            }
        }
        return state;
    }

    /**
     * Appends map as a flat JSON object in HashMap iteration order. Values are written as quoted
     * strings and null values as the bare literal null. Commas go only between entries, so an
     * empty map gives "{}". Example: {a=1} gives {"a":"1"}.
     */
    public static void appendJsonMap(StringBuilder sb, HashMap<String, String> map) {
        sb.append("{");
        boolean first = true;
        for (String key : map.keySet()) {
            if (!first)
                sb.append(",");
            first = false;
            String value = map.get(key);
            sb.append("\"").append(key).append("\":");
            if (value == null)
                sb.append("null");
            else
                sb.append("\"").append(value).append("\"");
        }
        sb.append("}");
    }

    /**
     * Starts empty; initShortcuts replaces it with the validated list, and findShortcutById may
     * fill it with the unprocessed list.
     */
    public static ShortcutInfo[] shortcuts = new ShortcutInfo[0];

    /**
     * Looks up a shortcut by id. An empty list is loaded straight from the shortcuts interface,
     * without the name resolution and validation initShortcuts does. When the id is not found it
     * returns a default: the second entry when the first has commandId 0 and there are at least
     * two, otherwise the first.
     */
    public static ShortcutInfo findShortcutById(int shortcutId) {
        if (shortcuts.length == 0) {
            shortcuts = getShortcutsInterface().getAllShortcuts();
        }
        if (shortcuts.length == 0)
            return null;

        for (ShortcutInfo shortcut : shortcuts) {
            if (shortcut.id == shortcutId)
                return shortcut;
        }

        Log.w("3c.ui.utils", "Could not find shortcut ID " + shortcutId + " - returning default shortcut");
        if (shortcuts[0].commandId == 0 && shortcuts.length > 1)
            return shortcuts[1];

        return shortcuts[0];
    }

    /**
     * Widget id added to shortcut intents by buildShortcutIntent; -1 means none.
     */
    public static int currentWidgetId = -1;

    /**
     * Runs initShortcuts first, so the list is built and named before the search. It looks for the
     * command id among the shortcuts, then in iconRows, and finally falls back to the generic app
     * icon. isLight selects the light-theme icon at each step.
     */
    public static int getShortcutIcon(Context ctx, int cmdId, boolean isLight) {
        initShortcuts(ctx);
        for (ShortcutInfo shortcut : shortcuts) {
            if (shortcut.commandId == cmdId)
                return isLight ? shortcut.iconLight : shortcut.icon;
        }
        for (int[] iconSet : iconRows) {
            if (iconSet[0] == cmdId)
                return isLight ? iconSet[2] : iconSet[1];
        }
        return isLight ? R.drawable.holo_app_light : R.drawable.holo_app;
    }
}

/*
 * Carries a small deferred action whose behaviour is chosen by the integer kind. Two objects,
 * payload and target, are cast to whatever types that kind expects. The constructors only store
 * these fields; the two that take a tabs callback proxy fix the kind at 6 or 5 and keep only the
 * bundle or the message. run switches on kind: 0 to 22 and 28 have their own branches, and any
 * other value falls to the default branch, which publishes a module install status. payload is not
 * final because kind 9 overwrites it while draining tasks. toString adds detail only for kind 0.
 */
package app.core;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.system.OsConstants;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.widget.ScrollingTabContainerView;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.gms.internal.consent_sdk.zzbx;
import com.motorola.mod.ModOEMSubsystemService;

import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskRunnable implements Runnable {

    /**
     * An unlisted value is not rejected. It runs the default branch, which casts target to
     * ModuleHelper and payload to SplitRequest.
     */
    public final int kind;
    /**
     * Holds the second operand of the action. For kind 9 it holds the runnable currently being run
     * and is replaced by each next one.
     */
    public Object payload;
    public final Object target;

    public TaskRunnable(int kind, Object payload, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * The two int arguments are not stored. Kind 6 passes only the bundle on to the channel's
     * resize callback.
     */
    public TaskRunnable(TabsCallbackProxy proxy, int i, int j, Bundle bundle) {
        this.kind = 6;
        this.target = proxy;
        this.payload = bundle;
    }

    /**
     * The bundle argument is dropped. Kind 5 posts only the message string.
     */
    public TaskRunnable(TabsCallbackProxy proxy, String message, Bundle bundle) {
        this.kind = 5;
        this.target = proxy;
        this.payload = message;
    }

    /**
     * Same fields as the three-argument constructor with the arguments in a different order. The
     * flag is not stored.
     */
    public TaskRunnable(Object target, Object payload, int kind, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                dramerex.c7 callback = (dramerex.c7) this.target;
                FutureFailureAccess future = (SwapHolder) this.payload;

                // A failure that is available without blocking is reported first. Otherwise the
                // completed value is fetched. An ExecutionException is unwrapped to its cause,
                // while an Error or RuntimeException is reported as is. Each failure ends the run
                // before the value is used.
                Throwable failure = future.fastPathFailure();
                if (failure != null) {
                    callback.onFailure(failure);
                    return;
                }
                Object value;
                try {
                    value = IconResources.getDone(future);
                } catch (ExecutionException e) {
                    callback.onFailure(e.getCause());
                    return;
                } catch (Error | RuntimeException e) {
                    callback.onFailure(e);
                    return;
                }
                // Only case 9 reads the fetched value: it takes the value's string while holding
                // the owner's lock. Every other case ignores the value.
                switch (callback.d) {
                    default:
                        ((dramerex.sh3) callback.a).a();
                        break;
                    case 9:
                        ValueResult result = (ValueResult) value;
                        dramerex.qm1 owner = ((dramerex.ga3) callback.a).c_3;
                        synchronized (owner.n) {
                            dramerex.au0 queue = owner.q;
                            String token = result.getValue();
                            queue.b();
                            ((dramerex.s7) queue.b).b(token);
                        }
                        break;
                }
                return;
            case 1:
                OverflowPopup popup = (OverflowPopup) this.payload;
                androidx.appcompat.widget.d presenter = (androidx.appcompat.widget.d) this.target;

                // The menu's mode callback is notified before any popup handling, and is skipped
                // when either the menu or its callback is null.
                MenuModel menu = presenter.c_3;
                if (menu != null) {
                    MenuModeCallback menuCallback = menu.callback;
                    if (menuCallback != null) {
                        menuCallback.onMenuModeChange(menu);
                    }
                }
                View menuView = (View) presenter.h;
                // The popup is handled only while the menu view is attached to a window, that is,
                // has a non-null window token. A popup that is already showing is just assigned to
                // the presenter. One that is not showing is shown and assigned only if it has an
                // anchor view.
                if (menuView != null && menuView.getWindowToken() != null) {
                    if (popup.isShowing()) {
                        presenter.s = popup;
                    } else if (popup.anchorView != null) {
                        popup.showPopup(0, 0, false, false);
                        presenter.s = popup;
                    }
                }
                // This field is cleared on every path, including when the view is detached and the
                // popup is not touched.
                presenter.u = null;
                return;

            case 2:
                ((Application) this.payload).unregisterActivityLifecycleCallbacks((ActivityCallbacks) this.target);
                return;
            case 3:
                Builder builder = (Builder) this.payload;
                Typeface typeface = (Typeface) this.target;

                ((TypefaceApplier) builder.holder).applyTypeface(typeface);
                return;
            case 4:
                synchronized (((ConstraintTrackingWorker) this.target).g) {
                    if (((ConstraintTrackingWorker) this.target).h) {
                        ((ConstraintTrackingWorker) this.target).i.set(new StopResult());
                    } else {
                        ((ConstraintTrackingWorker) this.target).i.setFuture((FutureResult) this.payload);
                    }
                }
                return;
            case 5:
                ((TabsCallbackProxy) this.target).channel.onPostMessage((String) this.payload);
                return;
            case 6:
                ((TabsCallbackProxy) this.target).channel.onActivityResized((Bundle) this.payload);
                return;
            case 7:
                ItemChangeAnimator itemAnimator = (ItemChangeAnimator) this.target;
                ArrayList changes = (ArrayList) this.payload;

                // For each queued change, the old view moves by (toX minus fromX, toY minus fromY)
                // while fading to 0. For example, fromX 10 and toX 40 shift it 30 pixels along X.
                // The new view returns to zero translation and full opacity. Both use the
                // animator's duration, and each holder is added to the running list before its
                // animation starts.
                int size = changes.size();
                for (int i = 0; i < size; i++) {
                    ChangeInfo change = (ChangeInfo) changes.get(i);

                    ArrayList running = itemAnimator.pendingAdditions;
                    long changeDuration = itemAnimator.duration;
                    androidx.recyclerview.widget.RecyclerView.ViewHolder oldHolder = change.oldHolder;
                    androidx.recyclerview.widget.RecyclerView.ViewHolder newHolder = change.newHolder;
                    View oldView = oldHolder == null ? null : oldHolder.itemView;
                    View newView = newHolder == null ? null : newHolder.itemView;

                    if (oldView != null) {
                        ViewPropertyAnimator oldAnimation = oldView.animate().setDuration(changeDuration);
                        running.add(change.oldHolder);
                        oldAnimation.translationX(change.toX - change.fromX);
                        oldAnimation.translationY(change.toY - change.fromY);
                        oldAnimation.alpha(0.0f).setListener(new ViewAnimationListener(itemAnimator, change, oldAnimation, oldView, 0)).start();
                    }
                    if (newView != null) {
                        ViewPropertyAnimator newAnimation = newView.animate();
                        running.add(change.newHolder);
                        newAnimation.translationX(0.0f).translationY(0.0f).setDuration(changeDuration).alpha(1.0f).setListener(new ViewAnimationListener(itemAnimator, change, newAnimation, newView, 1)).start();
                    }
                }
                // The batch is emptied and removed from the animator's batch list only after every
                // animation in it has started.
                changes.clear();
                itemAnimator.batches.remove(changes);
                return;
            case 8:
                Logger logger = Logger.get();
                String tag = Enqueuer.TAG;
                WorkSpec workSpec = (WorkSpec) this.payload;
                logger.debug(tag, FormatPatterns.concat("Scheduling work ", workSpec.id));
                ((Enqueuer) this.target).scheduler.schedule(new WorkSpec[] {workSpec});
                return;
            case 9:
                kotlinx.coroutines.internal.a worker = (kotlinx.coroutines.internal.a) this.target;
                TaskDispatcher dispatcher = worker.d;
                int runs = 0;
                // After 16 tasks, hand back to the dispatcher if it wants to dispatch.
                do {
                    // A throwing task is handed to the exception handler with an empty context, so
                    // the remaining tasks still run.
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable throwable) {
                        NumberParser.handleException(EmptyCoroutineContext.INSTANCE, throwable);
                    }
                    Runnable next = worker.E();
                    // A null from the worker ends the run. Any other value becomes the payload and
                    // is run on the next pass.
                    if (next == null) {
                        return;
                    }
                    this.payload = next;
                    runs++;
                } while (runs < 16 || !dispatcher.isDispatchNeeded(worker));
                dispatcher.dispatch(worker, this);
                return;
            case 10:
                ModOEMSubsystemService modOEMSubsystemService = (ModOEMSubsystemService) this.target;
                Intent intent = (Intent) this.payload;

                boolean serviceFlag = ModOEMSubsystemService.DEBUG;
                // Missing int extras read as -1. The handler call is made only when both vid and
                // pid are present; otherwise the reply code stays OsConstants.EINVAL.
                int intExtra = intent.getIntExtra("seq", -1);
                int intExtra2 = intent.getIntExtra("vid", -1);
                int intExtra3 = intent.getIntExtra("pid", -1);
                ParcelUuid parcelUuid = (ParcelUuid) intent.getParcelableExtra("uid");
                String stringExtra = intent.getStringExtra("package");
                PendingIntent pendingIntent = (PendingIntent) intent.getParcelableExtra("receiver");
                String stringExtra2 = intent.getStringExtra("property");
                String stringExtra3 = intent.getStringExtra("value");
                Bundle bundleExtra = intent.getBundleExtra("modmanager");
                int resultCode = OsConstants.EINVAL;
                if (intExtra2 != -1 && intExtra3 != -1) {
                    // Any exception here is logged and leaves the code at EINVAL. This includes a
                    // missing modmanager bundle, which fails on getBinder.
                    try {
                        // The mod manager binder is only fetched; nothing else calls it.
                        bundleExtra.getBinder("modmanager");
                        new ReceiverResultImpl(modOEMSubsystemService);
                        if (parcelUuid != null) {
                            parcelUuid.getUuid();
                        }
                        resultCode = modOEMSubsystemService.b();
                    } catch (Exception e) {
                        Log.e("ModOEMSubsysSvc", "Exception in handling OEM set", e);
                    }
                }
                // A reply is sent only when a receiver PendingIntent was supplied. It echoes every
                // request extra along with the result code. If the receiver has been cancelled,
                // this is only logged.
                if (pendingIntent != null) {
                    try {
                        Intent reply = new Intent();
                        reply.putExtra("code", resultCode);
                        reply.putExtra("vid", intExtra2);
                        reply.putExtra("pid", intExtra3);
                        reply.putExtra("uid", parcelUuid);
                        reply.putExtra("package", stringExtra);
                        reply.putExtra("property", stringExtra2);
                        reply.putExtra("value", stringExtra3);
                        reply.putExtra("seq", intExtra);
                        pendingIntent.send(modOEMSubsystemService, 0, reply);
                        return;
                    } catch (PendingIntent.CanceledException e) {
                        Log.e("ModOEMSubsysSvc", "The result receiver is gone");
                        return;
                    }
                }
                return;
            case 11:
                ((Acceptor) this.payload).accept(this.target);
                return;
            case 12:
                View tabView = (View) this.payload;
                ScrollingTabContainerView scrollingTabContainerView = (ScrollingTabContainerView) this.target;

                int left = tabView.getLeft();
                int width = scrollingTabContainerView.getWidth();
                // Centres the tab by scrolling to its left edge minus half the spare width. For
                // example, tab left 500, tab width 100 and container width 300 give 500 - (300 -
                // 100) / 2 = 400. Integer division rounds odd differences down.
                scrollingTabContainerView.smoothScrollTo(left - ((width - tabView.getWidth()) / 2), 0);
                return;
            case 13:
                Releasable releasable = (Releasable) this.payload;
                // The release is in finally, so it runs even when the target throws, and that
                // exception still propagates.
                try {
                    ((Runnable) this.target).run();
                } finally {
                    releasable.release();
                }
                return;
            case 14:
                SettableResult foregroundResult = (SettableResult) this.payload;
                ForegroundRunnable foregroundRunnable = (ForegroundRunnable) this.target;

                foregroundRunnable.worker.getClass();
                // In this branch the foreground result always completes with this already failed
                // future.
                SettableResult failed = new SettableResult();
                failed.setException(new IllegalStateException("Expedited WorkRequests require a ListenableWorker to provide an implementation for `getForegroundInfoAsync()`"));
                foregroundResult.setFuture(failed);
                return;
            case 15:
                BillingService billingService = (BillingService) this.payload;
                ProductListener productListener = (ProductListener) this.target;

                // Logs the shared header response to the billing service, then reports that same
                // response to the listener together with two empty lists.
                BillingResponse response = Constants.header;
                billingService.logEvent(24, 7, response);
                Object emptyDefaults = ListSupport.empty;
                RegularImmutableList emptyList = RegularImmutableList.EMPTY;
                productListener.onResult(response, new ListPair(emptyList, emptyList));
                return;
            case 16:
                WatchAlarmManager watchAlarmManager = (WatchAlarmManager) this.payload;
                View loadingView = (View) this.target;

                Log.i("HsdpLoadingPanel", "hideLoading");
                // The view is removed only while it still has a parent. A RuntimeException from
                // the window manager is logged. The store field is cleared in every case.
                try {
                    if (loadingView.getParent() != null) {
                        ((WindowManager) watchAlarmManager.value).removeView(loadingView);
                    }
                } catch (RuntimeException e) {
                    Log.e("HsdpLoadingPanel", "Error removing view from WindowManager", e);
                }
                watchAlarmManager.store = null;
                return;
            case 17:
                FormRegistry formRegistry = (FormRegistry) this.payload;
                Callback4 registrar = (Callback4) this.target;

                AtomicReference atomicReference = formRegistry.reference;
                // A null reference throws NullPointerException before register is called.
                Objects.requireNonNull(atomicReference);
                registrar.register(new WrappedTarget(11, atomicReference), new DataHolder(20));
                return;
            case 18:
                WebView webView = (zzbx) this.payload;
                String script = (String) this.target;

                boolean supported;
                // Whether evaluateJavascript works is checked once under the class lock by
                // evaluating an empty function. An IllegalStateException marks it unsupported. The
                // cached answer, kept in a static field, then chooses between evaluateJavascript
                // and loading a javascript: URL.
                synchronized (GraphColors.class) {
                    if (GraphColors.supported == null) {
                        try {
                            webView.evaluateJavascript("(function(){})()", null);
                            GraphColors.supported = Boolean.TRUE;
                        } catch (IllegalStateException unused) {
                            GraphColors.supported = Boolean.FALSE;
                        }
                    }
                    supported = GraphColors.supported.booleanValue();
                }
                if (supported) {
                    webView.evaluateJavascript(script, null);
                    return;
                } else {
                    webView.loadUrl("javascript:".concat(script));
                    return;
                }
            case 19:
                Scheduler source = (Scheduler) this.payload;
                Lock lock = (Lock) this.target;

                Scheduler scheduler = (Scheduler) lock.listener;
                Scheduler continued;
                // The continuation runs on the completed source task. A TaskFailure is unwrapped
                // when its cause is an Exception and otherwise set as is. Any failure is set on
                // the listener's task and ends the run.
                try {
                    continued = ((Builder) lock.continuation).then(source);
                } catch (TaskFailure e) {
                    if (e.getCause() instanceof Exception) {
                        scheduler.setException((Exception) e.getCause());
                        return;
                    } else {
                        scheduler.setException(e);
                        return;
                    }
                } catch (Exception e) {
                    scheduler.setException(e);
                    return;
                }
                // A null continuation result fails the lock with a NullPointerException. Otherwise
                // the lock is added to the continued task as three listeners, each on the direct
                // executor, and flushIfComplete is called after each add.
                if (continued == null) {
                    lock.fail(new NullPointerException("Continuation returned null"));
                } else {
                    DirectExecutor direct = TaskExecutors.DIRECT;
                    Scheduler continuedTask = continued;
                    ListenerQueue listeners = continuedTask.listeners;
                    listeners.add(new Lock((Executor) direct, (SuccessListener) lock));
                    continuedTask.flushIfComplete();
                    listeners.add(new Lock((Executor) direct, (FailureListener) lock));
                    continuedTask.flushIfComplete();
                    listeners.add(new Lock(direct, lock));
                    continuedTask.flushIfComplete();
                }
                return;
            case 20:
                AppSetIdStore appSetIdStore = (AppSetIdStore) this.payload;
                IdTaskSource taskSource = (IdTaskSource) this.target;

                Scheduler idTask = taskSource.task;
                Context context = appSetIdStore.context;
                String appSetId = AppSetIdStore.getPrefs(context).getString("app_set_id", null);
                long lastUsed = AppSetIdStore.getPrefs(context).getLong("app_set_id_last_used_time", -1L);
                // An ID left unused for 390 days expires.
                long expiry = lastUsed != -1 ? lastUsed + 33696000000L : -1L;
                // A new ID is generated when none is stored or the expiry has passed. With no
                // last-used time stored, lastUsed is -1, so expiry is -1. Any current time exceeds
                // -1, so a new ID is made.
                if (appSetId == null || System.currentTimeMillis() > expiry) {
                    try {
                        appSetId = UUID.randomUUID().toString();
                        // The ID is committed synchronously. If the commit returns false, an
                        // AppSetIdException is thrown; it is set on the task and the result is
                        // skipped.
                        if (!context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE).edit().putString("app_set_id", appSetId).commit()) {
                            Log.e("AppSet", "Failed to store app set ID generated for App ".concat(String.valueOf(context.getPackageName())));
                            throw new AppSetIdException("Failed to store the app set ID.");
                        }
                        AppSetIdStore.ensureId(context);
                        SharedPreferences sharedPreferences = context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE);
                        long currentTime = System.currentTimeMillis();
                        // The creation time is written only after the ID itself has been stored. A
                        // failed commit here also fails the task, even though the new ID is
                        // already saved.
                        if (!sharedPreferences.edit().putLong("app_set_id_creation_time", currentTime).commit()) {
                            Log.e("AppSet", "Failed to store app set ID creation time for App ".concat(String.valueOf(context.getPackageName())));
                            throw new AppSetIdException("Failed to store the app set ID creation time.");
                        }
                    } catch (AppSetIdException e) {
                        idTask.setException(e);
                        return;
                    }
                } else {
                    try {
                        AppSetIdStore.ensureId(context);
                    } catch (AppSetIdException e) {
                        idTask.setException(e);
                        return;
                    }
                }
                // Both the new and the reused path end here, with the ID wrapped in a result.
                taskSource.setResult(new AppSetIdResult(1, appSetId));
                return;
            case 21:
                Bridge bridge = (Bridge) this.payload;
                Bundle bundle = (Bundle) this.target;
                try {
                    ServiceConnection2 serviceConnection = bridge.connection;
                    if (serviceConnection == null) {
                        throw null;
                    }
                    RemoteCallback2 remoteCallback = serviceConnection.callback;
                    // Without a remote callback nothing is sent. Otherwise the int 1 is written
                    // before the bundle, and the parcel is transacted with code 2. A
                    // RemoteException is logged.
                    if (remoteCallback != null) {
                        Proxy proxy = (Proxy) remoteCallback;
                        Parcel parcel = proxy.obtainParcel();
                        int code = Transactions.CODE;
                        parcel.writeInt(1);
                        bundle.writeToParcel(parcel, 0);
                        proxy.transact(2, parcel);
                        return;
                    }
                    return;
                } catch (RemoteException e) {
                    Log.e("HpoaClientImpl", "Failed to call hpoaService.show", e);
                    return;
                }
            case 22:
                // The failure listener is called while holding the continuation's lock. The task's
                // exception must be non-null, or checkNotNull throws.
                synchronized (((Lock) this.target).continuation) {
                    FailureListener failureListener = (FailureListener) ((Lock) this.target).listener;
                    Exception exception = ((Scheduler) this.payload).getException();
                    Preconditions.checkNotNull(exception);
                    failureListener.onFailure(exception);
                }
                return;
            case 28:
                // Sends the fork status (a JSONObject) of lib3c_application.reportForkStatus;
                // the answer is not needed
                RequestSigner.postSignedRequest("fork", null, this.payload.toString(), false);
                return;
            default:
                ModuleController moduleController = ((ModuleHelper) this.target).controller;
                SplitRequest splitRequest = (SplitRequest) this.payload;

                // Builds a status bundle with session 0, status 5, error 0 and zero bytes. Module
                // and language names are added only when non-empty, each copied into a new
                // ArrayList, and the bundle is then published.
                ArrayList modules = splitRequest.modules;
                ArrayList languages = ModuleHelper.toLanguageList(splitRequest.languages);
                Bundle status = new Bundle();
                status.putInt("session_id", 0);
                status.putInt("status", 5);
                status.putInt("error_code", 0);
                if (!modules.isEmpty()) {
                    status.putStringArrayList("module_names", new ArrayList<>(modules));
                }
                if (!languages.isEmpty()) {
                    status.putStringArrayList("languages", new ArrayList<>(languages));
                }
                status.putLong("total_bytes_to_download", 0L);
                status.putLong("bytes_downloaded", 0L);
                moduleController.publish(Result.of(status));
                return;
        }
    }

    @Override // java.lang.Object
    public String toString() {
        // Only kind 0 gets a detailed form: the class's simple name with the callback appended as
        // the single value after the helper's tail. Other kinds use Object's default.
        if (this.kind != 0) {
            return super.toString();
        }
        ToStringHelper toStringHelper = new ToStringHelper(TaskRunnable.class.getSimpleName());
        dramerex.c7 callback = (dramerex.c7) this.target;
        ValueHolder valueHolder = new ValueHolder(23);
        toStringHelper.tail.next = valueHolder;
        toStringHelper.tail = valueHolder;
        valueHolder.value = callback;
        return toStringHelper.toString();
    }
}

/*
 * Runnable that performs one of several unrelated jobs, chosen by the type fixed at construction,
 * on a payload cast to whatever that job expects. The jobs cover reporting a web view timeout,
 * sending a ping header, tearing down a service connection, posting queued metrics events, and
 * resolving or timing out a future holder. Others drain a scheduler under a lock, expire a stored
 * app set ID, turn a broadcast receiver always on, clean storage, load a form, and by default
 * dismiss every overlay. A payload of the wrong class for the type fails with ClassCastException
 * when run.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebSettings;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.Queue;
import java.util.Scanner;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

public final class TaskRunner implements Runnable
{
    /**
     * Selects the branch in run; types 0 to 9 have their own cases, and any other value takes the
     * overlay-dismissal default.
     */
    public final int type;
    /**
     * Not final because the type 4 job clears it after its first pass.
     */
    public Object   payload;

    /**
     * Builds a type 4 task with no payload, which returns at once when run unless payload is
     * assigned first.
     */
    public TaskRunner() {
        type = 4;
    }

    public TaskRunner(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int bufferSize;
        int index = 0;
        switch (this.type) {
            case 0:
                // Error code 4 goes to the callback held as payload.
                ErrorResult error = new ErrorResult(4, "Web view timed out.");
                ((Callback4) this.payload).onError(error);
                return;
            case 1:
                PingTask ping = (PingTask) this.payload;
                BufferedStream stream = ping.stream;
                // The stream is reset before the header is written, and then the header is passed
                // on to the ping's send.
                stream.reset(0);
                Header header = Constants.header;
                stream.write(24, header);
                ping.send(header);
                return;
            case 2:
                ServiceConnection2 conn = (ServiceConnection2) ((Holder) this.payload).value;
                // Unlinking and the disconnect notice happen only while a binder is held;
                // connected is cleared either way.
                if (conn.binder != null) {
                    if (Log.isLoggable("ServiceConnMgrImpl", Log.INFO)) {
                        Log.i("ServiceConnMgrImpl", "unlinkToDeath");
                    }
                    IInterface binder = conn.binder;
                    binder.getClass();
                    ((IInterface) binder).asBinder().unlinkToDeath(conn.deathRecipient, 0);
                    // Clearing binder before notifying means a second run skips the unlink.
                    conn.binder = null;
                    Log.i("ServiceConnMgrImpl", "notifyOnDisconnected in onServiceDisconnected()");
                    conn.onDisconnected();
                }
                conn.connected = false;
                return;
            case 3:
                MetricsState state = (MetricsState) this.payload;
                AtomicReference pending = state.pending;
                String reportUrl = (String) state.url.get();
                // Without a URL nothing is polled, so queued events wait for a later run.
                if (reportUrl == null) {
                    Log.w("UserMessagingPlatform", "Metrics reporting URL is not set yet.");
                    return;
                }
                // Only the events present now are tried: failures are appended back to the queue,
                // and the fixed count keeps this pass from retrying them. For example, with 3
                // queued and the second failing, 3 polls happen and one event remains.
                int size = ((Queue) pending.get()).size();
                while (index < size) {
                    MetricsEvent event = (MetricsPayload) ((Queue) pending.get()).poll();
                    // poll returns null if the queue emptied meanwhile, and that slot is skipped.
                    if (event != null) {
                        HttpURLConnection connection = null;
                        try {
                            connection = (HttpURLConnection) new URI(reportUrl).toURL().openConnection();
                            connection.setRequestProperty("User-Agent", WebSettings.getDefaultUserAgent(state.context));
                            connection.setConnectTimeout(10000);
                            connection.setReadTimeout(30000);
                            connection.setDoOutput(true);
                            connection.setRequestMethod("POST");
                            connection.setRequestProperty("Content-Type", "application/protobuf");
                            OutputStream outputStream = connection.getOutputStream();
                            // The writer buffer matches the event's serialized size but never
                            // exceeds 4096 bytes; for example, 10000 gives 4096 and 300 gives 300.
                            bufferSize = event.serializedSize();
                            Logger logger = ProtoWriter.logger;
                            if (bufferSize > 4096) {
                                bufferSize = 4096;
                            }
                            ProtoWriter writer = new ProtoWriter(outputStream, bufferSize);
                            event.writeTo(writer);
                            // Flushes only when bytes remain buffered in the writer.
                            if (writer.position > 0) {
                                writer.flush();
                            }
                            outputStream.close();
                            int responseCode = connection.getResponseCode();
                            // Only 200 and 204 count as delivered; other codes log the error body
                            // and requeue the event.
                            if (responseCode != 200 && responseCode != 204) {
                                // The \A delimiter makes the scanner return the whole error stream
                                // as one token.
                                Scanner scanner = connection.getErrorStream() != null ? new Scanner(connection.getErrorStream()).useDelimiter("\\A") : null;
                                Log.w("UserMessagingPlatform", "Fail to ping metrics reporting URL: Http error code - " + responseCode + ".\n" + (scanner != null && scanner.hasNext() ? scanner.next() : null));
                                if (scanner != null) {
                                    scanner.close();
                                }
                                ((Queue) pending.get()).add(event);
                            }
                        } catch (IOException e) {
                            // I/O failures requeue the event, while an invalid URL drops it
                            // without requeueing.
                            Log.w("UserMessagingPlatform", "Fail to ping metrics reporting URL: ".concat(String.valueOf(e.getMessage())));
                            ((Queue) pending.get()).add(event);
                        } catch (URISyntaxException e) {
                            Log.w("UserMessagingPlatform", "Metrics reporting URL " + reportUrl + " is not valid: " + e.getMessage());
                        } finally {
                            // Each attempt's connection is released however the attempt ends.
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    }
                    index++;
                }
                return;
            case 4:
                FutureHolder holder = (FutureHolder) this.payload;
                if (holder == null) {
                    return;
                }
                ObservableFuture future = holder.future;
                if (future == null) {
                    return;
                }
                // Clearing the payload makes any later run of this task return at once.
                this.payload = null;
                // A finished future is passed on to the holder; an unfinished one takes the
                // timeout path below.
                if (future.isDone()) {
                    Object current = holder.value;
                    // A null value means the holder has not been set yet.
                    if (current == null) {
                        if (future.isDone()) {
                            Object o = FutureHolder.getDoneValue(future);
                            // The compare-and-set from null lets a value set concurrently win, and
                            // complete runs only when this call set it.
                            if (AtomicHelper.helper.casValue(holder, null, o)) {
                                FutureHolder.complete(holder);
                            }
                            return;
                        }
                        FutureCallbackRunner listener = new FutureCallbackRunner(holder, future);
                        // The listener is installed as the holder's value first, so only one
                        // caller registers it. If registration throws, the value is swapped to a
                        // Failure wrapping the error, or to Failure.FALLBACK when even that cannot
                        // be built.
                        if (AtomicHelper.helper.casValue(holder, null, listener)) {
                            try {
                                future.addListener(listener, InlineExecutor.INSTANCE);
                                return;
                            } catch (Throwable e) {
                                Failure failure;
                                try {
                                    failure = new Failure(e);
                                } catch (Exception | Error e1) {
                                    failure = Failure.FALLBACK;
                                }
                                AtomicHelper.helper.casValue(holder, listener, failure);
                                return;
                            }
                        }
                        // Another thread set the value first, so it is read again for the cancel
                        // check.
                        current = holder.value;
                    }
                    // When the holder already carries an Outcome, its mayInterrupt flag is passed
                    // on to cancel the future.
                    if (current instanceof Outcome) {
                        future.cancel(((Outcome) current).mayInterrupt);
                        return;
                    }
                    return;
                }
                // Not done in time: fail the holder with a timeout and cancel the pending future.
                try {
                    // The timeout is taken and cleared so it is reported once.
                    Delayed delayed = holder.timeout;
                    holder.timeout = null;
                    String message = "Timed out";
                    String fullMessage;
                    try {
                        if (delayed != null) {
                            long abs = Math.abs(delayed.getDelay(TimeUnit.MILLISECONDS));
                            // Lateness is shown only above 10 ms; for example, a delay of -25 ms
                            // gives abs 25 and the longer message.
                            if (abs > 10) {
                                message = "Timed out (timeout delayed by " + abs + " ms after scheduled time)";
                            }
                        }
                        fullMessage = message + ": " + future.toString();
                    } catch (Throwable e) {
                        // If describing the future throws, the holder still fails with the short
                        // message before the error is rethrown.
                        WaitTimeoutException timeoutError = new WaitTimeoutException(message);
                        Failure failure = new Failure(timeoutError);
                        if (AtomicHelper.helper.casValue(holder, null, failure)) {
                            FutureHolder.complete(holder);
                        }
                        throw e;
                    }
                    WaitTimeoutException timeoutError = new WaitTimeoutException(fullMessage);
                    Failure failure = new Failure(timeoutError);
                    if (AtomicHelper.helper.casValue(holder, null, failure)) {
                        FutureHolder.complete(holder);
                    }
                } finally {
                    // Runs on every timeout path, including a rethrown error, with interruption
                    // allowed.
                    future.cancel(true);
                }
                return;
            case 5:
                // Draining happens while holding the lock's monitor.
                synchronized (((Lock) this.payload).monitor) {
                    ((Scheduler) ((Lock) ((Lock) this.payload).delegate).delegate).drain();
                }
                return;
            case 6:
                Context context = (Context) ((AppSetIdStore) this.payload).context;
                long lastUsed = AppSetIdStore.getPrefs(context).getLong("app_set_id_last_used_time", -1);
                long expiry = -1;
                // -1 means no recorded time, so expiry stays -1 and nothing is cleared.
                if (lastUsed != -1) {
                    expiry = lastUsed + 33696000000L;
                }
                // Both values are cleared only after the fixed span added to the last-used time
                // has passed.
                if (expiry != -1 && System.currentTimeMillis() > expiry) {
                    // The ID and its timestamp live in separate preference stores and are removed
                    // separately; a failed commit is logged, not retried.
                    if (!AppSetIdStore.getPrefs(context).edit().remove("app_set_id").commit()) {
                        String packageName = String.valueOf(context.getPackageName());
                        // An empty package name logs the bare message.
                        Log.e("AppSet", packageName.length() != 0 ? "Failed to clear app set ID generated for App ".concat(packageName) : new String("Failed to clear app set ID generated for App "));
                    }
                    if (!context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE).edit().remove("app_set_id_last_used_time").commit()) {
                        String packageName = String.valueOf(context.getPackageName());
                        Log.e("AppSet", packageName.length() != 0 ? "Failed to clear app set ID last used time for App ".concat(packageName) : new String("Failed to clear app set ID last used time for App "));
                    }
                }
                return;
            case 7:
                Context appContext = (Context) this.payload;
                AtomicReference storeRef = SplitCompatStore.storeRef;
                try {
                    BroadcastController broadcast = BroadcastController.getInstance(appContext);
                    // Setting the flag and registering under the controller's lock keeps other
                    // code that locks it from seeing one without the other.
                    synchronized (broadcast) {
                        broadcast.alwaysOn = true;
                        broadcast.register();
                    }
                    return;
                } catch (SecurityException e) {
                    Log.e("SplitCompat", "Failed to set broadcast receiver to always on.");
                    return;
                }
            case 8:
                try {
                    ((SplitCompatStore) this.payload).storage.cleanup();
                    return;
                } catch (Exception e) {
                    Log.e("SplitCompat", "Failed to cleanup splitcompat storage", e);
                    return;
                }
            case 9:
                FormRequest request = (FormRequest) this.payload;
                Activity activity = request.activity;
                FormCallback callback = request.callback;
                boolean allowed = request.allowed;
                // Nothing is loaded while no current state is set.
                if (StringFormat.instance.state.current.get() == null) {
                    return;
                }
                FormRequest formRequest = new FormRequest(allowed, activity, callback);
                FormResultListener resultListener = new FormResultListener(callback);
                // The request time is recorded in the profile's metrics timestamps before the
                // main-thread check, so rejected calls are counted too.
                PowerProfile profile = PowerProfile.get(activity);
                ((Queue) ((MetricsState) ((Provider2) profile.metricsProvider).get()).timestamps.get()).add(System.currentTimeMillis());
                FormRegistry registry = (FormRegistry) ((Provider2) profile.registryProvider).get();
                registry.getClass();
                Handler mainHandler = Threads.mainHandler;
                Looper myLooper = Looper.myLooper();
                Looper mainLooper = Looper.getMainLooper();
                // Off the main thread only a warning is issued, and the callback is never called.
                if (myLooper != mainLooper) {
                    ErrorReporter.warn("Method must be call on main thread.");
                    return;
                }
                StringPair2 formData = (StringPair2) registry.ref.get();
                if (formData == null) {
                    // Missing form data is reported to the callback as error code 3.
                    resultListener.onResult(new ErrorResult(3, "No available form can be built.").toResult());
                    return;
                }
                WrappedTarget target = (WrappedTarget) registry.provider.get();
                target.getClass();
                PowerProfile formProfile = (PowerProfile) target.value;
                FormContext formContext = (FormContext) formProfile.context;
                Provider2 contextProvider = Provider2.of(new Builder(19, formContext));
                FormContext dataContext = new FormContext(formData);
                // The delegate is handed to the event builder while still unbound and gets its
                // injector further down.
                Builder delegate = new Builder(23);
                FormContext moduleContext = (FormContext) formProfile.context;
                Provider2 dataProvider = (Provider2) formProfile.dataProvider;
                ViewModelFactoryProvider factory = (ViewModelFactoryProvider) formProfile.viewModelFactory;
                Provider2 dispatcherProvider = (Provider2) formProfile.dispatcherProvider;
                EventBuilder eventBuilder = new EventBuilder(moduleContext, contextProvider, dataProvider, factory, delegate, dispatcherProvider);
                RootModuleHelper moduleHelper = new RootModuleHelper(14, contextProvider, eventBuilder);
                Provider2 sourceProvider = (Provider2) formProfile.sourceProvider;
                Provider2 metricsProvider = (Provider2) formProfile.metricsProvider;
                Provider2 injectorProvider = Provider2.of(new FormInjector(moduleContext, sourceProvider, contextProvider, dispatcherProvider, dataContext, moduleHelper, metricsProvider));
                // The delegate may only be bound once.
                if ((Provider2) delegate.result == null) {
                    delegate.result = injectorProvider;
                    // Building after binding lets the event builder's delegate resolve to the
                    // injector; the loader then submits the copied request.
                    Callback4 loader = (Callback4) delegate.build();
                    loader.getClass();
                    loader.submit(formRequest, resultListener);
                    return;
                }
                Log2.warn();
                return;
            default:
                // Removing through the iterator keeps the map's iteration valid while each overlay
                // is dismissed with code 4, leaving the map empty.
                Iterator iterator = ((HsdpClient) this.payload).overlays.values().iterator();
                while (iterator.hasNext()) {
                    ((Overlay) iterator.next()).dismiss(4);
                    iterator.remove();
                }
                Log.d("HsdpClientImpl", "HSDP overlays: empty");
        }
    }
}

/*
 * Adapts one wrapped object to many callback and helper interfaces, one role per instance. Each
 * method casts value to the type it needs, so a method may only be called on an instance whose
 * value has that type; otherwise it fails with ClassCastException. The general constructor takes
 * kind and value directly, while the buffer, writer and key constructors fix kind themselves. Of
 * all the methods, only isSupported reads kind.
 */
package app.core;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.ResultReceiver;

import androidx.activity.result.ActivityResult;
import androidx.webkit.WebViewStartUpConfig;

import ccc71.at.activities.battery.at_batt_tabs;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.TelemetryData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import lib3c.app.battery_monitor.wizards.at_wizard_battery;

import org.chromium.support_lib_boundary.WebViewStartUpConfigBoundaryInterface;

// Multi-purpose callback; what the wrapped value is depends on kind.
public final class WrappedTarget implements ChannelSource, WebViewStartUpConfigBoundaryInterface,
        BatteryDialogCallback, ColorChangeCallback, ConnectionCallbacks2, RemoteCall, CallbackSetter, androidx.activity.result.ActivityResultCallback,
        ChunkSource, MessageInfoFactory, ResultMapper2, RawInfoFactory {
    public final int kind;
    /**
     * Not final; its runtime type is the contract between a constructor and the methods that cast
     * it, and the int-only constructor leaves it null unless kind is 18.
     */
    public Object value;


    public WrappedTarget(int i, Object value) {
        this.kind = i;
        this.value = value;
    }

    public void updateLevel(int level) {
        MultiTask multiTask = (MultiTask) this.value;

        // The level is stored on the Battery held as the MultiTask's second argument before the
        // refresh task is created.
        Battery battery = (Battery) multiTask.secondArg;
        battery.level = level;
        at_batt_tabs battery_tabs = (at_batt_tabs) multiTask.target;
        if (!BaseFragment.fragments.isEmpty()) {
            // Copies the shared fragment list into an array so that the task works on a snapshot;
            // no task starts when the list is empty.
            BaseFragment[] fragments = new BaseFragment[BaseFragment.fragments.size()];
            BaseFragment.fragments.toArray(fragments);
            new MultiTask(battery_tabs, fragments).execute(new Void[0]);
        }
    }

    @Override
    public void onBatteryChanged() {
        at_batt_tabs battery_tabs = (at_batt_tabs) ((MultiTask) this.value).target;
        // Calls selectTab for status, calibration and batteries in that order; showStatusTabs
        // repeats the same sequence.
        battery_tabs.selectTab("status");
        battery_tabs.selectTab("calibration");
        battery_tabs.selectTab("batteries");
    }

    public void showStatusTabs() {
        at_batt_tabs battery_tabs = (at_batt_tabs) ((MultiTask) this.value).target;
        battery_tabs.selectTab("status");
        battery_tabs.selectTab("calibration");
        battery_tabs.selectTab("batteries");
    }

    public void showStatusTabsHistory() {
        at_batt_tabs battery_tabs = (at_batt_tabs) ((MultiTask) this.value).target;
        battery_tabs.selectTab("history");
        battery_tabs.selectTab("markers");
        battery_tabs.selectTab("graphics");
        battery_tabs.selectTab("special");
    }

    public void launchWizard() {
        at_batt_tabs battery_tabs = (at_batt_tabs) ((MultiTask) this.value).target;
        Intent intent = new Intent(battery_tabs.getApplicationContext(),
                at_wizard_battery.class);
        intent.putExtra("skip", true);
        battery_tabs.startActivityForResult(intent, 101);
    }

    @Override
    public void onColorChanged(BatteryRecord batteryRecord) {
        BaseFragment fragment = (BatteryGraphFragment) this.value;
        // Returns without doing anything when the fragment reports an invalid activity, so no task
        // is started or registered.
        if (fragment.isActivityInvalid()) {
            return;
        }
        AsyncTaskBase task = new MultiTask(11, this);
        BatteryRecord[] records = {batteryRecord};
        task.executeOnExecutor(AsyncTaskBase.EXECUTOR, records);
        fragment.registerTask(task);
    }

    public WrappedTarget(int i) {
        this.kind = i;

        // Only kind 18 gets a value here, the HashSet that dispatch iterates; any other kind
        // leaves value null.
        if (i != 18) {
            return;
        }

        this.value = new HashSet<>();
    }

    public synchronized void dispatch(Object event) {
        // Synchronized on this, so dispatch calls do not overlap; handlers run on the calling
        // thread in HashSet order, which is unspecified.
        Iterator i = ((HashSet) this.value).iterator();
        while (i.hasNext()) {
            EventHandler eventHandler = (EventHandler) i.next();
            eventHandler.handle(event);
        }
    }

    /**
     * Requires value to be an AtomicReference; set replaces any earlier callback.
     */
    @Override
    public void setCallback(Callback4 callback) {
        ((AtomicReference) this.value).set(callback);
    }

    @Override
    public void onActivityResult(Object obj) {
        ActivityResult activityResult = (ActivityResult) obj;
        ProxyBillingActivityV2 proxyActivity = (ProxyBillingActivityV2) this.value;
        Intent intent = activityResult.getData();
        int responseCode = BillingUtils.parseResponseCode(intent, "ProxyBillingActivityV2").responseCode;
        ResultReceiver resultReceiver = proxyActivity.e;
        if (resultReceiver != null) {
            // The receiver gets the billing response code and the intent's extras, or null extras
            // when no intent came back.
            resultReceiver.send(responseCode, intent == null ? null : intent.getExtras());
        }
        int resultCode = activityResult.getResultCode();
        // -1 is Activity.RESULT_OK and 0 is the billing OK code; a warning is logged when either
        // differs, yet the activity still finishes below.
        if (resultCode != -1 || responseCode != 0) {
            String str = "External offer dialog finished with resultCode: " + resultCode + " and billing's responseCode: " + responseCode;
            String tag = "ProxyBillingActivityV2";
            BillingUtils.logWarning(tag, str);
        }

        proxyActivity.finish();
    }

    @Override
    public void accept(Object o, Object o1) throws RemoteException {
        ServiceClient client = (ClientRequest) o;
        TaskSource taskSource = (TaskSource) o1;
        Api api = ApiHolder.API;
        BaseBinderProxy proxy = (TelemetryServiceProxy) client.getService();
        Parcelable telemetryData = (TelemetryData) this.value;
        Parcel obtain = proxy.obtainParcel();
        int i = ParcelConstants.DESCRIPTOR;
        // Writes a 0 or 1 presence flag before the data, so the receiving side can tell a null
        // TelemetryData from a present one.
        if (telemetryData == null) {
            obtain.writeInt(0);
        } else {
            obtain.writeInt(1);
            telemetryData.writeToParcel(obtain, 0);
        }
        // Sends the parcel as transaction code 1; the task source is completed with null only
        // after the send returns.
        proxy.sendTransaction(1, obtain);
        taskSource.setResult(null);
    }

    @Override
    public Executor getBackgroundExecutor() {
        return ((WebViewStartUpConfig) this.value).getBackgroundExecutor();
    }

    @Override
    public Set getProfileNamesToLoad() {
        return ((WebViewStartUpConfig) this.value).getProfilesToLoadDuringStartup();
    }

    @Override
    public boolean shouldRunUiThreadStartUpTasks() {
        return ((WebViewStartUpConfig) this.value).shouldRunUiThreadStartUpTasks();
    }

    @Override
    public void onConnected() {
        ((ConnectionCallbacks) this.value).onConnected(null);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        ((ConnectionCallbacks) this.value).onConnectionSuspended(cause);
    }

    @Override
    public RawMessageInfo createMessageInfo(Class c) {
        // Tries the first two factories in order and uses the first one that supports the class,
        // so the array needs at least two entries; if neither supports it, throws
        // UnsupportedOperationException naming the class.
        for (int i = 0; i < 2; i++) {
            MessageInfoFactory factory = ((MessageInfoFactory[]) this.value)[i];
            if (factory.isSupported(c)) {
                return factory.createMessageInfo(c);
            }
        }

        throw new UnsupportedOperationException("No factory is available for message type: " + c.getName());
    }

    @Override
    public RawInfo createRawInfo(Class c) {
        // Same two-step lookup as createMessageInfo, but over RawInfoFactory entries.
        for (int i = 0; i < 2; i++) {
            RawInfoFactory factory = ((RawInfoFactory[]) this.value)[i];
            if (factory.isSupported(c)) {
                return factory.createRawInfo(c);
            }
        }

        throw new UnsupportedOperationException("No factory is available for message type: " + c.getName());
    }

    @Override
    public boolean isSupported(Class c) {
        boolean isSupported = false;
        // Kind 14 treats value as a MessageInfoFactory array and any other kind as a
        // RawInfoFactory array; the result is true if either of the first two entries supports the
        // class.
        switch (this.kind) {
            case 14:
                for (int j = 0; j < 2; j++) {
                    if (((MessageInfoFactory[]) this.value)[j].isSupported(c)) {
                        isSupported = true;
                        break;
                    }
                }
                break;
            default:
                for (int j = 0; j < 2; j++) {
                    if (((RawInfoFactory[]) this.value)[j].isSupported(c)) {
                        isSupported = true;
                        break;
                    }
                }
        }

        return isSupported;
    }

    @Override
    public Result map(Result result) {
        TunnelState tunnelState = (TunnelState) this.value;
        try {
            // A null result is accepted and counts as the first attempt; codes 0, 5, 6 and 7 pass
            // through, and any other code throws ResultCodeException.
            if (result != null) {
                switch (result.code) {
                    case 0:
                        break;
                    case 5:
                        break;
                    case 6:
                        break;
                    case 7:
                        break;
                    default:
                        throw new ResultCodeException(-1);
                }
            }

            // The count is one more than the incoming result's, so 2 after a result with count 1;
            // the state is read from the wrapped TunnelState.
            return Result.create(
                    result != null ? 1 + result.count : 1,
                    1,
                    0, 0L, 0L, tunnelState.state, new ArrayList<>()
            );

        } catch (RuntimeException e) {
            // Unchecked exceptions pass through unchanged; only checked exceptions are wrapped in
            // WrappedException.
            throw e;
        } catch (Exception e) {
            throw new WrappedException("TunnelExceptions should always be unwrapped to deal with the checked exception underneath, this message should never be seen if TunnelException is used properly.", e);
        }
    }

    public WrappedTarget(ByteBuffer byteBuffer) {
        this.kind = 8;
        // slice shares the bytes but has its own position and limit, starting at the caller's
        // current position, so later moves on the caller's buffer do not shift it.
        this.value = byteBuffer.slice();
    }

    @Override
    public long size() {
        // Capacity of the slice, which equals the bytes remaining in the source buffer at
        // construction.
        return ((ByteBuffer) this.value).capacity();
    }

    @Override
    public void updateDigests(MessageDigest[] digests, long offset, int length) {
        ByteBuffer slice;
        // Locks the shared slice because limit and position are changed on it; the limit is set
        // first so that the new position never exceeds it.
        synchronized ((ByteBuffer) this.value) {
            ((Buffer) (ByteBuffer) this.value).limit(((int) offset) + length);
            ((Buffer) (ByteBuffer) this.value).position((int) offset);
            // Example: offset 10 and length 4 set limit 14 and position 10, so the new slice
            // covers bytes 10 to 13; offset is cast to int and must fit in one.
            slice = ((ByteBuffer) this.value).slice();
        }

        for (MessageDigest messageDigest : digests) {
            ((Buffer) slice).position(0);
            messageDigest.update(slice);
        }
    }

    @Override
    public FileChannel openChannel() throws FileNotFoundException {
        // The caller owns the returned channel; closing it also closes the underlying
        // FileInputStream.
        return new FileInputStream(((File) this.value)).getChannel();
    }

    public WrappedTarget(BinaryWriter binaryWriter) {
        this.kind = 13;
        Charset charset = WireStrings.CHARSET;

        this.value = binaryWriter;
        // Back-reference through which writeGroup hands schemas this instance via writer.owner.
        binaryWriter.owner = this;
    }

    public void writeGroup(int fieldNumber, Object object, MessageSchema messageSchema) throws ProtoException {
        Message message = (Message) object;
        BinaryWriter writer = (BinaryWriter) this.value;

        // Wire type 3 opens a group and 4 closes it, both with the same field number, around the
        // message body.
        writer.writeTag(fieldNumber, 3);
        messageSchema.writeTo(message, writer.owner);
        writer.writeTag(fieldNumber, 4);
    }

    public WrappedTarget(ProtoWriter protoWriter) {
        this.kind = 16;
        Charset charset = Strings2.CHARSET;

        this.value = protoWriter;
        protoWriter.owner = this;
    }

    public void writeMessage(int fieldNumber, Object object, MessageSchema messageSchema) throws ProtoException {
        Message message = (Message) object;
        BinaryWriter writer = (BinaryWriter) this.value;

        // Tag with wire type 2, which is length-delimited; for field 5 this is 5 << 3 | 2 = 42,
        // followed by the serialized size.
        writer.writeVarint(fieldNumber << 3 | 2);
        writer.writeVarint(message.getSerializedSize(messageSchema));
        messageSchema.writeTo(message, writer.owner);
    }

    public void writeNested(int fieldNumber, Object object, SchemaWriter schemaWriter) throws IOException {
        ProtoWriter protoWriter = (ProtoWriter) this.value;
        LiteMessage liteMessage = (LiteMessage) object;

        protoWriter.writeTag(fieldNumber, 2);
        protoWriter.writeVarint(liteMessage.getSerializedSize(schemaWriter));
        // Passes this wrapper, not the raw ProtoWriter, so nested messages keep using these
        // helpers.
        schemaWriter.writeTo(liteMessage, this);
    }

    public WrappedTarget(ParamsSpec paramsSpec, byte[][] publicKeys) {
        this.kind = 1;
        // Checks run in this order: params present, every key present, key count equal to
        // publicKeyCount, and each key length equal to publicKeyLength; each failure reports a
        // message and throws NullPointerException.
        if (paramsSpec == null) {
            Errors.fail("params == null");
            throw new NullPointerException();
        }
        for (int i = 0; i < publicKeys.length; i++) {
            if (publicKeys[i] == null) {
                Errors.fail("publicKey byte array == null");
                throw new NullPointerException();
            }
        }
        if (publicKeys.length != paramsSpec.publicKeyCount) {
            ErrorReporter.report("wrong publicKey size");
            throw new NullPointerException();
        }
        for (int i = 0; i < publicKeys.length; i++) {
            if (publicKeys[i].length != paramsSpec.publicKeyLength) {
                ErrorReporter.report("wrong publicKey format");
                throw new NullPointerException();
            }
        }
        this.value = ByteArrays.copyAll(publicKeys);
    }
}

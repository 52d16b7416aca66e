/*
 * Rebuilds objects of 30 different classes from a Parcel, with one creator instance per class
 * chosen by an integer code given at construction. Both entry points switch on that code.
 * `newArray` allocates an array of the matching element type, and `createFromParcel` reads that
 * class's fields in the exact order and format its writer used. Three wire layouts appear:
 * fixed-order sequences of raw values, fixed sequences followed by a trailing skip length, and
 * tagged fields bounded by an end position that `ParcelFieldReader` reads and checks. Codes 0 to
 * 28 each name one class, and every other value falls through to the last one.
 */
package app.core;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.support.v4.os.ResultReceiver;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;
import androidx.versionedparcelable.ParcelImpl;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;
import com.motorola.mod.ModAuthRequest;
import com.motorola.mod.ModConnection;
import com.motorola.mod.ModDevice;
import com.motorola.mod.ModInterfaceDelegation;
import com.motorola.mod.ModProtocol;
import com.motorola.mod.RemoteCallback;

import java.util.ArrayList;

import lib3c.battery.lib3c_apps_stats;
import lib3c.battery.utils.ccc71_bs_wl;
import lib3c.battery.utils.ccc71_bs_wl_details;
import lib3c.services.data.lib3c_battery_profile_row;
import lib3c.services.data.lib3c_battery_row;
import lib3c.services.data.lib3c_graphic_history;
import lib3c.services.data.lib3c_watch_condition_row;
import lib3c.services.data.lib3c_watch_row;
import lib3c.ui.widgets.data.lib3c_check_box_state;

/**
 * A single `Parcelable.Creator` that serves many classes. Each class's `CREATOR` is expected to be
 * one instance built with its own code, so the instance's code alone decides which branch of both
 * methods runs.
 */
public final class MultiParcelCreator implements Parcelable.Creator {
    /**
     * Selects the class handled by this creator. Codes 0 to 28 map one-to-one onto the cases
     * below, and any other value, including negatives, is treated as `TelemetryData`.
     */
    public final int type;

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        switch (this.type) {
            case 0:
                return new ActivityResult[size];
            case 1:
                return new IntentSenderRequest[size];
            case 2:
                return new ModAuthRequest[size];
            case 3:
                return new ModConnection[size];
            case 4:
                return new ModDevice[size];
            case 5:
                return new ModInterfaceDelegation[size];
            case 6:
                return new ModProtocol[size];
            case 7:
                return new ParcelImpl[size];
            case 8:
                return new ResultReceiver[size];
            case 9:
                return new dramerex.al0[size];
            case 10:
                return new ccc71_bs_wl[size];
            case 11:
                return new ccc71_bs_wl_details[size];
            case 12:
                return new dramerex.gg0[size];
            case 13:
                return new lib3c_apps_stats[size];
            case 14:
                return new lib3c_battery_profile_row[size];
            case 15:
                return new lib3c_battery_row[size];
            case 16:
                return new lib3c_check_box_state[size];
            case 17:
                return new lib3c_graphic_history[size];
            case 18:
                return new lib3c_watch_condition_row[size];
            case 19:
                return new lib3c_watch_row[size];
            case 20:
                return new dramerex.tm2[size];
            case 21:
                return new dramerex.ut0[size];
            case 22:
                return new dramerex.vm2[size];
            case 23:
                return new dramerex.wt0[size];
            case 24:
                return new BitmapTeleporter[size];
            case 25:
                return new ClientIdentity[size];
            case 26:
                return new ModuleAvailabilityResponse[size];
            case 27:
                return new FavaDiagnosticsEntity[size];
            case 28:
                return new GoogleSignInOptionsExtensionParcelable[size];
            default:
                return new TelemetryData[size];
        }
    }

    /**
     * The code is fixed for the life of the creator. It is never checked against a range here; an
     * unknown value silently selects the default branch.
     */
    public MultiParcelCreator(int type) {
        this.type = type;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (this.type) {
            case 0: {
                // Calling `getClass()` on the parcel makes a null parcel fail at once with a
                // `NullPointerException`, before anything is read.
                parcel.getClass();
                int readInt = parcel.readInt();
                // The result code is read into a local first so it comes off the wire before the
                // Intent-presence flag. A nonzero flag means an `Intent` follows; zero leaves the
                // result data null.
                return new ActivityResult(readInt, parcel.readInt() != 0 ? Intent.CREATOR.createFromParcel(parcel) : null);
            }
            case 1: {
                parcel.getClass();
                Parcelable readParcelable = parcel.readParcelable(IntentSender.class.getClassLoader());
                // Unlike the fill-in Intent read next, the sender is mandatory: a null read makes
                // `getClass()` throw here rather than building a request without a target.
                readParcelable.getClass();
                IntentSender intentSender = (IntentSender) readParcelable;
                Intent intent = (Intent) parcel.readParcelable(Intent.class.getClassLoader());
                // The mask is stored on the wire before the values. `setFlags` takes them in the
                // opposite order (values, mask), which is why the arguments look swapped.
                int flagsMask = parcel.readInt();
                int flagsValues = parcel.readInt();
                return new IntentSenderRequest.Builder(intentSender).setFillInIntent(intent).setFlags(flagsValues, flagsMask).build();
            }
            case 2: {
                ModAuthRequest modAuthRequest = new ModAuthRequest();
                // A length of zero or less means no byte array was written, so `data` stays unset
                // and nothing more is read for it.
                int length = parcel.readInt();
                if (length > 0) {
                    byte[] data = new byte[length];
                    // `Parcel.readByteArray` reads its own length prefix and rejects a mismatch
                    // with the array passed in. The writer therefore emits the length once for
                    // this check and once inside the array itself.
                    parcel.readByteArray(data);
                    modAuthRequest.data = data;
                }
                // Each optional member is preceded by a presence int. Only exactly 1 means
                // present; any other value skips the member and reads nothing for it.
                if (parcel.readInt() == 1) {
                    modAuthRequest.callback = RemoteCallback.CREATOR.createFromParcel(parcel);
                }
                if (parcel.readInt() == 1) {
                    modAuthRequest.options = Bundle.CREATOR.createFromParcel(parcel);
                }
                // These two ints are always present and sit between the options bundle and the
                // UUID, so they cannot be moved without breaking the layout.
                modAuthRequest.authType = parcel.readInt();
                modAuthRequest.authFlags = parcel.readInt();
                if (parcel.readInt() == 1) {
                    modAuthRequest.uuid = ParcelUuid.CREATOR.createFromParcel(parcel);
                }
                if (parcel.readInt() == 1) {
                    modAuthRequest.extras = Bundle.CREATOR.createFromParcel(parcel);
                }
                return modAuthRequest;
            }
            case 3: {
                ModConnection modConnection = new ModConnection();
                // A presence int of 0 means no protocol. Any nonzero value means a `ModProtocol`
                // body follows inline.
                if (parcel.readInt() == 0) {
                    modConnection.a = null;
                } else {
                    modConnection.a = ModProtocol.CREATOR.createFromParcel(parcel);
                }
                int code = parcel.readInt();
                // The wire code is matched against each candidate's wire value, and the first
                // match wins.
                // The five connection states are 1..5 here and written as their ordinals 0..4.
                int[] states = {1, 2, 3, 4, 5};
                int length = states.length;
                // falls back to the first state when no wire value matches
                int state = 1;
                // Example: a wire code of 2 first matches the candidate 3 (since 3 - 1 == 2), so
                // `b` becomes 3.
                for (int index = 0; index < length; index++) {
                    int candidate = states[index];
                    if (candidate - 1 == code) {
                        state = candidate;
                        break;
                    }
                }
                modConnection.b = state;
                if (parcel.readInt() == 0) {
                    modConnection.e = null;
                } else {
                    modConnection.e = ModDevice.Interface.CREATOR.createFromParcel(parcel);
                }
                // Strings in the mod types go through `ParcelStringReader`, not
                // `parcel.readString`, so their encoding is whatever that helper expects; writers
                // must use its counterpart.
                modConnection.c_3 = ParcelStringReader.readString(parcel);
                modConnection.d = parcel.readByte();
                // The trailing int is a byte count measured from the position where that int
                // itself starts. A value of 4 lands just past the int; a larger value skips extra
                // bytes appended by the writer, so a longer record still leaves the parcel
                // positioned at the next object.
                int dataPosition = parcel.dataPosition();
                parcel.setDataPosition(parcel.readInt() + dataPosition);
                return modConnection;
            }
            case 4: {
                ModDevice modDevice = new ModDevice();
                // `ModDevice` is a long fixed-order record. Every read below is unconditional
                // except the list and byte-array sections, whose counts decide how much is
                // consumed.
                modDevice.a = parcel.readByte();
                modDevice.b = parcel.readByte();
                modDevice.c_3 = parcel.readInt();
                modDevice.d = parcel.readInt();
                modDevice.r = parcel.readInt();
                modDevice.s = parcel.readInt();
                modDevice.e = ParcelStringReader.readString(parcel);
                modDevice.f = ParcelStringReader.readString(parcel);
                // The UUID travels as text and is parsed here. A malformed string makes
                // `ParcelUuid.fromString` throw, which aborts the whole device read.
                modDevice.g = ParcelUuid.fromString(ParcelStringReader.readString(parcel));
                // The value is sent as a full int and narrowed to 16 bits. For example, 70000
                // becomes 4464, since 70000 - 65536 = 4464.
                modDevice.i = (short) parcel.readInt();
                modDevice.h = ParcelStringReader.readString(parcel);
                // A count of zero still creates an empty list, while a negative count leaves `j`
                // untouched. This differs from the interface lists below, where zero or less
                // yields null.
                int classCount = parcel.readInt();
                if (classCount >= 0) {
                    modDevice.j = new ArrayList();
                    for (int index = 0; index < classCount; index++) {
                        modDevice.j.add(DeviceClass.fromCode(parcel.readInt()));
                    }
                }
                // Same rule as the class list: a count of zero or more creates the list, and each
                // entry is one int converted through `ProtocolCategory.fromCode`.
                int protocolCount = parcel.readInt();
                if (protocolCount >= 0) {
                    modDevice.k = new ArrayList();
                    for (int index = 0; index < protocolCount; index++) {
                        modDevice.k.add(ProtocolCategory.fromCode(parcel.readInt()));
                    }
                }
                modDevice.m = ParcelStringReader.readString(parcel);
                modDevice.o = ParcelStringReader.readString(parcel);
                modDevice.p = ParcelStringReader.readString(parcel);
                // A count of zero or less sets `q` to null rather than an empty list. Each entry
                // is a full `ModDevice.Interface` body read inline, in sequence.
                int interfaceCount = parcel.readInt();
                if (interfaceCount > 0) {
                    modDevice.q = new ArrayList(interfaceCount);
                    for (int index = 0; index < interfaceCount; index++) {
                        modDevice.q.add(ModDevice.Interface.CREATOR.createFromParcel(parcel));
                    }
                } else {
                    modDevice.q = null;
                }
                // Same convention as the interface list: a count above zero reads that many
                // `InterfaceInfoImpl` bodies, and zero or less stores null.
                int infoCount = parcel.readInt();
                if (infoCount > 0) {
                    modDevice.l = new ArrayList(infoCount);
                    for (int index = 0; index < infoCount; index++) {
                        modDevice.l.add(ModDevice.InterfaceInfoImpl.CREATOR.createFromParcel(parcel));
                    }
                } else {
                    modDevice.l = null;
                }
                modDevice.n = ParcelStringReader.readString(parcel);
                modDevice.t = parcel.readInt();
                modDevice.u = parcel.readInt();
                modDevice.v = parcel.readInt();
                // This packed array carries the interface type code at index 0, the subtype code
                // at index 1, a flag at index 2, and the payload after that. `createByteArray`
                // returns null when the writer sent a negative length.
                byte[] typeBytes = parcel.createByteArray();
                // Arrays with fewer than three bytes cannot hold the header, so both type fields
                // fall back to their `RESERVED` values, the flag is false and there is no payload.
                if (typeBytes == null || typeBytes.length < 3) {
                    modDevice.w = null;
                    modDevice.y = InterfaceType.RESERVED;
                    modDevice.z = ProtocolState.RESERVED;
                    modDevice.A = false;
                } else {
                    int totalLength = typeBytes.length;
                    byte typeCode = typeBytes[0];
                    // Linear search by the enum's `code` field. An unknown type code leaves `y`
                    // null, which in turn stops the subtype lookup and makes `z` null as well.
                    InterfaceType[] values = InterfaceType.values();
                    int typeCount = values.length;
                    InterfaceType interfaceType = null;
                    int typeIndex = 0;
                    while (true) {
                        if (typeIndex >= typeCount) {
                            break;
                        }
                        InterfaceType candidate = values[typeIndex];
                        if (candidate.code == typeCode) {
                            interfaceType = candidate;
                            break;
                        }
                        typeIndex++;
                    }
                    modDevice.y = interfaceType;
                    byte subtypeCode = typeBytes[1];
                    Enum subtype = null;
                    if (interfaceType != null) {
                        // Subtypes come from the matched type's own list, so the same subtype byte
                        // can resolve to different constants under different types. Each entry is
                        // cast to `ValueCode` to compare its value.
                        Enum[] subtypes = interfaceType.subtypes;
                        int subtypeCount = subtypes.length;
                        int subtypeIndex = 0;
                        while (true) {
                            if (subtypeIndex >= subtypeCount) {
                                break;
                            }
                            Enum candidateSubtype = subtypes[subtypeIndex];
                            if (((ValueCode) candidateSubtype).getValue() == subtypeCode) {
                                subtype = candidateSubtype;
                                break;
                            }
                            subtypeIndex++;
                        }
                    }
                    modDevice.z = subtype;
                    // Example: the bytes {5, 2, 1, 9, 8} give type code 5, subtype code 2, flag
                    // true and payload {9, 8}. Exactly three bytes yields an empty, non-null
                    // payload.
                    byte[] payload = new byte[totalLength - 3];
                    modDevice.w = payload;
                    boolean flag = true;
                    // Only a flag byte of exactly 1 counts as true; 0, 2 or any other value gives
                    // false.
                    if (typeBytes[2] != 1) {
                        flag = false;
                    }
                    modDevice.A = flag;
                    System.arraycopy(typeBytes, 3, payload, 0, totalLength - 3);
                }
                // This second array is stored raw, with no header parsing; a negative written
                // length leaves it null.
                modDevice.x = parcel.createByteArray();
                modDevice.B = ParcelStringReader.readString(parcel);
                // The same trailing skip length as in `ModConnection` ends the device record, so
                // extra fields a writer appends after `B` are passed over.
                int dataPosition = parcel.dataPosition();
                parcel.setDataPosition(parcel.readInt() + dataPosition);
                return modDevice;
            }
            case 5: {
                ModInterfaceDelegation modInterfaceDelegation = new ModInterfaceDelegation();
                modInterfaceDelegation.name = ParcelStringReader.readString(parcel);
                modInterfaceDelegation.alias = ParcelStringReader.readString(parcel);
                modInterfaceDelegation.protocolVersion = parcel.readInt();
                modInterfaceDelegation.flags = parcel.readInt();
                // The category is always present here, unlike in `ModProtocol`, where it is
                // guarded by a presence int.
                modInterfaceDelegation.type = ProtocolCategory.fromCode(parcel.readInt());
                if (parcel.readInt() == 1) {
                    modInterfaceDelegation.baseIface = ModDevice.Interface.CREATOR.createFromParcel(parcel);
                }
                int dataPosition = parcel.dataPosition();
                parcel.setDataPosition(parcel.readInt() + dataPosition);
                return modInterfaceDelegation;
            }
            case 6: {
                ModProtocol modProtocol = new ModProtocol();
                // When the presence int is not 1, no category int follows and `type` keeps
                // whatever value `ModProtocol`'s constructor gives it.
                if (parcel.readInt() == 1) {
                    modProtocol.type = ProtocolCategory.fromCode(parcel.readInt());
                }
                // The id is written as a full int and narrowed to a short, as with the device's
                // `i` field. Subtype and flags are single bytes.
                modProtocol.id = (short) parcel.readInt();
                modProtocol.subtype = parcel.readByte();
                modProtocol.flags = parcel.readByte();
                modProtocol.name = ParcelStringReader.readString(parcel);
                int dataPosition = parcel.dataPosition();
                parcel.setDataPosition(parcel.readInt() + dataPosition);
                return modProtocol;
            }
            case 7:
                // This delegates entirely to the class's own creator, so this code adds no layout
                // rules of its own.
                return ParcelImpl.CREATOR.createFromParcel(parcel);
            case 8:
                // The receiver reads its binder itself and wraps it in a proxy when it is remote.
                return ResultReceiver.CREATOR.createFromParcel(parcel);
            case 9: {
                // From here on, several cases use a tagged layout. `readObjectEnd` yields the
                // position where the object ends, and the loop reads one header per field until
                // that position is reached. Fields that are absent keep their defaults of 0, false
                // or null, and fields may arrive in any order.
                int end = ParcelFieldReader.readObjectEnd(parcel);
                int field2 = 0;
                String field1 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // Casting to `char` keeps the low 16 bits of the header as the field id. For
                    // example, a header of 0x00040002 gives id 2. The full header is still passed
                    // to each reader helper.
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        field1 = ParcelFieldReader.readString(header, parcel);
                    } else if (fieldId != 2) {
                        // Unknown ids are skipped rather than rejected, so a writer that adds new
                        // fields can still be read here.
                        ParcelFieldReader.skipField(header, parcel);
                    } else {
                        field2 = ParcelFieldReader.readInt(header, parcel);
                    }
                }
                // After the loop, the end position is handed back to `ParcelFieldReader` to check
                // against where reading stopped.
                ParcelFieldReader.checkEnd(end, parcel);
                // The constructor takes the int field before the string, which is the reverse of
                // their field ids.
                return new dramerex.al0(field2, field1);
            }
            case 10:
                // This class reads its own fields through its constructor, so its layout is
                // defined there.
                return new ccc71_bs_wl(parcel);
            case 11:
                return new ccc71_bs_wl_details(parcel);
            case 12: {
                int end = ParcelFieldReader.readObjectEnd(parcel);
                String field1 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // Only field 1, a string, is understood here; every other id is skipped.
                    if (((char) header) != 1) {
                        ParcelFieldReader.skipField(header, parcel);
                    } else {
                        field1 = ParcelFieldReader.readString(header, parcel);
                    }
                }
                ParcelFieldReader.checkEnd(end, parcel);
                return new dramerex.gg0(field1);
            }
            case 13:
                return new lib3c_apps_stats(parcel);
            case 14: {
                // The order here is fixed, with no tags or presence flags. Each int or long must
                // be written in this exact sequence, and inserting a field anywhere shifts
                // everything after it.
                lib3c_battery_profile_row lib3c_battery_profile_row = new lib3c_battery_profile_row();
                lib3c_battery_profile_row.id = parcel.readInt();
                lib3c_battery_profile_row.name = parcel.readString();
                lib3c_battery_profile_row.level = parcel.readInt();
                lib3c_battery_profile_row.levelMode = parcel.readInt();
                lib3c_battery_profile_row.temperature = parcel.readInt();
                lib3c_battery_profile_row.temperatureMode = parcel.readInt();
                lib3c_battery_profile_row.screen = parcel.readInt();
                lib3c_battery_profile_row.plugged = parcel.readInt();
                lib3c_battery_profile_row.wifi = parcel.readInt();
                lib3c_battery_profile_row.data = parcel.readInt();
                lib3c_battery_profile_row.bluetooth = parcel.readInt();
                lib3c_battery_profile_row.gps = parcel.readInt();
                lib3c_battery_profile_row.sync = parcel.readInt();
                lib3c_battery_profile_row.brightness = parcel.readInt();
                lib3c_battery_profile_row.startTime = parcel.readLong();
                lib3c_battery_profile_row.endTime = parcel.readLong();
                lib3c_battery_profile_row.lastApplied = parcel.readLong();
                lib3c_battery_profile_row.cpuMin = parcel.readInt();
                lib3c_battery_profile_row.cpuMax = parcel.readInt();
                lib3c_battery_profile_row.timeout = parcel.readInt();
                lib3c_battery_profile_row.volume = parcel.readInt();
                lib3c_battery_profile_row.priority = parcel.readInt();
                // The boolean travels as one byte, and any nonzero value counts as true.
                lib3c_battery_profile_row.active = parcel.readByte() != 0;
                return lib3c_battery_profile_row;
            }
            case 15: {
                // Another fixed-order record. Note that `health` is a raw byte value, while the
                // four booleans that follow are bytes tested against zero.
                lib3c_battery_row lib3c_battery_row = new lib3c_battery_row();
                lib3c_battery_row.time = parcel.readLong();
                lib3c_battery_row.level = parcel.readInt();
                lib3c_battery_row.voltage = parcel.readInt();
                lib3c_battery_row.temperature = parcel.readInt();
                lib3c_battery_row.current = parcel.readInt();
                lib3c_battery_row.plugged = parcel.readInt();
                lib3c_battery_row.status = parcel.readInt();
                lib3c_battery_row.health = parcel.readByte();
                lib3c_battery_row.charging = parcel.readByte() != 0;
                lib3c_battery_row.screenOn = parcel.readByte() != 0;
                lib3c_battery_row.estimated = parcel.readByte() != 0;
                lib3c_battery_row.levelAlt = parcel.readInt();
                lib3c_battery_row.currentAlt = parcel.readInt();
                lib3c_battery_row.powerSave = parcel.readByte() != 0;
                return lib3c_battery_row;
            }
            case 16: {
                // The constructor consumes the base state from the parcel first; the
                // `indeterminate` int is expected immediately after whatever it read.
                lib3c_check_box_state lib3c_check_box_state = new lib3c_check_box_state(parcel);
                lib3c_check_box_state.indeterminate = parcel.readInt() != 0;
                return lib3c_check_box_state;
            }
            case 17: {
                lib3c_graphic_history lib3c_graphic_history = new lib3c_graphic_history();
                lib3c_graphic_history.points = new ArrayList<>();
                // Pairs of ints are read until no data remains in the parcel. This record
                // therefore consumes everything after its start and must be the last thing written
                // to the parcel.
                while (parcel.dataAvail() > 0) {
                    lib3c_graphic_history.points.add(new int[]{parcel.readInt(), parcel.readInt()});
                }
                return lib3c_graphic_history;
            }
            case 18: {
                lib3c_watch_condition_row lib3c_watch_condition_row = new lib3c_watch_condition_row();
                lib3c_watch_condition_row.condition = parcel.readInt();
                lib3c_watch_condition_row.value = parcel.readInt();
                return lib3c_watch_condition_row;
            }
            case 19: {
                lib3c_watch_row lib3c_watch_row = new lib3c_watch_row();
                lib3c_watch_row.timestamp = -1;
                lib3c_watch_row.timestamp = parcel.readLong();
                lib3c_watch_row.batteryLevel = parcel.readInt();
                lib3c_watch_row.charging = parcel.readByte() != 0;
                lib3c_watch_row.uptime = parcel.readLong();
                lib3c_watch_row.screenOn = parcel.readByte() != 0;
                lib3c_watch_row.acPowered = parcel.readByte() != 0;
                // The samples are read as a typed list using the condition row's `CREATOR`. Each
                // element therefore uses that class's layout of two ints, after the list's own
                // count and presence markers.
                lib3c_watch_row.samples = parcel.createTypedArrayList(lib3c_watch_condition_row.CREATOR);
                return lib3c_watch_row;
            }
            case 20: {
                // Five tagged fields: ids 1, 2 and 5 are ints, and ids 3 and 4 are strings.
                int end = ParcelFieldReader.readObjectEnd(parcel);
                int field5 = 0;
                int field2 = 0;
                int field1 = 0;
                String field4 = null;
                String field3 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        field1 = ParcelFieldReader.readInt(header, parcel);
                    } else if (fieldId == 2) {
                        field2 = ParcelFieldReader.readInt(header, parcel);
                    } else if (fieldId == 3) {
                        field3 = ParcelFieldReader.readString(header, parcel);
                    } else if (fieldId == 4) {
                        field4 = ParcelFieldReader.readString(header, parcel);
                    } else if (fieldId != 5) {
                        ParcelFieldReader.skipField(header, parcel);
                    } else {
                        field5 = ParcelFieldReader.readInt(header, parcel);
                    }
                }
                ParcelFieldReader.checkEnd(end, parcel);
                // The argument order differs from the id order: the three ints come first (ids 1,
                // 2, 5), then the strings (ids 3, 4).
                return new dramerex.tm2(field1, field2, field5, field3, field4);
            }
            case 21: {
                int end = ParcelFieldReader.readObjectEnd(parcel);
                String field3 = null;
                int field1 = 0;
                String field2 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        field1 = ParcelFieldReader.readInt(header, parcel);
                    } else if (fieldId == 2) {
                        field2 = ParcelFieldReader.readString(header, parcel);
                    } else if (fieldId != 3) {
                        ParcelFieldReader.skipField(header, parcel);
                    } else {
                        field3 = ParcelFieldReader.readString(header, parcel);
                    }
                }
                ParcelFieldReader.checkEnd(end, parcel);
                return new dramerex.ut0(field1, field2, field3);
            }
            case 22: {
                int end = ParcelFieldReader.readObjectEnd(parcel);
                int field3 = 0;
                int field1 = 0;
                byte[] field2 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        field1 = ParcelFieldReader.readInt(header, parcel);
                    } else if (fieldId == 2) {
                        // Field 2 is a byte array read through the tagged helper; if the field is
                        // absent, it stays null.
                        field2 = ParcelFieldReader.readByteArray(header, parcel);
                    } else if (fieldId != 3) {
                        ParcelFieldReader.skipField(header, parcel);
                    } else {
                        field3 = ParcelFieldReader.readInt(header, parcel);
                    }
                }
                ParcelFieldReader.checkEnd(end, parcel);
                // The byte array (id 2) is passed first, followed by the ints with ids 1 and 3.
                return new dramerex.vm2(field2, field1, field3);
            }
            case 23: {
                int end = ParcelFieldReader.readObjectEnd(parcel);
                int field1 = 0;
                byte[] field2 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        field1 = ParcelFieldReader.readInt(header, parcel);
                    } else if (fieldId != 2) {
                        ParcelFieldReader.skipField(header, parcel);
                    } else {
                        field2 = ParcelFieldReader.readByteArray(header, parcel);
                    }
                }
                ParcelFieldReader.checkEnd(end, parcel);
                return new dramerex.wt0(field1, field2);
            }
            case 24: {
                int end = ParcelFieldReader.readObjectEnd(parcel);
                int field3 = 0;
                int field1 = 0;
                ParcelFileDescriptor parcelFileDescriptor = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        field1 = ParcelFieldReader.readInt(header, parcel);
                    } else if (fieldId == 2) {
                        // Field 2 is a nested parcelable read with `ParcelFileDescriptor`'s
                        // creator. It stays null when the writer omitted it.
                        parcelFileDescriptor = (ParcelFileDescriptor) ParcelFieldReader.readParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    } else if (fieldId != 3) {
                        ParcelFieldReader.skipField(header, parcel);
                    } else {
                        field3 = ParcelFieldReader.readInt(header, parcel);
                    }
                }
                ParcelFieldReader.checkEnd(end, parcel);
                // The descriptor sits between the two ints in the argument list, which matches the
                // id order 1, 2, 3.
                return new BitmapTeleporter(field1, parcelFileDescriptor, field3);
            }
            case 25: {
                int end = ParcelFieldReader.readObjectEnd(parcel);
                int field1 = 0;
                String field2 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        field1 = ParcelFieldReader.readInt(header, parcel);
                    } else if (fieldId != 2) {
                        ParcelFieldReader.skipField(header, parcel);
                    } else {
                        field2 = ParcelFieldReader.readString(header, parcel);
                    }
                }
                ParcelFieldReader.checkEnd(end, parcel);
                return new ClientIdentity(field1, field2);
            }
            case 26: {
                int end = ParcelFieldReader.readObjectEnd(parcel);
                int field2 = 0;
                boolean field1 = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        // Field 1 is a boolean read by the tagged helper and defaults to false
                        // when absent.
                        field1 = ParcelFieldReader.readBoolean(header, parcel);
                    } else if (fieldId != 2) {
                        ParcelFieldReader.skipField(header, parcel);
                    } else {
                        field2 = ParcelFieldReader.readInt(header, parcel);
                    }
                }
                ParcelFieldReader.checkEnd(end, parcel);
                // The constructor takes the int (id 2) before the boolean (id 1).
                return new ModuleAvailabilityResponse(field2, field1);
            }
            case 27: {
                int end = ParcelFieldReader.readObjectEnd(parcel);
                int field1 = 0;
                int field3 = 0;
                String field2 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        field1 = ParcelFieldReader.readInt(header, parcel);
                    } else if (fieldId == 2) {
                        field2 = ParcelFieldReader.readString(header, parcel);
                    } else if (fieldId != 3) {
                        ParcelFieldReader.skipField(header, parcel);
                    } else {
                        field3 = ParcelFieldReader.readInt(header, parcel);
                    }
                }
                ParcelFieldReader.checkEnd(end, parcel);
                return new FavaDiagnosticsEntity(field1, field2, field3);
            }
            case 28: {
                int end = ParcelFieldReader.readObjectEnd(parcel);
                int field2 = 0;
                Bundle bundle = null;
                int field1 = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        field1 = ParcelFieldReader.readInt(header, parcel);
                    } else if (fieldId == 2) {
                        field2 = ParcelFieldReader.readInt(header, parcel);
                    } else if (fieldId != 3) {
                        ParcelFieldReader.skipField(header, parcel);
                    } else {
                        // Field 3 is a `Bundle`; if it is absent, the constructed object receives
                        // null.
                        bundle = ParcelFieldReader.readBundle(header, parcel);
                    }
                }
                ParcelFieldReader.checkEnd(end, parcel);
                return new GoogleSignInOptionsExtensionParcelable(field1, field2, bundle);
            }
            default: {
                // Any code not matched above lands here, so an out-of-range code still reads this
                // tagged layout instead of failing early.
                int end = ParcelFieldReader.readObjectEnd(parcel);
                int field1 = 0;
                ArrayList field2 = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        field1 = ParcelFieldReader.readInt(header, parcel);
                    } else if (fieldId != 2) {
                        ParcelFieldReader.skipField(header, parcel);
                    } else {
                        // Field 2 is a typed list of `MethodInvocation` entries, each decoded with
                        // that class's creator; it stays null if the field is absent.
                        field2 = ParcelFieldReader.readTypedList(parcel, header, MethodInvocation.CREATOR);
                    }
                }
                ParcelFieldReader.checkEnd(end, parcel);
                // The list (id 2) is passed before the int (id 1).
                return new TelemetryData(field2, field1);
            }
        }
    }
}

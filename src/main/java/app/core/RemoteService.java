/*
 * IInterface subtype adding nothing, so implementers supply just asBinder.
 */
package app.core;

import android.os.IInterface;

public interface RemoteService extends IInterface {}

/*
 * Client-side Binder proxy: each call sends a numbered transaction (1 or 2) through the
 * RemoteProxyBase helpers, reads the reply Parcel, then recycles it.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class TagServiceProxy extends RemoteProxyBase implements TagService
{
	public TagServiceProxy(IBinder remote, String interfaceName, int version)
	{
		super(remote, interfaceName, version);
	}

	@Override
	public TagInfo getRemote() throws RemoteException
	{
		Parcel _resp = this.transact(1, this.newParcel());
		// The reply carries a binder, which TagServiceStub.asInterface wraps into a TagInfo.
		TagInfo _result = TagServiceStub.asInterface(_resp.readStrongBinder());
		_resp.recycle();
		return _result;
	}

	@Override
	public int getVersion() throws RemoteException
	{
		Parcel _resp = this.transact(2, this.newParcel());
		int _result = _resp.readInt();
		_resp.recycle();
		return _result;

	}

}

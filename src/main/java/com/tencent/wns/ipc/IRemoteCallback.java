package com.tencent.wns.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * How the service answers one call: the answer's Bundle. The service runs in the app's process,
 * so the binder is a local object.
 */
public interface IRemoteCallback extends IInterface {
	void onRemoteCallback(Bundle extra) throws RemoteException;

	abstract class Stub extends Binder implements IRemoteCallback {
		@Override
		public IBinder asBinder() {
			// The caller holds this very object, so nothing is marshalled.
			return this;
		}
	}
}

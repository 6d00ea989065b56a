/*
 * Calls on this interface are plain Java method calls on the same object. The Stub registers
 * itself under DESCRIPTOR, and asInterface finds it again through queryLocalInterface instead of
 * building a proxy.
 */
package com.tencent.wns.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;

import java.util.Map;

/**
 * The WNS service's binder interface as WnsServiceHost calls it. The service (WnsMain) is declared
 * in the app's own process, so asInterface hands out the service's local binder object.
 */
public interface IWnsService extends IInterface {
	/**
	 * The key that the Stub constructor attaches and that asInterface looks up; the two must match
	 * for asInterface to find the service.
	 */
	String DESCRIPTOR = "com.tencent.wns.ipc.IWnsService";

	boolean ping() throws RemoteException;

	/** Registers the client (Bundle "ipc.client.info" and "ipc.client.notifier"); answers the service's pid. */
	int setClientInfo(Bundle bundle) throws RemoteException;

	void setExtraParams(String key, String value) throws RemoteException;

	void invoke(int cmd, Bundle args, IRemoteCallback callback) throws RemoteException;

	Map<String, String> getExtraInfo(String[] keys) throws RemoteException;

	long getWid() throws RemoteException;

	String getStatusInfo() throws RemoteException;

	int getServerState() throws RemoteException;

	Map<String, Map<String, Object>> getConfig() throws RemoteException;

	Map<Long, String> getLoginedAccounts() throws RemoteException;

	A2Ticket getA2Ticket(String userName) throws RemoteException;

	Map<?, ?> getA2TicketList(String[] nameAccounts) throws RemoteException;

	B2Ticket getB2Ticket(long uin) throws RemoteException;

	void setPushState(long uin, boolean enable, int netType) throws RemoteException;

	void setGuestMode(long uin, boolean guest) throws RemoteException;

	/**
	 * Timers are kept by id, and removeTimer and checkTimer take the same id.
	 */
	int setTimer(String id, long start, long end, boolean wifiOnly) throws RemoteException;

	int removeTimer(String id) throws RemoteException;

	boolean checkTimer(String id) throws RemoteException;

	abstract class Stub extends Binder implements IWnsService {
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IWnsService asInterface(IBinder binder) {
			// A null binder, or one with no local interface under DESCRIPTOR, gives null, so
			// callers must check the result before using it.
			return binder == null ? null : (IWnsService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}

/*
 * Binder interface for a background service process that declares no calls of its own. Stub is the
 * object on the service side, and Proxy wraps a remote binder for clients; asInterface picks
 * between them.
 */
package com.galtavik.xygolf;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 后台服务进程aidl接口
 *
 */
public interface IDaemAidlInterface extends IInterface {

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IDaemAidlInterface {
		/**
		 * Both sides must use the same string: attachInterface registers it, and
		 * queryLocalInterface and the INTERFACE_TRANSACTION reply use it.
		 */
		private static final String DESCRIPTOR = "com.galtavik.xygolf.IDaemAidlInterface";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IDaemAidlInterface interface,
		 * generating a proxy if needed.
		 */
		public static IDaemAidlInterface asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A non-null result means the binder lives in this process, so it is used directly
			// instead of through a Proxy.
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IDaemAidlInterface))) {
				return ((IDaemAidlInterface) iin);
			}
			return new IDaemAidlInterface.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Only the descriptor query is answered here; every other code goes to Binder's
			// default handling.
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IDaemAidlInterface {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
		}
	}
}

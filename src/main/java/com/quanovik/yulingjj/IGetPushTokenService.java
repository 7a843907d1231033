/*
 * Defines a Binder interface that declares no methods of its own. Stub is the local side and
 * answers only the interface-descriptor transaction. Proxy wraps a remote IBinder, and asInterface
 * chooses between the two.
 */
package com.quanovik.yulingjj;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetPushTokenService extends IInterface {
	
	abstract class Stub extends Binder implements
			IGetPushTokenService {

		/**
		 * The descriptor is attached in the constructor and written back for
		 * INTERFACE_TRANSACTION, so both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.quanovik.yulingjj.IGetPushTokenService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the local Stub when queryLocalInterface finds one in the same process, wraps any
		 * other binder in a Proxy, and returns null for a null binder.
		 */
		public static IGetPushTokenService asInterface(
				IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = (IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IGetPushTokenService))) {
				return (IGetPushTokenService) iin;
			}
			return new IGetPushTokenService.Stub.Proxy(
					obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			// Any other code falls through to Binder's default handling.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}

			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements
				IGetPushTokenService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
			
		}
	}
}

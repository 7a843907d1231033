/*
 * Defines the calls a client makes on the MQTT push service over a Binder and carries them in both
 * directions. A client converts the IBinder it gets from binding with Stub.asInterface. In the
 * service's own process this returns the Stub itself. In any other process it returns a Proxy,
 * which writes the interface token and the arguments into a Parcel, runs the transaction and reads
 * the reply. The service extends Stub. Its onTransact checks the token, reads the arguments in the
 * same order, calls the matching method, then writes an exception header followed by any result.
 */
package com.quanovik.yulingjj;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of MqttService (the chat push connection), in the form the AIDL tool
 * generates. The bind action is the DESCRIPTOR, "com.quanovik.yulingjj.IMqttService".
 */
public interface IMqttService extends IInterface {

	/** Connect to the MQTT broker with the parameters set by setConnectParam (asynchronous). */
	void mqttConnection() throws RemoteException;

	/** Disconnect; 0 when done, 160500 on an MQTT error. */
	int disconnect() throws RemoteException;

	/** Store the connection and session parameters used by the next mqttConnection(). */
	void setConnectParam(String clientId, String mqttname, String mqtttopic, String mqttpasswd,
			String userFlg, String centerId, String userId, String deviceNo, String deviceType,
			String deviceToken, String currenVersion, String buzType, String devtoken,
			String channel, String cookie, String appid, String appkey, String appToken,
			String clientIp, String usertype) throws RemoteException;

	/** Type of the last received message. */
	int getMsgType() throws RemoteException;

	/** Rating choices sent with the last "score" message. */
	String getScores() throws RemoteException;

	/** Chat id of the last received message. */
	String getChatID() throws RemoteException;

	/**
	 * The service implements the six methods by extending this class; the Binder plumbing is
	 * handled here.
	 */
	abstract class Stub extends Binder implements IMqttService {

		private static final String DESCRIPTOR = "com.quanovik.yulingjj.IMqttService";

		/**
		 * Proxy and onTransact both use these codes, so reordering or inserting a method changes
		 * the code for every method after it on both sides at once.
		 */
		static final int TRANSACTION_mqttConnection = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_setConnectParam = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getMsgType = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getScores = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_getChatID = IBinder.FIRST_CALL_TRANSACTION + 5;

		/** Number of String arguments of setConnectParam. */
		private static final int CONNECT_PARAM_COUNT = 20;

		public Stub() {
			// Registering the descriptor lets queryLocalInterface find this object when a caller
			// in the same process asks for it.
			attachInterface(this, DESCRIPTOR);
		}

		public static IMqttService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// In the same process this returns the Stub, so calls become direct method calls with
			// no Parcel at all.
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IMqttService))) {
				return (IMqttService) iin;
			}
			// In another process there is no local interface, so calls go through a Proxy wrapped
			// around the remote binder.
			return new IMqttService.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers the framework's descriptor query without checking a token.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_mqttConnection: {
				// Throws SecurityException when the caller's token is not this DESCRIPTOR, so a
				// Parcel written for another interface is rejected before any argument is read.
				data.enforceInterface(DESCRIPTOR);
				this.mqttConnection();
				// The header comes before the result because the Proxy calls readException before
				// it reads the return value.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_disconnect: {
				data.enforceInterface(DESCRIPTOR);
				int result = this.disconnect();
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_setConnectParam: {
				data.enforceInterface(DESCRIPTOR);
				// Strings are read in the order the Proxy writes them; a null argument travels as
				// a null string and arrives as null.
				String[] p = new String[CONNECT_PARAM_COUNT];
				for (int i = 0; i < p.length; i++) {
					p[i] = data.readString();
				}
				this.setConnectParam(p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8], p[9],
						p[10], p[11], p[12], p[13], p[14], p[15], p[16], p[17], p[18], p[19]);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getMsgType: {
				data.enforceInterface(DESCRIPTOR);
				int result = this.getMsgType();
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_getScores: {
				data.enforceInterface(DESCRIPTOR);
				String result = this.getScores();
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			case TRANSACTION_getChatID: {
				data.enforceInterface(DESCRIPTOR);
				String result = this.getChatID();
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			}
			// Codes this switch does not handle fall through to the Binder default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client side for a binder in another process: each call writes its arguments to a
		 * Parcel, runs the transaction and reads the reply.
		 */
		private static class Proxy implements IMqttService {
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

			@Override
			public void mqttConnection() throws RemoteException {
				// No result is read, so the reply is recycled as soon as readException has passed.
				call(TRANSACTION_mqttConnection, null).recycle();
			}

			@Override
			public int disconnect() throws RemoteException {
				Parcel reply = call(TRANSACTION_disconnect, null);
				try {
					return reply.readInt();
				} finally {
					reply.recycle();
				}
			}

			@Override
			public void setConnectParam(String clientId, String mqttname, String mqtttopic,
					String mqttpasswd, String userFlg, String centerId, String userId,
					String deviceNo, String deviceType, String deviceToken, String currenVersion,
					String buzType, String devtoken, String channel, String cookie, String appid,
					String appkey, String appToken, String clientIp, String usertype)
					throws RemoteException {
				// The array order fixes the wire order, which must match the p indices onTransact
				// passes to setConnectParam.
				String[] p = new String[] { clientId, mqttname, mqtttopic, mqttpasswd, userFlg,
						centerId, userId, deviceNo, deviceType, deviceToken, currenVersion,
						buzType, devtoken, channel, cookie, appid, appkey, appToken, clientIp,
						usertype };
				call(TRANSACTION_setConnectParam, p).recycle();
			}

			@Override
			public int getMsgType() throws RemoteException {
				Parcel reply = call(TRANSACTION_getMsgType, null);
				try {
					return reply.readInt();
				} finally {
					reply.recycle();
				}
			}

			@Override
			public String getScores() throws RemoteException {
				Parcel reply = call(TRANSACTION_getScores, null);
				try {
					return reply.readString();
				} finally {
					reply.recycle();
				}
			}

			@Override
			public String getChatID() throws RemoteException {
				Parcel reply = call(TRANSACTION_getChatID, null);
				try {
					return reply.readString();
				} finally {
					reply.recycle();
				}
			}

			/**
			 * Runs one transaction with the given String arguments (may be null) and returns the
			 * reply positioned after the exception header; the caller recycles it.
			 */
			private Parcel call(int code, String[] args) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (args != null) {
						for (String arg : args) {
							data.writeString(arg);
						}
					}
					// Flag 0 makes this a blocking two-way call: transact returns only after the
					// service's onTransact has filled the reply.
					mRemote.transact(code, data, reply, 0);
					// Rethrows, in this process, any exception the service reported in the reply
					// header.
					reply.readException();
					return reply;
				} catch (RemoteException | RuntimeException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
			}
		}
	}
}

/*
 * Defines the calls the phone makes on a bound SIP service: start and stop, accounts, call
 * control, messaging and presence, recording and playback, conference levels and audio routing.
 * Call methods take a callId, and account methods an accId; getCalls returns SipCallSession
 * objects whose callId feeds back into answer, hangup, hold and the rest. Stub is the binder side:
 * it attaches itself under its descriptor, and asInterface looks that descriptor up, so a client
 * gets back the Stub object itself rather than a proxy.
 */
package org.welrivel.api;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the SIP service does for the phone (AbtoPhone) once bound. The service runs in the app's own
 * process, so the binder handed to onServiceConnected is always the service's local Stub.
 */
public interface ISipService extends IInterface {

	void sipStart() throws RemoteException;
	void sipStop() throws RemoteException;
	void forceStopService() throws RemoteException;
	boolean isCreated() throws RemoteException;
	void createTransports() throws RemoteException;
	/** The intent carries the phone's Messenger as "EXTRA_MESSENGER"; events are sent to it. */
	void addMessenger(Intent intent) throws RemoteException;

	void addAllAccounts() throws RemoteException;
	void removeAccount(long accId) throws RemoteException;
	void removeAllAccounts() throws RemoteException;

	void makeCall(String callee, long accId) throws RemoteException;
	/** options: "opt_call_video" (boolean) */
	void makeCallWithOptions(String callee, long accId, Bundle options) throws RemoteException;
	void answer(int callId, int statusCode, boolean video) throws RemoteException;
	void hangup(int callId, int statusCode) throws RemoteException;
	void hold(int callId) throws RemoteException;
	void reinvite(int callId, boolean unhold) throws RemoteException;
	void xfer(int callId, String callee) throws RemoteException;
	/** keyCode is a KeyEvent key code: KEYCODE_0..9, STAR, POUND, A..F */
	void sendDtmf(int callId, int keyCode) throws RemoteException;
	SipCallSession[] getCalls() throws RemoteException;
	void updateCallOptions(int callId, Bundle options) throws RemoteException;
	void callUpdate(int callId, boolean videoOn, boolean enableCamera) throws RemoteException;
	/**
	 * isLocal selects which direction's counters are returned.
	 */
	AbtoPhoneMediaQuality readCallMediaQuality(int callId, boolean isLocal) throws RemoteException;
	void zrtpSASVerified(int callId) throws RemoteException;
	void zrtpSASRevoke(int callId) throws RemoteException;

	void sendMessage(String callee, String message, long accId) throws RemoteException;
	void sendNotify(String callee, String body, long accId, String event) throws RemoteException;
	void addBuddy(String buddyUri) throws RemoteException;
	void removeBuddy(String buddyUri) throws RemoteException;
	/** status is a SipManager.PresenceStatus ordinal */
	void setPresence(int status, String comment, long accId) throws RemoteException;

	void startRecording(int callId, String file) throws RemoteException;
	void stopRecording(int callId) throws RemoteException;
	/** way is AbtoPhone.PlayFileWay's value: 1 local, 2 remote, 3 both */
	void playWaveFile(String file, int callId, int way) throws RemoteException;
	void stopWaveFile(int callId) throws RemoteException;
	/**
	 * Levels are set and read per conference port, not per call.
	 */
	void confAdjustTxLevel(int port, float level) throws RemoteException;
	void confAdjustRxLevel(int port, float level) throws RemoteException;
	float confGetTxLevel(int port) throws RemoteException;
	float confGetRxLevel(int port) throws RemoteException;
	void setSpeakerphoneOn(boolean on) throws RemoteException;
	void setMicrophoneMute(boolean on) throws RemoteException;
	void setBluetoothOn(boolean on) throws RemoteException;
	MediaState getCurrentMediaState() throws RemoteException;
	int switchCameraToFront(int camera, boolean left) throws RemoteException;

	/**
	 * Subclasses implement the interface methods. Because asBinder returns this, the Stub is both
	 * the Binder handed out and the interface object.
	 */
	abstract class Stub extends Binder implements ISipService {
		/**
		 * attachInterface and queryLocalInterface must use the same string, and both read this one
		 * constant.
		 */
		private static final String DESCRIPTOR = "org.welrivel.api.ISipService";

		public Stub() {
			// Without this registration, queryLocalInterface would find nothing and asInterface
			// would return null even within the same process.
			attachInterface(this, DESCRIPTOR);
		}

		/** Null for a binder that is not a local Stub. */
		public static ISipService asInterface(IBinder obj) {
			// queryLocalInterface hands back the object that attachInterface registered, so the
			// cast returns the Stub itself.
			return obj == null ? null : (ISipService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}

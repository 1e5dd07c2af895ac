/*
 * Delivers every event to the phones through their Messengers and keeps the matching records
 * through the application's ContentProvider. A registration answer replaces the account's status
 * row, and an ended call becomes a call-log row whose id goes out both in the DISCONNECTED message
 * and in the broadcast. The receiver holds no call state of its own; for the headset button it
 * asks SipService for the current calls and calls back into it.
 */
package org.welrivel.voip;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.welrivel.api.SipCallSession;
import org.welrivel.api.SipManager;
import org.welrivel.api.SipProfile;
import org.welrivel.db.DBProvider;
import org.welrivel.sdk.AbtoApplicationInterface;
import org.welrivel.sdk.AbtoPhone;
import org.welrivel.utils.Log;

/**
 * Turns what SipService reads from the SIP stack into what AbtoPhone listens for: messages to the
 * Messengers the phones handed to the service, rows of the call log and of the accounts' status,
 * and the ACTION_CALL_LOG_ADDED broadcast. HeadsetButtonReceiver hands it the headset button.
 */
public class UAStateReceiver {
	private static final String THIS_FILE = "UAStateReceiver";

	private final Context context;
	private final SipService service;
	/**
	 * Not synchronized. send iterates over a copy, so removing a dead Messenger during delivery is
	 * allowed.
	 */
	private final List<Messenger> messengers = new ArrayList<Messenger>();

	public UAStateReceiver(Context context, SipService service) {
		this.context = context;
		this.service = service;
	}

	void addMessenger(Messenger messenger) {
		// A Messenger already held, judged by equals, is not added a second time, so each phone
		// receives each message once.
		if (!messengers.contains(messenger)) {
			messengers.add(messenger);
		}
	}

	/** A Messenger whose phone is gone is dropped. */
	void send(int what, Bundle data) {
		for (Messenger messenger : new ArrayList<Messenger>(messengers)) {
			// Every Messenger gets its own Message, but they all share the same Bundle.
			Message msg = Message.obtain(null, what);
			msg.setData(data);
			try {
				messenger.send(msg);
			} catch (RemoteException e) {
				Log.w(THIS_FILE, "Messenger gone", e);
				messengers.remove(messenger);
			}
		}
	}

	ContentProvider provider() {
		// The authority is set up before every use. The application object must implement
		// AbtoApplicationInterface, or the cast throws ClassCastException.
		SipManager.initializeSipManagerAuthority(context.getApplicationContext());
		return ((AbtoApplicationInterface) context.getApplicationContext()).getContentProvider();
	}

	/**
	 * Answers a call that rings, else hangs up the call that is going on.
	 *
	 * @return false when there is no call, so the button is left to others
	 */
	public boolean handleHeadsetButton() {
		// Two passes: a ringing incoming call takes priority over any ongoing call. Each getCalls
		// call also reports state changes that happened in the meantime.
		for (SipCallSession call : service.getCalls()) {
			if (call.isIncoming() && call.isBeforeConfirmed()) {
				service.answer(call.getCallId(), 200, false);
				return true;
			}
		}
		for (SipCallSession call : service.getCalls()) {
			if (call.isOngoing()) {
				// The hangup is sent with status code 0.
				service.hangup(call.getCallId(), 0);
				return true;
			}
		}
		return false;
	}

	/** A registration's outcome: kept as the account's status and sent to the phones. */
	void onRegState(long accId, int code, String text, int expires) {
		ContentValues cv = new ContentValues();
		cv.put("account_id", accId);
		cv.put("status_code", code);
		cv.put("status_text", text);
		cv.put("expires", expires);
		ContentProvider cp = provider();
		// Deleting before inserting keeps a single status row per account.
		cp.delete(SipProfile.ACCOUNT_STATUS_URI, "account_id=?", new String[] { String.valueOf(accId) });
		cp.insert(SipProfile.ACCOUNT_STATUS_URI, cv);

		Bundle b = new Bundle();
		b.putLong(AbtoPhone.ACCOUNT_ID, accId);
		b.putInt(AbtoPhone.STATUS_CODE, code);
		b.putString(AbtoPhone.STATUS_TEXT, text);
		// Any 2xx code, for example 200, counts as registered and carries expires. Any other code,
		// for example 403, sends ON_REGISTRATION_FAILED without expires.
		if (code / 100 == 2) {
			b.putInt(AbtoPhone.EXPIRES, expires);
			send(AbtoPhone.ON_REGISTERED, b);
		} else {
			send(AbtoPhone.ON_REGISTRATION_FAILED, b);
		}
	}

	/** A call's new state; an ended call is written to the call log first. */
	void onCallState(SipCallSession call) {
		Bundle b = new Bundle();
		b.putInt(AbtoPhone.CALL_ID, call.getCallId());
		b.putString(AbtoPhone.REMOTE_CONTACT, call.getRemoteContact());
		switch (call.callState) {
		case SipCallSession.InvState.EARLY:
			b.putLong(AbtoPhone.ACCOUNT_ID, call.getAccId());
			// AbtoPhone reads the alerting call's id under STATUS_CODE
			b.putInt(AbtoPhone.STATUS_CODE, call.getCallId());
			send(AbtoPhone.ON_REMOTE_ALLERTING, b);
			break;
		case SipCallSession.InvState.CONFIRMED:
			send(AbtoPhone.CONFIRMED, b);
			break;
		case SipCallSession.InvState.DISCONNECTED:
			// The log row is written first, so its id can go into both the message and the
			// broadcast. It is cast to int in the Bundle but sent as a long in the broadcast.
			long logId = addCallLog(call);
			b.putInt(AbtoPhone.CODE, call.lastStatusCode);
			b.putInt(AbtoPhone.CALL_LOG_ID, (int) logId);
			send(AbtoPhone.DISCONNECTED, b);
			// setPackage limits the broadcast to this app's own receivers.
			context.sendBroadcast(new Intent(AbtoPhone.ACTION_CALL_LOG_ADDED).putExtra(AbtoPhone.CALL_LOG_ID, logId)
					.setPackage(context.getPackageName()));
			break;
		default:
			// Any other state sends no message.
			break;
		}
	}

	private long addCallLog(SipCallSession call) {
		SipProfile acc = SipProfile.getProfileFromDbId(context, call.getAccId(), DBProvider.ACCOUNT_FULL_PROJECTION);
		long now = SystemClock.elapsedRealtime();
		ContentValues cv = new ContentValues();
		cv.put("number", call.getRemoteContact());
		// Turns the call's elapsed-clock start into wall-clock time; a call that started 90 s ago
		// gets the current time minus 90000 ms.
		cv.put("date", System.currentTimeMillis() - (now - call.callStart));
		// Seconds from the moment the call was confirmed, rounded down, so 65400 ms gives 65. A
		// call that was never confirmed gets 0.
		cv.put("duration", call.connectStart == 0 ? 0 : (now - call.connectStart) / 1000);
		// An outgoing call stays OUTGOING_TYPE even if it was never answered. An incoming call
		// that never reached CONFIRMED becomes MISSED_TYPE.
		cv.put("type", !call.isIncoming() ? android.provider.CallLog.Calls.OUTGOING_TYPE
				: call.connectStart == 0 ? android.provider.CallLog.Calls.MISSED_TYPE : android.provider.CallLog.Calls.INCOMING_TYPE);
		cv.put("status_code", call.lastStatusCode);
		cv.put("status_text", call.lastStatusComment);
		// Stores the account's acc_id, not its database id, and null when the account is gone.
		cv.put("account_id", acc == null ? null : acc.acc_id);
		Uri uri = provider().insert(SipManager.CALLLOG_URI, cv);
		return uri == null ? -1 : ContentUris.parseId(uri);
	}
}

/*
 * Keeps the state that the stack's ids depend on: the created flag, the map from database ids to
 * stack account ids, the registrations still waiting for an answer, and the tracked calls. The
 * binder methods that change these are synchronized, and so is pollStack, so they never
 * interleave. sipStart must succeed before account and call requests make sense, and sipStop
 * throws all that state away. A request that expects a later answer calls pollSoon. pollStack
 * reads registrations and calls, hands what changed to UAStateReceiver, and schedules itself again
 * for as long as anything is pending.
 */
package org.welrivel.voip;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.welrivel.api.AbtoPhoneMediaQuality;
import org.welrivel.api.ISipService;
import org.welrivel.api.MediaState;
import org.welrivel.api.SipCallSession;
import org.welrivel.api.SipManager;
import org.welrivel.api.SipMessage;
import org.welrivel.api.SipProfile;
import org.welrivel.db.DBProvider;
import org.welrivel.jni.pj_str_t;
import org.welrivel.jni.pjmedia_rtcp_stat;
import org.welrivel.jni.pjmedia_rtcp_stream_stat;
import org.welrivel.jni.pjrpid_activity;
import org.welrivel.jni.pjrpid_element;
import org.welrivel.jni.pjsua;
import org.welrivel.jni.pjsua_call_flag;
import org.welrivel.jni.pjsua_call_vid_strm_op;
import org.welrivel.sdk.AbtoPhone;
import org.welrivel.sdk.AbtoPhoneCfg;
import org.welrivel.sdk.OnCallHeldListener;
import org.welrivel.sdk.OnInitializeListener;
import org.welrivel.service.HeadsetButtonReceiver;
import org.welrivel.utils.Log;

/**
 * The binder of ABTOSipService that AbtoPhone talks to: drives the SIP stack (pjsua) with the
 * settings of AbtoPhoneCfg and the accounts of DBProvider, and reports through UAStateReceiver.
 * The stack is read, not heard: while a registration or a call is pending, its state is read again
 * every second and what changed is reported. Ids given by the phone are database ids for accounts
 * and the stack's ids for calls. A request the stack refuses is logged with its error. Binder calls
 * may come from any thread; the poll runs on the main thread.
 */
public class SipService extends ISipService.Stub {
	private static final String THIS_FILE = "SipService";
	/**
	 * The delay in milliseconds before the first read after a request and between later reads.
	 */
	private static final long POLL_MS = 1000;

	private final Service service;
	private final AbtoPhoneCfg cfg;
	private final AudioManager audio;
	private final UAStateReceiver uaReceiver;
	/**
	 * Bound to the main looper, so poll runs there even when a binder thread scheduled it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** database id of an account -> the stack's id */
	private final Map<Long, Integer> accounts = new HashMap<Long, Integer>();
	/** database id -> registration interval, while the REGISTER waits for its answer */
	private final Map<Long, Integer> pendingRegistrations = new HashMap<Long, Integer>();
	/**
	 * Stack call id to session. Insertion order is kept, so getCalls returns calls in the order
	 * they were made, and handleHeadsetButton acts on the oldest match.
	 */
	private final Map<Integer, SipCallSession> calls = new LinkedHashMap<Integer, SipCallSession>();
	/**
	 * Set only when every start step returned 0. It makes a second sipStart, or a sipStop before
	 * start, do nothing. isCreated reads it without the lock.
	 */
	private boolean created;

	/**
	 * A single instance, so that removeCallbacks in pollSoon and sipStop can find and cancel the
	 * queued poll.
	 */
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			pollStack();
		}
	};

	public SipService(Service service) {
		this.service = service;
		cfg = new AbtoPhoneCfg(service);
		audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
		uaReceiver = new UAStateReceiver(service, this);
	}

	/** The first slen characters; "" for none. */
	public static String pjStrToString(pj_str_t str) {
		String s = str == null ? null : str.getPtr();
		// Cuts the pointer's text to slen characters and never beyond the string's end; for
		// example, text "sip:a@b;x" with slen 5 gives "sip:a". A null struct or a null pointer
		// gives "".
		return s == null ? "" : s.substring(0, (int) Math.min(s.length(), str.getSlen()));
	}

	private static pj_str_t pj(String s) {
		return pjsua.pj_str_copy(s);
	}

	private static String error(int status) {
		return pjStrToString(pjsua.get_error_message(status));
	}

	/**
	 * Returns true only for status 0. Any other status is logged with the stack's message, and
	 * callers use the result to decide whether to report anything.
	 */
	private static boolean check(String what, int status) {
		if (status != 0) {
			Log.w(THIS_FILE, what + ": " + error(status));
		}
		return status == 0;
	}

	@Override
	public synchronized void sipStart() {
		// A repeated start returns here without sending ON_INITIALIZE again.
		if (created) {
			return;
		}
		// Each step runs only if the one before returned 0, so status ends up holding the first
		// failure. Its error text becomes the ON_INITIALIZE message.
		int status = pjsua.create();
		if (status == 0) {
			// With STUN disabled, an empty server string is passed instead of the configured one.
			status = pjsua.init(pj(cfg.getUserAgent()), pj(cfg.isSTUNEnabled() ? cfg.getSTUNServer() : ""),
					cfg.getSoundClockRate());
		}
		if (status == 0) {
			status = addTransport();
		}
		if (status == 0) {
			status = pjsua.start();
		}
		// On failure the stack is destroyed at once, so a later sipStart can try again from
		// scratch. The media button receiver is registered only on success, which keeps it paired
		// with the unregister in sipStop.
		created = status == 0;
		if (created) {
			HeadsetButtonReceiver.setService(uaReceiver);
			audio.registerMediaButtonEventReceiver(new ComponentName(service, HeadsetButtonReceiver.class));
		} else {
			pjsua.destroy();
		}
		// ON_INITIALIZE goes out whether start succeeded or failed. Its init_state carries the
		// InitializeState value.
		Bundle b = new Bundle();
		b.putInt("init_state", (created ? OnInitializeListener.InitializeState.SUCCESS
				: OnInitializeListener.InitializeState.FAIL).getValue());
		b.putString(AbtoPhone.MESSAGE, created ? "Initialization success" : error(status));
		uaReceiver.send(AbtoPhone.ON_INITIALIZE, b);
	}

	/** Drops every account and call with the stack. */
	@Override
	public synchronized void sipStop() {
		if (!created) {
			return;
		}
		// Cancels a queued poll so it does not run after the stack is gone.
		handler.removeCallbacks(poll);
		// The maps are cleared without any ON_UNREGISTERED or call-state messages, so the phones
		// hear nothing about the accounts and calls that are dropped.
		accounts.clear();
		pendingRegistrations.clear();
		calls.clear();
		pjsua.destroy();
		created = false;
		HeadsetButtonReceiver.setService(null);
		audio.unregisterMediaButtonEventReceiver(new ComponentName(service, HeadsetButtonReceiver.class));
	}

	@Override
	public void forceStopService() {
		sipStop();
		service.stopSelf();
	}

	@Override
	public boolean isCreated() {
		return created;
	}

	private int addTransport() {
		AbtoPhoneCfg.SignalingTransportType type = cfg.getSignalingTransport();
		// With no signaling transport set, UDP is used. The stack writes the new transport's id
		// into the one-element array, and that id is not kept.
		return pjsua.transport_create(type == null ? AbtoPhoneCfg.SignalingTransportType.UDP.getValue() : type.getValue(),
				cfg.getSipPort(), new int[1]);
	}

	@Override
	public void createTransports() {
		// Adds one more transport built from the current settings; a failure is only logged.
		check("transport", addTransport());
	}

	@Override
	public void addMessenger(Intent intent) {
		// The phone's Messenger travels in the intent extra "EXTRA_MESSENGER". An intent without
		// one changes nothing.
		Messenger messenger = intent.getParcelableExtra("EXTRA_MESSENGER");
		if (messenger != null) {
			uaReceiver.addMessenger(messenger);
		}
	}

	// ---- accounts ----

	/** (Re)adds every stored account; one without registrar (reg_timeout 0) is ready at once. */
	@Override
	public synchronized void addAllAccounts() {
		// A null cursor means the provider gave no result, and nothing is added. The finally block
		// closes the cursor even if adding an account throws.
		Cursor c = uaReceiver.provider().query(SipProfile.ACCOUNT_URI, DBProvider.ACCOUNT_FULL_PROJECTION, null, null, null);
		if (c == null) {
			return;
		}
		try {
			while (c.moveToNext()) {
				addAccount(new SipProfile(c));
			}
		} finally {
			c.close();
		}
	}

	/** A failure to add reports the stack's error status in place of a SIP code. */
	private void addAccount(SipProfile acc) {
		// Drops any earlier stack account for the same database id first, so each database id maps
		// to one stack account and the poll never reads a stale stack id.
		Integer old = accounts.remove(acc.id);
		pendingRegistrations.remove(acc.id);
		if (old != null) {
			pjsua.acc_del(old);
		}
		int[] id = new int[1];
		// reg_timeout goes to the stack as the registration interval, and the stack writes the new
		// account's id into id[0].
		int status = pjsua.acc_add(pj(acc.acc_id), pj(acc.reg_uri), acc.reg_timeout, pj(acc.username), pj(acc.data), id);
		if (status != 0) {
			// A failed add is reported through onRegState, with the stack's status standing in for
			// the SIP code and expires 0; the account is not tracked.
			uaReceiver.onRegState(acc.id, status, error(status), 0);
			return;
		}
		accounts.put(acc.id, id[0]);
		// With reg_timeout 0 there is no REGISTER to wait for, so success is reported at once as
		// 200 "OK" with expires 0.
		if (acc.reg_timeout == 0) {
			uaReceiver.onRegState(acc.id, 200, "OK", 0);
		} else {
			// The interval is kept so it can be reported as expires once the registrar answers;
			// pollStack picks the account up from here.
			pendingRegistrations.put(acc.id, acc.reg_timeout);
			pollSoon();
		}
	}

	@Override
	public synchronized void removeAccount(long accId) {
		// Any pending registration is forgotten even for an account that is not tracked. An
		// unknown id returns without sending a message.
		pendingRegistrations.remove(accId);
		Integer id = accounts.remove(accId);
		if (id == null) {
			return;
		}
		// ON_UNREGISTERED is sent even when acc_del fails; the failure is only logged.
		check("acc_del", pjsua.acc_del(id));
		Bundle b = new Bundle();
		b.putLong(AbtoPhone.ACCOUNT_ID, accId);
		uaReceiver.send(AbtoPhone.ON_UNREGISTERED, b);
	}

	@Override
	public synchronized void removeAllAccounts() {
		// Works on a copy of the keys because removeAccount removes entries from accounts during
		// the loop.
		for (Long accId : new ArrayList<Long>(accounts.keySet())) {
			removeAccount(accId);
		}
	}

	/** -1, which the stack refuses, for an account that was not added */
	private int stackAccId(long accId) {
		Integer id = accounts.get(accId);
		// Because of this, calls, messages, notifies and presence changes for an account that was
		// never added fail in the stack and take their usual failure path; makeCallWithOptions,
		// for example, sends ON_CALL_ERROR.
		return id == null ? -1 : id;
	}

	private void pollSoon() {
		// Removing first keeps at most one poll in the queue. A new request restarts the
		// one-second wait instead of queueing a second poll.
		handler.removeCallbacks(poll);
		handler.postDelayed(poll, POLL_MS);
	}

	private synchronized void pollStack() {
		// Works on a copy because entries that got an answer are removed inside the loop.
		for (Long accId : new ArrayList<Long>(pendingRegistrations.keySet())) {
			int id = accounts.get(accId);
			int code = pjsua.acc_get_reg_status(id);
			// A code of 0 means no answer yet; the account stays pending and is read again on the
			// next poll.
			if (code != 0) {
				// Removing the entry means each answer is reported once. expires is the interval
				// stored by addAccount.
				int expires = pendingRegistrations.remove(accId);
				uaReceiver.onRegState(accId, code, pjStrToString(pjsua.acc_get_reg_status_text(id)), expires);
			}
		}
		// The same poll also reads every tracked call, so calls progress even when no registration
		// is pending.
		getCalls();
		// The poll schedules itself again only while something is pending. Otherwise the loop
		// stops until the next pollSoon.
		if (!pendingRegistrations.isEmpty() || !calls.isEmpty()) {
			handler.postDelayed(poll, POLL_MS);
		}
	}

	// ---- calls ----

	@Override
	public void makeCall(String callee, long accId) {
		makeCallWithOptions(callee, accId, null);
	}

	@Override
	public synchronized void makeCallWithOptions(String callee, long accId, Bundle options) {
		// Video is used only when options holds "opt_call_video" set to true; null options mean an
		// audio call.
		boolean video = options != null && options.getBoolean("opt_call_video");
		int[] id = { -1 };
		int status = pjsua.call_make_call(stackAccId(accId), pj(callee), video ? 1 : 0, id);
		Bundle b = new Bundle();
		// A refused call is not tracked. The phones receive ON_CALL_ERROR carrying the callee, the
		// stack status and its message.
		if (status != 0) {
			b.putString(AbtoPhone.REMOTE_CONTACT, callee);
			b.putInt(AbtoPhone.CODE, status);
			b.putString(AbtoPhone.MESSAGE, error(status));
			uaReceiver.send(AbtoPhone.ON_CALL_ERROR, b);
			return;
		}
		// The session keeps the database account id, not the stack's, so the call log can later
		// look up the account.
		calls.put(id[0], new SipCallSession(id[0], accId, callee, false, video));
		b.putInt(AbtoPhone.CALL_ID, id[0]);
		// SET_CALL_ID goes out before the first state read below, so the phone knows the id before
		// any state message about it arrives.
		uaReceiver.send(AbtoPhone.SET_CALL_ID, b);
		getCalls();
		pollSoon();
	}

	/** Reads each call's state from the stack and reports changes; an ended call is reported once, then dropped. */
	@Override
	public synchronized SipCallSession[] getCalls() {
		// Works on a copy because ended calls are removed inside the loop. A call whose state has
		// not changed is skipped, so each state is reported at most once.
		for (SipCallSession call : new ArrayList<SipCallSession>(calls.values())) {
			int state = pjsua.call_get_state(call.getCallId());
			if (state == call.callState) {
				continue;
			}
			call.callState = state;
			// The status code and text are read only when the state changes, and describe the
			// answer that caused the change.
			call.lastStatusCode = pjsua.call_get_last_status(call.getCallId());
			call.lastStatusComment = pjStrToString(pjsua.call_get_last_status_text(call.getCallId()));
			if (state == SipCallSession.InvState.CONFIRMED) {
				// connectStart is measured on the elapsedRealtime clock. addCallLog uses it for
				// the duration, and its staying 0 is what marks an incoming call as missed.
				call.connectStart = SystemClock.elapsedRealtime();
			}
			// The ended call is removed before it is reported, so it is missing from the array
			// returned here and is never read again.
			if (call.isAfterEnded()) {
				calls.remove(call.getCallId());
			}
			uaReceiver.onCallState(call);
		}
		return calls.values().toArray(new SipCallSession[0]);
	}

	/** Checks a call request's status, then reports what it changed. */
	private boolean onCall(String what, int status) {
		// Call states are read even after a failed request, so any change the stack made is still
		// reported.
		boolean ok = check(what, status);
		getCalls();
		return ok;
	}

	private void mediaState(OnCallHeldListener.HoldState state) {
		Bundle b = new Bundle();
		b.putInt(AbtoPhone.HOLD_STATUS, state.getValue());
		uaReceiver.send(AbtoPhone.ON_MEDIA_STATE, b);
	}

	@Override
	public void answer(int callId, int statusCode, boolean video) {
		onCall("answer", pjsua.call_answer(callId, statusCode, video ? 1 : 0));
	}

	@Override
	public void hangup(int callId, int statusCode) {
		onCall("hangup", pjsua.call_hangup(callId, statusCode));
	}

	@Override
	public void hold(int callId) {
		// LOCAL_HOLD is reported only when the stack accepted the hold.
		if (onCall("hold", pjsua.call_set_hold(callId))) {
			mediaState(OnCallHeldListener.HoldState.LOCAL_HOLD);
		}
	}

	@Override
	public void reinvite(int callId, boolean unhold) {
		// Without unhold, the re-INVITE is sent with no flags and no media-state message follows.
		int options = unhold ? pjsua_call_flag.PJSUA_CALL_UNHOLD.swigValue() : 0;
		if (onCall("reinvite", pjsua.call_reinvite(callId, options)) && unhold) {
			mediaState(OnCallHeldListener.HoldState.ACTIVE);
		}
	}

	@Override
	public void xfer(int callId, String callee) {
		onCall("xfer", pjsua.call_xfer(callId, pj(callee)));
	}

	@Override
	public void sendDtmf(int callId, int keyCode) {
		// Star and pound map directly to their signs. A key from KEYCODE_A upward becomes a
		// letter, so KEYCODE_D gives 'A' + 3 = "D". Anything else counts from KEYCODE_0, so
		// KEYCODE_5 gives "5".
		String digit = keyCode == KeyEvent.KEYCODE_STAR ? "*" : keyCode == KeyEvent.KEYCODE_POUND ? "#"
				: keyCode >= KeyEvent.KEYCODE_A ? String.valueOf((char) ('A' + keyCode - KeyEvent.KEYCODE_A))
				: String.valueOf(keyCode - KeyEvent.KEYCODE_0);
		onCall("dtmf", pjsua.call_dial_dtmf(callId, pj(digit)));
	}

	@Override
	public void updateCallOptions(int callId, Bundle options) {
		// options must not be null. The "opt_call_video" flag starts or stops sending video on the
		// existing stream.
		onCall("video", pjsua.call_set_vid_strm(callId, options.getBoolean("opt_call_video")
				? pjsua_call_vid_strm_op.PJSUA_CALL_VID_STRM_START_TRANSMIT
				: pjsua_call_vid_strm_op.PJSUA_CALL_VID_STRM_STOP_TRANSMIT, null));
	}

	@Override
	public void callUpdate(int callId, boolean videoOn, boolean enableCamera) {
		// Adds or removes the video stream. Only after a successful add does the second step start
		// or stop camera transmission according to enableCamera.
		if (onCall("video", pjsua.call_set_vid_strm(callId, videoOn ? pjsua_call_vid_strm_op.PJSUA_CALL_VID_STRM_ADD
				: pjsua_call_vid_strm_op.PJSUA_CALL_VID_STRM_REMOVE, null)) && videoOn) {
			onCall("camera", pjsua.call_set_vid_strm(callId, enableCamera
					? pjsua_call_vid_strm_op.PJSUA_CALL_VID_STRM_START_TRANSMIT
					: pjsua_call_vid_strm_op.PJSUA_CALL_VID_STRM_STOP_TRANSMIT, null));
		}
	}

	/** Local: what this side receives; else what it sends, as the other side reports it. Null without media. */
	@Override
	public AbtoPhoneMediaQuality readCallMediaQuality(int callId, boolean isLocal) {
		// The native stats object is released in the finally block, on the early null return as
		// well.
		pjmedia_rtcp_stat stat = new pjmedia_rtcp_stat();
		try {
			if (!check("rtcp", pjsua.call_get_rtcp_stat(callId, stat))) {
				return null;
			}
			// getRx holds the stream this side receives, and getTx the one it sends.
			pjmedia_rtcp_stream_stat s = isLocal ? stat.getRx() : stat.getTx();
			return new AbtoPhoneMediaQuality(s.getPkt(), s.getLoss(), s.getDiscard(), s.getBytes());
		} finally {
			stat.delete();
		}
	}

	@Override
	public void zrtpSASVerified(int callId) {
		onCall("zrtp", pjsua.zrtp_sas_verified(callId));
	}

	@Override
	public void zrtpSASRevoke(int callId) {
		onCall("zrtp", pjsua.zrtp_sas_revoked(callId));
	}

	@Override
	public void startRecording(int callId, String file) {
		onCall("record", pjsua.call_recording_start(callId, pj(file)));
	}

	@Override
	public void stopRecording(int callId) {
		onCall("record", pjsua.call_recording_stop(callId));
	}

	@Override
	public void playWaveFile(String file, int callId, int way) {
		onCall("play", pjsua.call_play_file(callId, pj(file), way));
	}

	@Override
	public void stopWaveFile(int callId) {
		onCall("play", pjsua.call_play_stop(callId));
	}

	// ---- messages and presence ----

	/** The message is kept with the stack's status of sending it (0: sent), and the phones are told. */
	@Override
	public void sendMessage(String callee, String message, long accId) {
		// The stack status is stored with the message whether sending worked or not, so a failed
		// message still gets a row with a nonzero status.
		int status = pjsua.im_send(stackAccId(accId), pj(callee), pj("text/plain"), pj(message));
		check("im_send", status);
		SipProfile acc = SipProfile.getProfileFromDbId(service, accId, DBProvider.ACCOUNT_FULL_PROJECTION);
		ContentValues cv = new ContentValues();
		// The account's acc_id is stored as the sender; if the account row is not found, both
		// sender fields are "".
		cv.put("sender", acc == null ? "" : acc.acc_id);
		cv.put("full_sender", acc == null ? "" : acc.acc_id);
		cv.put("receiver", callee);
		// Strips one leading "<" and one trailing ">", so "<sip:bob@x>" is stored as "sip:bob@x"
		// while receiver keeps the original form.
		cv.put("contact", callee.replaceAll("^<|>$", ""));
		cv.put("body", message);
		cv.put("mime_type", "text/plain");
		cv.put("date", System.currentTimeMillis());
		cv.put("status", status);
		// Stored as already read, since this side wrote the message.
		cv.put("read", 1);
		Uri uri = uaReceiver.provider().insert(SipMessage.MESSAGE_URI, cv);
		Bundle b = new Bundle();
		// The row id goes out as a long under the MESSAGE key; -1 means the insert returned no
		// URI.
		b.putLong(AbtoPhone.MESSAGE, uri == null ? -1 : ContentUris.parseId(uri));
		uaReceiver.send(AbtoPhone.ON_PAGER_STATUS, b);
	}

	@Override
	public void sendNotify(String callee, String body, long accId, String event) {
		check("notify", pjsua.send_notify(stackAccId(accId), pj(callee), pj(event), pj(body)));
	}

	@Override
	public void addBuddy(String buddyUri) {
		// The stack's buddy id is not kept; removeBuddy finds the buddy again by its URI.
		check("buddy_add", pjsua.buddy_add(pj(buddyUri), new int[1]));
	}

	@Override
	public void removeBuddy(String buddyUri) {
		int id = pjsua.buddy_find(pj(buddyUri));
		// A negative id from buddy_find means the URI is not a buddy, and nothing is done.
		if (id >= 0) {
			check("buddy_del", pjsua.buddy_del(id));
		}
	}

	@Override
	public void setPresence(int status, String comment, long accId) {
		// status is the ordinal of SipManager.PresenceStatus; a value outside its range throws
		// ArrayIndexOutOfBoundsException.
		SipManager.PresenceStatus presence = SipManager.PresenceStatus.values()[status];
		pjrpid_element pr = new pjrpid_element();
		// Only AWAY and BUSY have their own activity; every other status is sent as an unknown
		// activity. OFFLINE alone sets the online flag to 0.
		pr.setActivity(presence == SipManager.PresenceStatus.AWAY ? pjrpid_activity.PJRPID_ACTIVITY_AWAY
				: presence == SipManager.PresenceStatus.BUSY ? pjrpid_activity.PJRPID_ACTIVITY_BUSY
				: pjrpid_activity.PJRPID_ACTIVITY_UNKNOWN);
		pr.setNote(pj(comment));
		check("presence", pjsua.acc_set_online_status2(stackAccId(accId),
				presence == SipManager.PresenceStatus.OFFLINE ? 0 : 1, pr));
		// Frees the native element once the stack has taken it, whatever the status was.
		pr.delete();
	}

	// ---- sound and video devices ----

	@Override
	public void confAdjustTxLevel(int port, float level) {
		check("level", pjsua.conf_adjust_tx_level(port, level));
	}

	@Override
	public void confAdjustRxLevel(int port, float level) {
		check("level", pjsua.conf_adjust_rx_level(port, level));
	}

	@Override
	public float confGetTxLevel(int port) {
		return pjsua.conf_get_tx_level(port);
	}

	@Override
	public float confGetRxLevel(int port) {
		return pjsua.conf_get_rx_level(port);
	}

	@Override
	public void setSpeakerphoneOn(boolean on) {
		audio.setSpeakerphoneOn(on);
	}

	@Override
	public void setMicrophoneMute(boolean on) {
		audio.setMicrophoneMute(on);
	}

	@Override
	public void setBluetoothOn(boolean on) {
		// When turning on, SCO is started before audio is routed to it; when turning off, routing
		// is switched off before SCO is stopped.
		if (on) {
			audio.startBluetoothSco();
			audio.setBluetoothScoOn(true);
		} else {
			audio.setBluetoothScoOn(false);
			audio.stopBluetoothSco();
		}
	}

	@Override
	public MediaState getCurrentMediaState() {
		MediaState state = new MediaState();
		// Only the Bluetooth field is filled; the other fields of MediaState keep the values set
		// when it was constructed.
		state.isBluetoothScoOn = audio.isBluetoothScoOn();
		return state;
	}

	@Override
	public int switchCameraToFront(int camera, boolean left) {
		// Returns the stack's status as it comes.
		return pjsua.vid_switch_camera(camera, left ? 1 : 0);
	}
}

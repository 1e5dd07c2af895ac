/*
 * Tracks one call. Its identity fields are fixed at construction, while the state and status
 * fields are public and changed in place. The state predicates split InvState into idle, before
 * confirmed (CALLING to CONNECTING), confirmed and ended, and they depend on the constants'
 * numeric order.
 */
package org.welrivel.api;

/**
 * A call as the service knows it; the state is pjsip's invite state (InvState).
 */
public class SipCallSession {

	/**
	 * The values follow call progress. isBeforeConfirmed tests the range 1 to 4, so renumbering
	 * these constants would change its result.
	 */
	public static final class InvState {
		public static final int NULL = 0;
		public static final int CALLING = 1;
		public static final int INCOMING = 2;
		public static final int EARLY = 3;
		public static final int CONNECTING = 4;
		public static final int CONFIRMED = 5;
		public static final int DISCONNECTED = 6;
	}

	private final int callId;
	private final long accId;
	private final String remoteContact;
	private final boolean incoming;
	private final boolean video;
	public int callState = InvState.NULL;
	public int lastStatusCode;
	public String lastStatusComment;
	/** elapsedRealtime when the call was placed or came in, and when it was confirmed (0 if never) */
	public final long callStart = android.os.SystemClock.elapsedRealtime();
	/**
	 * Stays 0 until set. elapsedRealtime keeps counting through deep sleep, so subtracting
	 * callStart gives the real elapsed time.
	 */
	public long connectStart;

	public SipCallSession(int callId, long accId, String remoteContact, boolean incoming, boolean video) {
		this.callId = callId;
		this.accId = accId;
		this.remoteContact = remoteContact;
		this.incoming = incoming;
		this.video = video;
	}

	public int getCallId() {
		return callId;
	}

	public long getAccId() {
		return accId;
	}

	public String getRemoteContact() {
		return remoteContact;
	}

	public boolean isIncoming() {
		return incoming;
	}

	public boolean mediaHasVideo() {
		return video;
	}

	public boolean isAfterEnded() {
		return callState == InvState.DISCONNECTED;
	}

	/**
	 * EARLY (3) falls within 1 to 4 and gives true; NULL (0), CONFIRMED (5) and DISCONNECTED (6)
	 * give false.
	 */
	public boolean isBeforeConfirmed() {
		return callState >= InvState.CALLING && callState <= InvState.CONNECTING;
	}

	/** Set up or going on: neither idle nor ended. */
	public boolean isOngoing() {
		return callState != InvState.NULL && callState != InvState.DISCONNECTED;
	}
}

/*
 * Reports hold changes as a HoldState, which getValue and getByValue convert to and from the ints
 * 0 (ACTIVE), 1 (LOCAL_HOLD) and 2 (REMOTE_HOLD).
 */
package org.welrivel.sdk;

/**
 * Notified when the call's media is put on hold by either side, and when it is active again.
 */
public interface OnCallHeldListener {

	public enum HoldState {
		ACTIVE(0), LOCAL_HOLD(1), REMOTE_HOLD(2);

		private final int value;

		HoldState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** null for an unknown value */
		public static HoldState getByValue(int value) {
			for (HoldState state : values()) {
				if (state.value == value) {
					return state;
				}
			}
			return null;
		}
	}

	public void onCallHeld(HoldState state);
}

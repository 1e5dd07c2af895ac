/*
 * Reports stack start-up as an InitializeState, SUCCESS (1) or FAIL (2), together with a message.
 */
package org.welrivel.sdk;

/**
 * Reports how starting the SIP stack went.
 */
public interface OnInitializeListener {

	public enum InitializeState {
		SUCCESS(1), FAIL(2);

		private final int value;

		InitializeState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** null for an unknown value */
		public static InitializeState valueOf(int value) {
			for (InitializeState state : values()) {
				if (state.value == value) {
					return state;
				}
			}
			return null;
		}
	}

	/**
	 * @param state - state of the stack
	 * @param message - description of the state
	 */
	public void onInitializeState(InitializeState state, String message);
}

package org.welrivel.sdk;

/**
 * Reports how starting the SIP stack went.
 */
public interface OnInitializeListener {

	public enum InitializeState {
		START(0), INFO(1), WARNING(2), SUCCESS(3), FAIL(4);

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

/*
 * Handles media-button broadcasts by passing a headset hook press to the receiver stored by
 * setService, aborting the broadcast when that receiver reports it handled the press. Until
 * setService gives a non-null receiver, every broadcast is ignored.
 */
package org.welrivel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import org.welrivel.utils.Log;
import org.welrivel.voip.UAStateReceiver;

public class HeadsetButtonReceiver extends BroadcastReceiver {

	private static final String THIS_FILE = "HeadsetButtonReceiver";
	private static UAStateReceiver uaReceiver;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(THIS_FILE, "onReceive");
		if (uaReceiver == null)
			return;
		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			Log.d(THIS_FILE, "Key : " + (event != null ? event.getKeyCode() : null));
			// Only the key-down event is acted on, so one press is handled once.
			if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
					if (uaReceiver.handleHeadsetButton()) {
						abortBroadcast();
					}
				}
			}

		}
	}

	public static void setService(UAStateReceiver aReceiver) {
		uaReceiver = aReceiver;
	}
}

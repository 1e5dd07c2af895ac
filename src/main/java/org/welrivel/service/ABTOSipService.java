/*
 * Android service that owns one SipService for its lifetime. The SipService is created in
 * onCreate, started on request by start or bind intents, and stopped in onDestroy.
 */
package org.welrivel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.SurfaceView;

import org.welrivel.jni.pjsua;
import org.welrivel.voip.SipService;

/**
 * The service AbtoPhone starts and binds (action org.welrivel.service.ABTOSipService). Extras:
 * "startSip" starts the SIP stack, "SERVICE_START_STICKY" keeps the service running after its
 * process is killed. The binder is the SipService.
 */
public class ABTOSipService extends Service {

	private SipService sipService;

	@Override
	public void onCreate() {
		super.onCreate();
		sipService = new SipService(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, which Android delivers when it restarts a sticky service, starts nothing
		// here and returns START_NOT_STICKY.
		if (intent != null && intent.getBooleanExtra("startSip", false)) {
			sipService.sipStart();
		}
		return intent != null && intent.getBooleanExtra("SERVICE_START_STICKY", false) ? START_STICKY : START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding with startSip also starts the stack, so a client can start it without a separate
		// start request.
		if (intent.getBooleanExtra("startSip", false)) {
			sipService.sipStart();
		}
		return sipService;
	}

	@Override
	public void onDestroy() {
		sipService.sipStop();
		super.onDestroy();
	}

	/**
	 * Shows a call's video (or, with isLocal, the camera preview) in the window; null closes it.
	 */
	public static void setVideoWindow(int callId, SurfaceView window, boolean isLocal) {
		// callId is the stack's call id; the boolean becomes the 1 or 0 that pjsua expects.
		pjsua.vid_set_android_window(callId, window, isLocal ? 1 : 0);
	}
}

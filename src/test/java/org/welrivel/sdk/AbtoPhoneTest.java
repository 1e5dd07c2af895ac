/*
 * Robolectric tests that drive the phone object held by the application. Its config is written and
 * then read back through a fresh AbtoPhoneCfg, accounts are stored in the DBProvider content
 * provider, and calls go through an ABTOSipService that is bound in-process. The call tests must
 * run startPhoneWithAccount first. It adds an account, binds the service, installs listeners that
 * append strings to the events list, and then calls initialize and register in that order. The
 * tests then advance the main looper and assert on those strings, the call log and the active call
 * id.
 */
package org.welrivel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.welrivel.api.SipManager;
import org.welrivel.api.SipProfile;
import org.welrivel.db.DBProvider;
import org.welrivel.service.ABTOSipService;
import org.welrivel.utils.CallLog;
import org.welrivel.utils.codec.Codec;

@RunWith(RobolectricTestRunner.class)
@Config(application = AbtoApplication.class)
public class AbtoPhoneTest {

	private AbtoApplication app;
	private AbtoPhone phone;
	/**
	 * Only the listeners installed by startPhoneWithAccount fill this list. JUnit makes a new
	 * instance for each test, so the list starts empty every time.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		// The cast holds because @Config makes AbtoApplication the application of every test in
		// this class.
		app = (AbtoApplication) RuntimeEnvironment.getApplication();
		phone = app.getAbtoPhone();
	}

	@Test
	public void settingsAreStoredAndReadBack() {
		AbtoPhoneCfg cfg = phone.getConfig();
		cfg.setSignallingTransport(AbtoPhoneCfg.SignalingTransportType.TCP);
		cfg.setSipPort(5070);
		cfg.setCodecPriority(Codec.G722, AbtoPhoneCfg.CODEC_WB, (short) 200);

		// a second config does not reset what the first start set up
		AbtoPhoneCfg again = new AbtoPhoneCfg(app);
		assertEquals(AbtoPhoneCfg.SignalingTransportType.TCP, again.getSignalingTransport());
		assertEquals(5070, again.getSipPort());
		// The call reads 200, not the 0 passed in, so the value stored through the first config is
		// the one returned.
		assertEquals(200, again.getCodecPriority(Codec.G722, AbtoPhoneCfg.CODEC_WB, (short) 0));
		// 70000 is beyond the 16-bit port range. The value read back is 5060, not the earlier
		// 5070, so the setter replaces an out-of-range port rather than ignoring it.
		again.setSipPort(70000);
		assertEquals(5060, again.getSipPort());
	}

	@Test
	public void newAccountReplacesTheStoredOne() {
		AbtoPhoneCfg cfg = phone.getConfig();
		cfg.addAccount("sip.localhost", "proxy.localhost", "alice", "secret", "", "Alice", 300, true);
		// This second successful addAccount leaves only one row in the query below, so it replaces
		// the first account instead of adding to it.
		long id = cfg.addAccount("sip.localhost", "", "bob smith", "secret", "", "Bob", 300, false);
		// A domain containing spaces is refused with -1, and the stored account is left as it was.
		assertEquals(-1, cfg.addAccount("not a domain", "", "carol", "secret", "", "Carol", 300, false));

		// The provider must be registered under SipManager.AUTHORITY before the resolver can
		// answer queries on ACCOUNT_URI.
		Robolectric.setupContentProvider(DBProvider.class, SipManager.AUTHORITY);
		Cursor c = app.getContentResolver().query(SipProfile.ACCOUNT_URI, DBProvider.ACCOUNT_FULL_PROJECTION, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		SipProfile account = new SipProfile(c);
		c.close();
		assertEquals(id, account.id);
		// The space in the user name is percent-encoded as %20 in the stored account id.
		assertEquals("<sip:bob%20smith@sip.localhost>", account.acc_id);
		assertEquals("sip.localhost", cfg.getAccountDomain(id));
	}

	/** With no answer from the network, registration and call fail after the SIP timeout (32 s). */
	@Test
	public void unansweredCallEndsWithTimeoutAndIsLogged() throws Exception {
		long acc = startPhoneWithAccount();
		phone.startCall("sip:bob@sip.localhost", acc);
		// 33 s of main-looper time is one second more than the 32 s timeout, so both registration
		// and the call fail within this single idle.
		ShadowLooper.idleMainLooper(33, TimeUnit.SECONDS);

		assertTrue(events.toString(), events.contains("registration failed 408"));
		assertTrue(events.toString(), events.contains("ended sip:bob@sip.localhost 408"));
		List<CallLog> log = phone.getCallLog(0);
		assertEquals(1, log.size());
		assertEquals(408, log.get(0).statusCode);
		assertEquals(android.provider.CallLog.Calls.OUTGOING_TYPE, log.get(0).type);
		// The listener receives the same id as the stored log entry, which ties the callback to
		// that row.
		assertTrue(events.contains("call log " + log.get(0).id));
	}

	@Test
	public void headsetButtonHangsUpTheCallGoingOn() throws Exception {
		long acc = startPhoneWithAccount();
		phone.startCall("sip:bob@sip.localhost", acc);
		// Idling here lets the call get under way before the button press arrives.
		shadowOf(Looper.getMainLooper()).idle();

		Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		// The press is sent as an ordered broadcast of ACTION_MEDIA_BUTTON with a key-down
		// HEADSETHOOK event, and the idle that follows lets its receiver run.
		app.sendOrderedBroadcast(press, null);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(events.toString(), events.contains("ended sip:bob@sip.localhost 487"));
		// Once the call has ended, -1 is reported as the id of the call in progress.
		assertEquals(-1, phone.getActiveCallIdInProgress());
	}

	/** Binds the phone to the SIP service as the app would, with one account registering. */
	private long startPhoneWithAccount() throws Exception {
		// Null is passed for the two optional strings that the other test passes as empty strings.
		long acc = phone.getConfig().addAccount("sip.localhost", null, "alice", "secret", null, "Alice", 300, false);
		Intent intent = new Intent(app, ABTOSipService.class).putExtra("startSip", true);
		// The service is created directly by Robolectric. Its binder is then registered so that a
		// bindService call for ABTOSipService is answered with it at once.
		ABTOSipService service = Robolectric.buildService(ABTOSipService.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ABTOSipService.class),
				service.onBind(intent));
		phone.setRegistrationStateListener(new OnRegistrationListener() {
			public void onRegistered(long accId) {
				events.add("registered");
			}

			public void onUnRegistered(long accId) {
				events.add("unregistered");
			}

			public void onRegistrationFailed(long accId, int statusCode, String statusText) {
				events.add("registration failed " + statusCode);
			}
		});
		phone.setCallDisconnectedListener((remote, callId, code) -> events.add("ended " + remote + " " + code));
		phone.setCallLogAddedListener(id -> events.add("call log " + id));
		// The looper is idled between initialize and register, so any work that initialize posts
		// to the main thread has run before registration starts.
		phone.initialize();
		shadowOf(Looper.getMainLooper()).idle();
		phone.register();
		return acc;
	}
}

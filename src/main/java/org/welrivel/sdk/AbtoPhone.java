/*
 * Wraps a bound SIP service in one Android-facing object. init builds the instance and registers
 * call-log and shutdown receivers, and initialize starts and binds the service. On connection the
 * service is handed a Messenger, so its events come back as Messages to a Handler on the creating
 * thread's looper. That Handler decodes each event's Bundle using the key constants below, updates
 * the shared call state (the tracked callId plus the hold and hangup flags) and calls whichever
 * listener is set. Call-control methods act on the tracked call id, while the message, account and
 * call-log methods read and write the application's ContentProvider directly.
 */
package org.welrivel.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.welrivel.api.AbtoPhoneMediaQuality;
import org.welrivel.api.ISipService;
import org.welrivel.api.SipCallSession;
import org.welrivel.api.SipManager;
import org.welrivel.api.SipMessage;
import org.welrivel.api.SipProfile;
import org.welrivel.api.SipUri;
import org.welrivel.db.DBProvider;
import org.welrivel.jni.pjsua;
import org.welrivel.jni.pjsua_call_vid_strm_op;
import org.welrivel.service.ABTOSipService;
import org.welrivel.utils.CallLog;
import org.welrivel.utils.Log;
import org.welrivel.utils.PreferencesWrapper;
import org.welrivel.voip.SipService;
import org.webrtc.videoengine.ViERenderer;

/**
 * Built only through init. mContext is static, so getContext returns the context of the most
 * recently constructed instance to every caller.
 */
public class AbtoPhone {
	private static final String THIS_FILE = "AbtoPhone";
	/**
	 * Set by the private constructor and used for receivers, service binding, preferences and
	 * ContentProvider lookups.
	 */
	private static Context mContext;
	private static final boolean DEBUG = false;
	public static final String ACTION_SHUT_DOWN                  = "org.welrivel.action.ACTION_SHUT_DOWN";
	public static final String ACTION_REFRESH_CAPTURE            = "org.welrivel.action.ACTION_REFRESH_CAPTURE";
	public static final String ACTION_CALL_LOG_ADDED             = "org.welrivel.calllog.ACTION_CALL_LOG_ADDED";
	

	//enum of events that may happen with loopers handler
	public static final int CONFIRMED                            = 1;
	/**
	 * Values of Message.what that the service sends and mHandler switches on. Each must stay
	 * unique, and they are not in numeric order: INCOMING is 0, ON_MEDIA_STATE is 3 and
	 * SET_CALL_ID is 15.
	 */
	public static final int DISCONNECTED                         = 2;
	public static final int INCOMING                             = 0;
	public static final int ON_REGISTERED                        = 4;
	public static final int ON_UNREGISTERED                      = 5;
	public static final int ON_REGISTRATION_FAILED               = 6;
	public static final int ON_PAGER                             = 7;
	public static final int ON_INITIALIZE                        = 8;
	public static final int SET_CALL_ID                          = 15;
	public static final int ON_SIP_RESTARTED                     = 9;
	public static final int ON_NETWORK_EVENT                     = 10;
	public static final int ON_PLAY_FINISHED                     = 11;
	public static final int ON_REMOTE_ALLERTING                  = 12;
	public static final int ON_CALL_ERROR                        = 13;
	public static final int ON_DTMF_RECEIVED                     = 14;
	public static final int ON_BUDDY_STATE                       = 16;
	public static final int ON_PAGER_STATUS                      = 17;
	public static final int ON_CALL_TRANSFER_STATUS			     = 18;
    public static final int ON_ZRTP_SHOW_SAS                    = 19;
    public static final int ON_MWI_INFO                         = 20;
    public static final int ON_ZRTP_ERROR                     	= 21;
    public static final int ON_ZRTP_SECURE_STATE                = 22;
    public static final int ON_SIP_NOTIFY_EVENT                 = 23;
    public static final int ON_CALL_TRANSFER_REQUEST            = 24;	
    public static final int ON_VIDEO_FMT_CHANGED                = 25;
 
	public static final int ON_MEDIA_STATE                       = 3;
	/**
	 * -1 marks "no tracked call". setVideoWindows and refreshVideoView also pass it as the call id
	 * for the local preview window.
	 */
	public static final int INVALID_CALL_ID                      = -1;
	



	//bundle keys
	public static final String EXPIRES                           = "expires";
	/**
	 * Keys into Message.getData(). Some keys carry different types per event: MESSAGE is a String
	 * for ON_PAGER but a long message id for ON_PAGER_STATUS, and STATUS_CODE carries the call id
	 * for ON_REMOTE_ALLERTING.
	 */
	public static final String REMOTE_CONTACT                    = "remote_contact";
	public static final String STATUS_CODE                       = "status_code";
	public static final String STATUS_TEXT                       = "status_text";
	public static final String ACCOUNT_ID                        = "acc_id";
	public static final String MESSAGE                           = "message";
	public static final String CODE                              = "code";
	public static final String CALL_ID                           = "call_id";
	public static final String CALL_LOG_ID                       = "call_log_id";
	public static final String HOLD_STATUS                       = "is_held";
	public static final String DTMF_TONE                         = "tone_digit";
	public static final String NETWORK_CONNECTED                 = "is_connected";
	public static final String NETWORK_TYPE                      = "network_type";
	public static final String IS_SECURE                         = "is_secure";
	
	public static final String ZRTP_SAS                          = "zrtp_sas";
    public static final String ZRTP_SAS_VERIFIED                 = "zrtp_sasi_verified";
    public static final String ZRTP_ERROR_CODE                  = "zrtp_error_code";
    public static final String ZRTP_ERROR_SUBCODE               = "zrtp_error_subcode";
    public static final String ZRTP_SECURE_STATE                = "zrtp_secure_state";
    public static final String MIME                             = "mime";
    public static final String FMT_WIDTH                        = "fmt_width";
    public static final String FMT_HEIGHT                       = "fmt_height";
	

	
	/**
	 * Matches an optional quoted display name, an optional '<', a sip, sips or tel scheme, the
	 * user part before '@' and the host up to an optional '>'. For example, "<sip:100@pbx>"
	 * matches with groups "", "sip", "100", "pbx". getUnreadedMessages uses it as a gate before
	 * querying.
	 */
	public static final String DESTINATION_PATTERN = "^(?:\")?([^<\"]*)(?:\")?[ ]*(?:<)?(sip(?:s)?|tel):([^@]+)@([^>]+)(?:>)?$";

	/**
	 * One static thread shared by every AbtoPhoneExecutor. createLooper starts it on first use, so
	 * all executor tasks run one after another on it.
	 */
	private static HandlerThread executorThread;
	/**
	 * Created lazily by getExecutor, at most one per AbtoPhone.
	 */
	private AbtoPhoneExecutor mExecutor;
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected. Most public methods
	 * return quietly or return -1 or false while it is null.
	 */
	private ISipService mService = null;
	private OnInitializeListener mInitializeListener = null;
	private OnIncomingCallListener mIncomingCallListener = null;
	private OnCallConnectedListener mCallConnectedListener = null;
	private OnCallDisconnectedListener mCallDisconnectedListener = null;
	private OnCallHeldListener mOnCallHeldListener = null;
	private OnRegistrationListener mRegistrationListener = null;
	private OnTextMessageListener mInMessageListener = null;
	private OnTextMessageStatusListener mTextMessageStatusListener = null;
	private OnNetworkEventListener mNetworkEventListener = null;
	private OnPlayFinishedListener mPlayFinishedListener = null;
	private OnRemoteAlertingListener mRemoteAlertingListener = null;
	private OnCallErrorListener mCallErrorListener = null;
	private OnToneReceivedListener mToneReceivedListener = null;
	private OnCallLogAddedListener mCallLogAddedListener = null;
	private OnPresenceListener mPresenceListener = null;
	private OnCallTransferListener mCallTransferListener = null;
	private OnZRTPEventHandler mZrtpEventHandler = null;
	private OnMwiEventListener mMwiEventListener = null;
	private OnNotifyEventListener mNotifyEventListener = null;
	private OnVideoEventListener mVideoEventListener = null;
	private AbtoPhoneCfg mCfg = null;

	/**
	 * True when the last ON_MEDIA_STATE reported a local hold; holdRetriveCall clears it when it
	 * resumes a call.
	 */
	private boolean isLocalHold = false;
	/**
	 * Whether the last reported media state was a hold. Used so that a non-hold state notifies the
	 * listener only on the transition out of hold.
	 */
	private boolean isHold = false;
	/**
	 * Guards against starting a second recording or stopping when none runs. It is set only after
	 * the service call returns.
	 */
	private boolean isRecording = false;
	/**
	 * Set by hangUp and consumed by the DISCONNECTED handler, which writes it into the call-log
	 * row and then resets it.
	 */
	private boolean isLocalHangUp =false;
	/**
	 * Result of bindService in initialize. destroy unbinds only when this is true.
	 */
	private boolean mBound=false;

	private SurfaceView capturer;
	private SurfaceView renderer;
	private ViewGroup capturerParent;
	private ViewGroup rendererParent;
	/**
	 * Call id the phone acts on, set by SET_CALL_ID and reset to -1 when that call's DISCONNECTED
	 * arrives.
	 */
	private int callId = -1;
	private boolean isVideoMute = false;
	/**
	 * Native callback handles kept so ON_INITIALIZE can reapply them once the stack exists. 0
	 * means none has been set.
	 */
	private long protect_callback = 0;
	private long unprotect_callback = 0 ;
	
	/**
	 * Per call id, the hold state toggled by holdRetriveCall. Absent entries read as not held, and
	 * the entry is deleted when the tracked call disconnects.
	 */
	private SparseBooleanArray callHoldStatus = new SparseBooleanArray();
	
	/**
	 * Handler on the shared executor thread that runs posted Runnables in order. execute wraps a
	 * task as msg.obj, and handleMessage unwraps and runs it, logging anything that is not a
	 * Runnable.
	 */
	public static class AbtoPhoneExecutor extends Handler
	{
		AbtoPhoneExecutor()
		{
			// All executors share the looper from createLooper, so tasks from different executors
			// never run in parallel.
			super(AbtoPhone.createLooper());
		}
		
		public void execute(Runnable task)
		{
			// What is 0 and the task travels in obj; handleMessage relies on obj being a Runnable.
			Message.obtain(this, 0, task).sendToTarget();
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.obj instanceof Runnable)
			{
				executeInternal((Runnable) msg.obj);
			}
			else
			{
				Log.w(THIS_FILE, "can't handle msg: " + msg);
			}
		}
		
		private void executeInternal(Runnable task)
		{
			// Catching Throwable keeps a failing task from killing the shared looper thread, so
			// later tasks still run.
			try
			{
				task.run();
			} 
			catch (Throwable t)
			{
				Log.e(THIS_FILE, "run task: " + task, t);
			}
		}
		
	}

	public static Context getContext() {
		return mContext;
	}

	void startTransport() throws RemoteException {
		mService.createTransports();
	}

	/**
	 * Must be called on a thread with a Looper. Constructing AbtoPhone creates mHandler with the
	 * no-argument Handler constructor, which binds to the calling thread's looper.
	 */
	public static AbtoPhone init(Context context) {
		Log.init(context);
		
		AbtoPhone mPhone = new AbtoPhone(context);
		
		// Lets the service's call-log broadcasts reach mCallLogAddedListener through this
		// instance.
		CallLogReceiver callLogReceiver = new CallLogReceiver(mPhone);
		IntentFilter cl_filter = new IntentFilter(ACTION_CALL_LOG_ADDED);
		mContext.registerReceiver(callLogReceiver, cl_filter);
		
		// Both the standard shutdown action and the quick-boot power-off action lead to the same
		// cleanup in ShutdownReceiver.
		IntentFilter shutdownFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
		shutdownFilter.addAction(ShutdownReceiver.ACTION_QUICKBOOT_POWEROFF);
		BroadcastReceiver shutdownReceiver = new ShutdownReceiver(mPhone);
		mContext.registerReceiver(shutdownReceiver, shutdownFilter);
		return mPhone;
	}
	
	/**
	 * On device shutdown, records a quit flag, unregisters when it can, destroys the phone and
	 * kills the process.
	 */
	private static class ShutdownReceiver extends BroadcastReceiver {
		public static final String ACTION_QUICKBOOT_POWEROFF  = "android.intent.action.QUICKBOOT_POWEROFF";
		private AbtoPhone phone;
		public ShutdownReceiver(AbtoPhone phone)
		{
			this.phone = phone;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase(Intent.ACTION_SHUTDOWN) || action.equalsIgnoreCase(ACTION_QUICKBOOT_POWEROFF)) {
				try {
					Log.d("Shutdown", "Device Shutdown");
					PreferencesWrapper preferencesWrapper = new PreferencesWrapper(context);
					// Paired with initialize, which writes false to the same preference.
					preferencesWrapper.setPreferenceBooleanValue("has_been_quit", true);
					// Unregisters only when the first stored account exists and a network is
					// connected, so the request has a chance to leave the device.
					if (this.phone.getConfig().getAccount(this.phone.getCurrentAccountId()) != null && this.phone.isNetworkOnline()) {
							this.phone.unregister();
					}
					// A RemoteException from unregister or destroy jumps to the catch, so the
					// process is not killed in that case.
					this.phone.destroy();
					android.os.Process.killProcess(android.os.Process.myPid());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
				
			}
		}
		
	}
	
	/**
	 * Forwards ACTION_CALL_LOG_ADDED broadcasts to the call-log listener, passing the
	 * "call_log_id" extra, or -1 when the extra is absent.
	 */
	private static class CallLogReceiver extends BroadcastReceiver {
		
		private AbtoPhone phone;
		
		public CallLogReceiver(AbtoPhone phone)
		{
			this.phone = phone;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase(ACTION_CALL_LOG_ADDED))
			{
				// Without a listener the broadcast is dropped, and nothing is queued for later.
				if(this.phone.mCallLogAddedListener != null)
				{
					long call_log_id = intent.getLongExtra("call_log_id", -1);
					this.phone.mCallLogAddedListener.onCallLogAdded(call_log_id);
				}
			}
		}
		
	}


	/**
	 * Private so that instances come from init, which also registers the receivers.
	 */
	private AbtoPhone(Context context) {
		mContext = context;
		mCfg = new AbtoPhoneCfg(context);
	}

	/**
	 * Binds with BIND_AUTO_CREATE, passing "startSip" and "SERVICE_START_STICKY" as extras the
	 * service reads. Unlike initialize, it neither restarts the service nor records mBound.
	 */
	private void bindToService(boolean startTransport,boolean startService) {
		Intent serviceIntent = new Intent(mContext, ABTOSipService.class);
		serviceIntent.putExtra("startSip", startTransport);
		serviceIntent.putExtra("SERVICE_START_STICKY", startService);
		serviceIntent.setAction("org.welrivel.service.ABTOSipService");
		mContext.bindService(serviceIntent, mConnection,Context.BIND_AUTO_CREATE);
		
	}

	/**
	 * Class for interacting with the main interface of the service.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected.
			mService = null;
			Log.d("AbtoPhone","service disconnected");
		}

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			
			// True on the first connection and also after onServiceDisconnected has cleared
			// mService, so a reconnect is treated like a first start.
			boolean isFirstStart = mService == null;
			mService = ISipService.Stub.asInterface(service);
			// The Messenger is handed over on every connection, so a reconnected service still
			// delivers events to mHandler.
			setServiceMessenger();
			if(isFirstStart)
			{
				try {
					// When the service reports it is already created, no init event may follow
					// from it. An ON_INITIALIZE SUCCESS message is therefore sent to our own
					// messenger so the listener still hears about it and the media protection
					// callbacks are applied.
					if(mService.isCreated())
					{
						Bundle b = new Bundle();
						b.putInt("init_state", OnInitializeListener.InitializeState.SUCCESS.getValue());
						b.putString(AbtoPhone.MESSAGE, "Initialization success");
						Message msg = Message.obtain();
						msg.what = AbtoPhone.ON_INITIALIZE;
						msg.getData().putAll(b);
						try
						{
							// A copy is sent because a Message can only be queued once.
							mMessenger.send(Message.obtain(msg));
						}
						catch (RemoteException e)
						{
							Log.w(getClass().getName(), "Exception sending message", e);
						}
						catch (RuntimeException rte)
						{
							Log.w(getClass().getName(), "Exception Message.obtain", rte);
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
			}
			Log.d("AbtoPhone","service connected");
		}
	};


	
	 /**
	  * Sends mMessenger to the service inside a SET_MESSENGER intent. The service uses it to post
	  * every event handled by mHandler, and does nothing while mService is null.
	  */
	 private void setServiceMessenger()
	 {
	 	if (mService != null)
	 	{	
	 		Intent setMessengerIntent = new Intent("org.welrivel.action.SET_MESSENGER");
	 		setMessengerIntent.putExtra("EXTRA_MESSENGER", mMessenger);
	 		
	 		try {
				mService.addMessenger(setMessengerIntent);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
	 	}
	 }

	 /**
	  * Declared before mMessenger because field initializers run in source order, and mMessenger
	  * needs this Handler to exist. It runs on the thread that called init.
	  */
	 private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case INCOMING: {
					Log.d(THIS_FILE, "Incoming Call");
					if (mIncomingCallListener != null) {
						String remote = msg.getData().getString(REMOTE_CONTACT);
						long accountId = msg.getData().getLong(ACCOUNT_ID);
						Log.d(THIS_FILE, "Incoming Call notify sent");
						mIncomingCallListener.OnIncomingCall(remote, accountId);
					}
				}
					break;
				case CONFIRMED:
					Log.d(THIS_FILE, "Call connected");
					if (mCallConnectedListener != null) {
						String rComment = msg.getData().getString(REMOTE_CONTACT);
						mCallConnectedListener.onCallConnected(rComment);
						Log.d(THIS_FILE, "Call connected listener sent");
					}
					break;
				case DISCONNECTED: {
					// The call-log id and call id come from the same Bundle, and missing ints read
					// as 0.
					int callLogId = msg.getData().getInt(CALL_LOG_ID);
					int disconnectCallId = msg.getData().getInt(CALL_ID);
					int callCode = msg.getData().getInt(CODE);
					if (mCallDisconnectedListener != null) {
						String comment = msg.getData().getString(REMOTE_CONTACT);
						mCallDisconnectedListener.onCallDisconnected(comment,
								disconnectCallId, callCode);
					}

					// Detaches the video windows before callId is reset below, so the renderer
					// detach still targets the ending call's id.
					setVideoWindows(null,null);
					Log.d(THIS_FILE, "callId = " + callId);
					Log.d(THIS_FILE, "disconnectCallId = " + disconnectCallId);
					// Only the tracked call resets state. A second call disconnecting leaves
					// callId, the hold flags and the local-hangup flag untouched.
					if (callId == disconnectCallId) {
						if (isLocalHangUp) {
							ContentValues cv = new ContentValues();
							cv.put("is_local_hangup",
									isLocalHangUp ? 1 : 0);
							SipProfile.initializeSipManagerAuthority(mContext.getApplicationContext());
							ContentProvider cp = ((AbtoApplicationInterface) mContext.getApplicationContext()).getContentProvider();
							// Marks the call-log row with is_local_hangup=1 when hangUp started
							// this disconnect. Rows of remote hangups are left as the service
							// wrote them.
							cp.update(SipManager.CALLLOG_URI, cv, "_id=?", new String[]{"" + callLogId});
							isLocalHangUp = false;
						}
						callHoldStatus.delete(callId);
						Log.d(THIS_FILE,"hold receted");
						isLocalHold = false;
						isHold = false;
						callId = -1;
					}
				}
					break;
				case ON_MEDIA_STATE:

					// HOLD_STATUS holds a HoldState value. For example, REMOTE_HOLD notifies and
					// sets isHold, a following active state notifies once and clears it, and a
					// second active state notifies nothing.
					int type = msg.getData().getInt(HOLD_STATUS);
					isLocalHold = (type == OnCallHeldListener.HoldState.LOCAL_HOLD.getValue());
					Log.d("AbtoPhone", "Media State: "
							+ OnCallHeldListener.HoldState.getByValue(type)
									.toString());

					// Video views are re-bound only after setVideoWindows has attached a capture
					// parent, since refreshVideoView touches capturerParent.
					if (capturer != null && capturerParent != null)
						refreshVideoView();

					if (type == OnCallHeldListener.HoldState.LOCAL_HOLD.getValue() || type == OnCallHeldListener.HoldState.REMOTE_HOLD.getValue()) {
						isHold = true;
						if (mOnCallHeldListener != null) {
							mOnCallHeldListener.onCallHeld(OnCallHeldListener.HoldState.getByValue(type));
						}
					} else {// unhold (active
					
						if (isHold) {
							Log.d("AbtoPhone", "unhold");
							isHold = false;
							if (mOnCallHeldListener != null) {
								mOnCallHeldListener.onCallHeld(OnCallHeldListener.HoldState.getByValue(type));
							}
						}
					}
					break;
				case ON_REGISTERED:
					long accId = msg.getData().getLong(ACCOUNT_ID);
					if (mRegistrationListener != null) {
						mRegistrationListener.onRegistered(accId);
					}
					break;
				case AbtoPhone.ON_UNREGISTERED:
					long accId2 = msg.getData().getLong(ACCOUNT_ID);
					if (mRegistrationListener != null) {
						mRegistrationListener.onUnRegistered(accId2);
					}
					break;
				case ON_REGISTRATION_FAILED:
					long accId3 = msg.getData().getLong(ACCOUNT_ID);
					if (mRegistrationListener != null) {
						int code = msg.getData().getInt(STATUS_CODE);
						String text = msg.getData().getString(STATUS_TEXT);
						mRegistrationListener.onRegistrationFailed(accId3,code, text);
					}
					break;
				case ON_PAGER:
					if (mInMessageListener != null) {
						String message = msg.getData().getString(MESSAGE);
						String sender = msg.getData().getString(REMOTE_CONTACT);
						String receiver = msg.getData().getString(ACCOUNT_ID);
						mInMessageListener.onTextMessageReceived(message, sender, receiver);
					}
					break;
				case ON_INITIALIZE:
					Log.d("AbtoPhone", "ON_INITIALIZE");
					// valueOf can return null for an unknown state, in which case the listener is
					// skipped.
					OnInitializeListener.InitializeState initState = OnInitializeListener.InitializeState.valueOf(msg.getData().getInt("init_state"));
					Log.d("AbtoPhone", "ON_INITIALIZE checks [" + ((mInitializeListener != null) ? "yes" : "no") + "]-[" + ((initState == null ) ? "no" : "yes") + "]");
					Log.d("AbtoPhone", "ON_INITIALIZE state = " + ((initState != null) ? String.valueOf(initState.getValue()) : "null") + "; msg = [" + msg.getData().getString(MESSAGE) +"]");
					if (mInitializeListener != null && initState != null) {
						String iState = msg.getData().getString(MESSAGE);
						mInitializeListener.onInitializeState(initState, iState);
					} 
					
					// Reapplies the callbacks stored by setMediaProtectionCallback, because a call
					// made before the stack existed could only store them.
					if(initState == OnInitializeListener.InitializeState.SUCCESS && isCreated())
					{
						pjsua.set_media_protection_callback(protect_callback, unprotect_callback);
					}
					break;
				
					case ON_NETWORK_EVENT:
						if (mNetworkEventListener != null) {
							String networkType = msg.getData().getString(AbtoPhone.NETWORK_TYPE);
							boolean isConnected = msg.getData().getBoolean(AbtoPhone.NETWORK_CONNECTED);
							mNetworkEventListener.onNetworkStateChanged(isConnected, networkType);
						}
						break;
				case ON_PLAY_FINISHED:
					if (mPlayFinishedListener != null) {
						mPlayFinishedListener.onPlayFinished();
					}
					break;
					
				case ON_REMOTE_ALLERTING:
					if (mRemoteAlertingListener != null) {
						long remAccountId = msg.getData().getLong(ACCOUNT_ID);
						// The call id is read from the STATUS_CODE key, and an account id of -1 is
						// replaced with the first stored account.
						int remCallId = msg.getData().getInt(STATUS_CODE);
						if(remAccountId == -1)
						{
							remAccountId = getCurrentAccountId();
						}
						mRemoteAlertingListener.onRemoteAlerting(remAccountId, remCallId);
					}
					break;
				case ON_CALL_ERROR: 
					if (mCallErrorListener != null) {
						String comment = msg.getData().getString(REMOTE_CONTACT);
						String err_msg = msg.getData().getString(MESSAGE);
						int errorCode = msg.getData().getInt(CODE);
						mCallErrorListener.onCallError(comment, errorCode, err_msg);
					}
					break;
				case ON_DTMF_RECEIVED:
					if (mToneReceivedListener != null) {
						int tone = msg.getData().getInt(DTMF_TONE);
						// The tone arrives as an int code point and is narrowed to a char, so 35
						// becomes '#'.
						mToneReceivedListener.onToneReceived((char)tone);
					}
					break;
				case SET_CALL_ID: 
					// A missing CALL_ID yields INVALID_CALL_ID, which leaves the phone with no
					// tracked call.
					callId = msg.getData().getInt(CALL_ID, AbtoPhone.INVALID_CALL_ID);
					Log.d(THIS_FILE, "call Id = " + callId);
					break;
				case ON_BUDDY_STATE: 
					if (mPresenceListener != null) {
					String callee = msg.getData().getString(REMOTE_CONTACT);
					int pStatus = msg.getData().getInt(STATUS_CODE);
					String pText = msg.getData().getString(STATUS_TEXT);
					// STATUS_CODE is used as an index into PresenceStatus.values(), which matches
					// setPresence sending status.ordinal(). A value outside the enum's range
					// throws.
					mPresenceListener.onPresenceChanged(callee, SipManager.PresenceStatus.values()[pStatus], pText);
					}
					break;
				case ON_PAGER_STATUS:
					if (mTextMessageStatusListener != null) {
						// The id is stored as a long under MESSAGE. -1 skips the lookup, and a row
						// that is not found reaches the listener as null.
						long messID = msg.getData().getLong(AbtoPhone.MESSAGE);
						if(messID != -1){
							SipMessage mess = getMessage(messID);
							mTextMessageStatusListener.onTextMessageStatus(mess);
						}
					}
					break;
				case ON_CALL_TRANSFER_STATUS:
					if (mCallTransferListener != null) {
						int CTCallId = msg.getData().getInt(CALL_ID);
						int CTStatus = msg.getData().getInt(STATUS_CODE);
						String CTComment = msg.getData().getString(STATUS_TEXT);
						mCallTransferListener.onCallTransferState(CTCallId,CTStatus,CTComment);
					}
					break;
				case ON_ZRTP_SHOW_SAS:
					if(mZrtpEventHandler != null){
						int zsCallID = msg.getData().getInt(CALL_ID);
					    String zsSAS = msg.getData().getString(ZRTP_SAS);
					    int zsVerified = msg.getData().getInt(ZRTP_SAS_VERIFIED);
					    // Any non-zero verified flag counts as verified.
					    mZrtpEventHandler.onZrtpSas(zsCallID, zsSAS, zsVerified == 0?false:true);
					}
				    break;
				case ON_MWI_INFO:
					if(mMwiEventListener != null){
						long accid = msg.getData().getLong(ACCOUNT_ID);
					    String mime = msg.getData().getString(MIME);
					    String mwi_body = msg.getData().getString(MESSAGE);
					    mMwiEventListener.onMwiInfo(accid, mime, mwi_body);
					}
				    break;
				case ON_ZRTP_ERROR:
					if(mZrtpEventHandler != null){
						int zeCallID = msg.getData().getInt(CALL_ID);
					    int zeErrorCode = msg.getData().getInt(ZRTP_ERROR_CODE);
					    int zrErrorSubCode = msg.getData().getInt(ZRTP_ERROR_SUBCODE);
					    mZrtpEventHandler.onZrtpError(zeCallID, zeErrorCode,zrErrorSubCode);
					}
					break;
				case ON_ZRTP_SECURE_STATE:
					if(mZrtpEventHandler != null){
						int zsCallID = msg.getData().getInt(CALL_ID);
					    boolean secure = msg.getData().getBoolean(ZRTP_SECURE_STATE);
					    mZrtpEventHandler.onZrtpSecureState(zsCallID, secure);
					}
					break;
				case ON_SIP_NOTIFY_EVENT:
					if(mNotifyEventListener != null){
						long accid = msg.getData().getLong(ACCOUNT_ID);
					    String notity_body = msg.getData().getString(MESSAGE);
					    
					    mNotifyEventListener.onReceivedSipNotifyMsg(notity_body);
					}
				    break;
				case ON_CALL_TRANSFER_REQUEST:
					if (mCallTransferListener != null) {
						int CTCallId = msg.getData().getInt(CALL_ID);
						String CTTarget = msg.getData().getString(REMOTE_CONTACT);
						mCallTransferListener.onCallTransferRequest(CTCallId, CTTarget);
					}
					break;	
				case ON_VIDEO_FMT_CHANGED:
					if(mVideoEventListener != null){
						int vfCCallID = msg.getData().getInt(CALL_ID);
						int vfWidth = msg.getData().getInt(FMT_WIDTH);
						int vfHeight = msg.getData().getInt(FMT_HEIGHT);
						mVideoEventListener.onRenderResolutionChanged(vfCCallID, vfWidth, vfHeight);
					}
					break;
				default:
					Log.w("AbtoPhone", "Unknown event type");
					break;
				}
			}
		};

	
	/**
	 * Given to the service by setServiceMessenger; every event handled above arrives through it.
	 */
	private final Messenger mMessenger = new Messenger(mHandler);

	private Handler demoTask = new Handler();

	/**
	 * Hangs up the active call when posted to demoTask; a RemoteException is only printed.
	 */
	private Runnable demoRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				hangUp();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	public AbtoPhoneCfg getConfig() {
		return mCfg;
	}

	public void setInitializeListener(OnInitializeListener mInitializeListener) {
		this.mInitializeListener = mInitializeListener;
	}

	public void setRegistrationStateListener(
			OnRegistrationListener mRegistrationListener) {
		this.mRegistrationListener = mRegistrationListener;
	}

	public void setIncomingCallListener(
			OnIncomingCallListener mIncomingCallListener) {
		this.mIncomingCallListener = mIncomingCallListener;
	}

	public void setCallConnectedListener(
			OnCallConnectedListener mCallConnectedListener) {
		this.mCallConnectedListener = mCallConnectedListener;
	}

	public void setCallDisconnectedListener(
			OnCallDisconnectedListener mCallDisconnectedListener) {
		this.mCallDisconnectedListener = mCallDisconnectedListener;
	}

	public void setOnCallHeldListener(
			OnCallHeldListener mOnCallHeldListener) {
		this.mOnCallHeldListener = mOnCallHeldListener;
	}
	
	public void setInMessageListener(OnTextMessageListener mInMessageListener) {
		this.mInMessageListener = mInMessageListener;
	}
	
	public void setTextMessageStatusListener(OnTextMessageStatusListener mTextMessageStatusListener) {
		this.mTextMessageStatusListener = mTextMessageStatusListener;
	}

	public void setNetworkEventListener(
			OnNetworkEventListener mNetworkEventListener) {
		this.mNetworkEventListener = mNetworkEventListener;
	}

	public void setPlayFinishedListener(
			OnPlayFinishedListener mPlayFinishedListener) {
		this.mPlayFinishedListener = mPlayFinishedListener;
	}
	
	/**
	 * Set callback on 'call error' events
	 * @param listener
	 */
	public void setCallErrorListener(
			OnCallErrorListener listener) {
		this.mCallErrorListener = listener;
	}
	
	/**
	 * Set callback on 'remote alerting' events
	 * @param listener
	 */
	public void setRemoteAlertingListener(
			OnRemoteAlertingListener listener) {
		this.mRemoteAlertingListener = listener;
	}
	
	/**
	 * Set callback on presence changed events
	 * @param listener
	 */
	public void setPresenceListener(
			OnPresenceListener listener) {
		this.mPresenceListener = listener;
	}
	
	/**
	 * Set callback on tone receive event
	 * @param listener
	 */
	public void setToneReceivedListener(
			OnToneReceivedListener listener) {
		this.mToneReceivedListener = listener;
	}
	
	/**
	 * Set callback, that will be fired after call ended and call entry added.
	 * @param listener
	 */
	public void setCallLogAddedListener(
			OnCallLogAddedListener listener) {
		this.mCallLogAddedListener = listener;
	}
	
	/**
	 * Set callback on call transfer events
	 * @param listener
	 */
	public void setCallTransferListener(
			OnCallTransferListener listener) {
		this.mCallTransferListener = listener;
	}

	public void setZrtpEventHandler(
			OnZRTPEventHandler listener) {
		this.mZrtpEventHandler = listener;
	}
	
	public void setMwiEventListener(
			OnMwiEventListener listener) {
		this.mMwiEventListener = listener;
	}
	
	public void setNotifyEventListener(
			OnNotifyEventListener listener) {
		this.mNotifyEventListener = listener;
	}
	
	public void setVideoEventListener(
			OnVideoEventListener listener) {
		this.mVideoEventListener = listener;
	}
	
	/**
	 * Same as isCreated: true only when a service is bound and reports itself created.
	 */
	public boolean isActive()
	{
		return isCreated();
	}
	
	/**
	 * Starts the service without the sticky flag.
	 */
	public void initialize() {
		initialize(false);
	}

	public void initialize(boolean withService) {
		Log.d("AbtoPhone", "Start init");
		Log.d("AbtoPhone", "Service bond state = " + ((mBound) ? "yes" : "no"));
		Log.d("AbtoPhone", "Service value = " + mService);
		Log.d("AbtoPhone", "Connection value = " + mConnection);
		// When a service binding already exists, the SIP stack is stopped and started before the
		// service itself is restarted below.
		if(mService != null || mConnection == null)
		{
			restartSip();
		}

		Intent serviceIntent = new Intent(mContext, ABTOSipService.class);
		serviceIntent.putExtra("startSip", true);
		serviceIntent.putExtra("SERVICE_START_STICKY", withService);
		serviceIntent.setAction("org.welrivel.service.ABTOSipService");
		// Stopping before starting makes the service start again with this intent's extras instead
		// of keeping an earlier instance.
		mContext.stopService(serviceIntent);
		mContext.startService(serviceIntent);
		// mBound records whether binding succeeded, which destroy later relies on to unbind.
		mBound = mContext.bindService(serviceIntent, mConnection,Context.BIND_AUTO_CREATE);
        
        PreferencesWrapper prefs = new PreferencesWrapper(mContext);
        // Clears the quit marker that ShutdownReceiver sets.
        prefs.setPreferenceBooleanValue("has_been_quit", false);
	}

	/**
	 * Silently does nothing when no service is bound, so callers get no error for an unbound
	 * phone.
	 */
	public void startCall(String dst, long accId) throws RemoteException {
		if(mService == null)
		{
			return;
		}
		mService.makeCall(dst, accId);
	}
	
	/**
	 * Any RemoteException counts as not created.
	 */
	private boolean isCreated()
	{
		try {
			Log.d("AbtoPhone", "Service " + ((mService != null) ? "not" : "is") + " null");
			boolean result = mService != null && mService.isCreated();
			return result;
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Dropped without a call when video is disabled in the config. Otherwise the "opt_call_video"
	 * option requests video.
	 */
	public void startVideoCall(String dst, long accId)
			throws RemoteException {
		if (mService != null && getConfig().isVideoCallEnabled()) {
			Bundle args = new Bundle();
			args.putBoolean("opt_call_video", true);
			mService.makeCallWithOptions(dst,
					accId, args);
		}
	}

	/**
	 * Local media is cleaned up first: recording and playback stop, the speakerphone goes off and
	 * the microphone is unmuted, so none of it carries over to the next call.
	 */
	public void hangUp(int statusCode) throws RemoteException {
		if(mService == null)
		{
			return;
		}
		int callId = getActiveCallId();
		if(callId == -1)
		{
			return;
		}
		stopRecording();
		stopPlayback();
		setSpeakerphoneOn(false);
		this.setMicrophoneMute(false);
		
		mService.hangup(callId, statusCode);
		// Set only after hangup returned without throwing, so the DISCONNECTED handler records a
		// local hangup only for a request that reached the service.
		isLocalHangUp =true;
	}

	/**
	 * Status code 0 is passed through, and the service decides what that means.
	 */
	public void hangUp() throws RemoteException {
		hangUp(0);
	}
	
	/**
	 * Toggle the bluetooth route
	 * @param set true to turn bluetooth on
	 * @throws RemoteException
	 */
	public void setBluetoothOn(boolean set) throws RemoteException {
		if(mService != null)
		{
			mService.setBluetoothOn(set);
		}
		
	}
	
	public boolean isBluetoothConnected() throws RemoteException {
		if(mService != null)
		{
			return mService.getCurrentMediaState().isBluetoothScoOn;
		}
		return false;
	}

	/**
	 * Video is answered only when both the caller asks for it and the config enables video calls.
	 */
	public void answerCall(int statusCode, boolean is_video) throws RemoteException {

		if (mService == null) {
			return;
		}
		int callId = getActiveCallId();
		if(callId == -1)
		{
			return;
		}
		mService.answer(callId, statusCode, is_video && getConfig().isVideoCallEnabled());

	}

	public void rejectCall() throws RemoteException {

		if (mService == null)
			return;
		int callId = getActiveCallId();
		if(callId == -1)
		{
			return;
		}
		// Hangs up with SIP status 486 (Busy Here) instead of the status 0 used by hangUp.
		mService.hangup(callId, 486);

	}

	/**
	 * Each call toggles the stored state for the tracked call. The first press holds the call, the
	 * second sends a re-INVITE to resume it, and the third holds it again.
	 */
	public void holdRetriveCall() throws RemoteException {
		if(mService != null)
		{
			int callId = getActiveCallId();
			if(callId == -1)
			{
				return;
			}
			// get defaults to false, so a call with no entry counts as not held and the first
			// press holds it.
			boolean isHold = !callHoldStatus.get(callId, false);
			callHoldStatus.put(callId, isHold);
			if(isHold)
			{
				mService.hold(callId);
			}else{
				mService.reinvite(callId, true);
				isLocalHold = false;
			}
		}


	}

	public void callUpdate(boolean video_on, boolean enable_cam) throws RemoteException {
		if (mService == null)
			return;
		int callId = getActiveCallId();
		if(callId == -1)
		{
			return;
		}
		mService.callUpdate(callId, video_on, enable_cam);

	}

	/**
	 * Fills any part the destination string lacks from the first stored account. An empty scheme
	 * comes from the account's registration URI, an empty domain from its SIP domain, and an empty
	 * transport is set only when the account does not use UDP.
	 */
	public void callXfer(String dst) {
		if (mService != null) {

			try {

				SipUri.ParsedSipContactInfos parsedInfos = SipUri.parseSipContact(dst);
						
				SipProfile acc = getConfig().getAccount(getCurrentAccountId());
						
				int callId = getActiveCallId();
				if(callId == -1)
				{
					return;
				}
				if(parsedInfos.scheme.equals("")){
					parsedInfos.scheme =  SipUri.parseSipUri(acc.reg_uri).scheme;
				}
				if(parsedInfos.domain.equals("")){
					parsedInfos.domain = acc.getSipDomain();
				}
				if(parsedInfos.transport.equals("")){
					// For a UDP account the transport stays empty, so no transport is named in the
					// transfer target.
					if(acc.transport != AbtoPhoneCfg.SignalingTransportType.UDP.getValue()){
						parsedInfos.transport =  AbtoPhoneCfg.SignalingTransportType.getTypeByValue(acc.transport).toString();
					}
						
				}

				Log.e(THIS_FILE, parsedInfos.toString(false));
				// The rebuilt contact string is what the service receives, not dst as given.
				mService.xfer(callId, parsedInfos.toString(false));

			} catch (RemoteException e) {
				Log.e(THIS_FILE, e.getMessage());
			}
		}
	}


	/**
	 * Checks network type 0 and then type 1. Either one being connected gives true, and any
	 * exception gives false.
	 */
	private boolean isNetworkOnline() {
		boolean status = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getNetworkInfo(0);
			if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
				status = true;
			} else {
				netInfo = cm.getNetworkInfo(1);
				if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
					status = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return status;
	}

	/**
	 * The side value (1 local, 2 remote, 3 both) is passed to the service with the tracked call
	 * id.
	 */
	public void playFile(String filePath,PlayFileWay side) throws RemoteException {

		if (mService == null)
			return;
		int callId = getActiveCallId();
		if(callId == -1)
		{
			return;
		}
		mService.playWaveFile(filePath, callId, side.getValue());
	}

	public enum PlayFileWay {
		LOCAL(1), REMOTE(2), BOTH(3);
		private int value;

		private PlayFileWay(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public enum Rotation {
		/**
		 * ROTATION_270 carries -90, not 270, which is the value the pjsua rotation calls receive.
		 */
		ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(-90);
		private int val;

		private Rotation(int val) {
			this.val = val;
		}

		public int getValue() {
			return val;
		}
	}

	public void stopPlayback() throws RemoteException {
		
		if(mService == null)
		{
			return;
		}
		int callId = getActiveCallId();
		if(callId == -1)
		{
			return;
		}
		mService.stopWaveFile(callId);
			
	}

	/**
	 * A second start while recording is ignored. The flag is set only after the service accepted
	 * the request.
	 */
	public void startRecording(String filePath) throws RemoteException {

		if (mService == null || isRecording)
			return;
		int callId = getActiveCallId();
		if(callId == -1)
		{
			return;
		}
		mService.startRecording(callId,filePath);
		isRecording = true;
	}

	/**
	 * Does nothing unless startRecording succeeded earlier. The flag is cleared only after the
	 * service call returns.
	 */
	public void stopRecording() throws RemoteException {
		
		if (mService == null || !isRecording)
			return;
		int callId = getActiveCallId();
		if(callId == -1)
		{
			return;
		}
		mService.stopRecording(callId);
		
		isRecording = false;

	}

	/**
	 * The service takes destination, message and account id in that order, which differs from this
	 * method's parameter order.
	 */
	public void sendTextMessage(long AccountId, String destination,
			String message) throws RemoteException {
		if (mService != null) {
			mService.sendMessage(destination, message, AccountId);
		}
	}

	/**
	 * Takes an Android KeyEvent key code and sends it as DTMF on the tracked call.
	 */
	public void sendTone(int key_code) throws RemoteException {
		
		if (mService == null)
			return;
		int callId = getActiveCallId();
		if(callId == -1)
		{
			return;
		}
		mService.sendDtmf(callId, key_code);
	}
	
	
	/**
	 * Maps digits, '*', '#' and the letters A–D and F to KeyEvent codes, treating letters without
	 * regard to case. Any other character sends nothing.
	 */
	public void sendTone(char key_code) throws RemoteException {
		
		switch (key_code) {
		case '0':
			sendTone(KeyEvent.KEYCODE_0);
			break;
		case '1':
			sendTone(KeyEvent.KEYCODE_1);
			break;
		case '2':
			sendTone(KeyEvent.KEYCODE_2);
			break;
		case '3':
			sendTone(KeyEvent.KEYCODE_3);
			break;
		case '4':
			sendTone(KeyEvent.KEYCODE_4);
			break;
		case '5':
			sendTone(KeyEvent.KEYCODE_5);
			break;
		case '6':
			sendTone(KeyEvent.KEYCODE_6);
			break;
		case '7':
			sendTone(KeyEvent.KEYCODE_7);
			break;
		case '8':
			sendTone(KeyEvent.KEYCODE_8);
			break;
		case '9':
			sendTone(KeyEvent.KEYCODE_9);
			break;
		case '*':
			sendTone(KeyEvent.KEYCODE_STAR);
			break;
		case '#':
			sendTone(KeyEvent.KEYCODE_POUND);
			break;
		case 'A':
		case 'a':
			sendTone(KeyEvent.KEYCODE_A);
			break;
		case 'B':
		case 'b':
			sendTone(KeyEvent.KEYCODE_B);
			break;
		case 'C':
		case 'c':
			sendTone(KeyEvent.KEYCODE_C);
			break;
		case 'D':
		case 'd':
			sendTone(KeyEvent.KEYCODE_D);
			break;
		case 'F':
		case 'f':
			sendTone(KeyEvent.KEYCODE_F);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the service to register every stored account.
	 */
	public void register() throws RemoteException {
		if (mService != null) {
			mService.addAllAccounts();
		}
	}
	
	public void addBuddy(String buddyUri)
	{
		if (mService != null) {
			try {
				mService.addBuddy(buddyUri);
			} catch (RemoteException e) {
				Log.e(THIS_FILE, e.getMessage());
			}
		}
	}
	
	
	
	public void removeBuddy(String buddyUri)
	{
		if (mService != null) {
			try {
				mService.removeBuddy(buddyUri);
			} catch (RemoteException e) {
				Log.e(THIS_FILE, e.getMessage());
			}
		}
	}

	/**
	 * Sends the enum ordinal, which the ON_BUDDY_STATE handler maps back with values()[ordinal].
	 */
	public void setPresence(long accId, SipManager.PresenceStatus status, String comment) {
		if (mService != null) {
		try {
			mService.setPresence(status.ordinal(), comment,accId);
		} catch (RemoteException e) {
			Log.e(THIS_FILE, e.getMessage());
		}
		}
		
	}

	/**
	 * Removes every account from the running stack; unregister(accountId) removes one.
	 */
	public void unregister() throws RemoteException {
		if (mService == null)
			return;
		mService.removeAllAccounts();
	}

	public void unregister(long accountId) throws RemoteException {
		if(mService != null) mService.removeAccount(accountId);
	}

	public void setSpeakerphoneOn(boolean on) throws RemoteException {
		
		if(mService != null)
		{
			mService.setSpeakerphoneOn(on);
		}
	}

	public void setMicrophoneMute(boolean on) throws RemoteException {
		
		if(mService != null)
		{
			mService.setMicrophoneMute(on);
		}
	}

	/**
	 * Stops and starts the SIP stack
	 */
	public void restartSip()
	{
			// mService is used without a null check, so a bound service is required. A
			// RemoteException from sipStop skips sipStart.
			try {
				mService.sipStop();
				mService.sipStart();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Stops the service, then unbinds only if initialize's bind succeeded, then releases the
	 * config. Calling it again after unbinding skips the unbind.
	 */
	public void destroy() throws RemoteException
	{
		if(mService!= null)
		{
			mService.forceStopService();
		}
		
		if(mBound)
		{
			mContext.unbindService(mConnection);
			mBound = false;
		}
		mCfg.onDestroy();
	}
	
	/**
	 * Returns -1 with no service bound. Otherwise it returns the callId field, which SET_CALL_ID
	 * sets and the tracked call's DISCONNECTED resets to -1, because both exits of the loop yield
	 * callId.
	 */
	public int getActiveCallId()
	{
		if (mService == null) {
			return -1;
		}
		
		try {
			SipCallSession[] calls = mService.getCalls();
			for (SipCallSession sipCall : calls) {
				 if (!sipCall.isAfterEnded() && (sipCall.getCallId() == callId)) {
				 return callId;
				 }
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return callId;
	}
	
	/**
	 * Returns the tracked id only when the service lists a session with that id as ongoing;
	 * otherwise, or on RemoteException, it returns -1.
	 */
	public int getActiveCallIdInProgress()
	{
		if (mService == null) {
			return -1;
		}
	
		try {
			SipCallSession[] calls = mService.getCalls();
			for (SipCallSession sipCall : calls) {
				if (sipCall.isOngoing() && (sipCall.getCallId() == callId)) {
				return callId;
				}
			}
		} catch (RemoteException e) {
		e.printStackTrace();
		}
		return -1;
		
	}
	
	/**
	 * Returns the tracked id only while its session is not yet confirmed, as for ringing or early
	 * calls, and -1 otherwise.
	 */
	public int getBeforeConfirmedCallId() {
		if (mService == null) {
			return -1;
		}
		
		try {
			SipCallSession[] calls = mService.getCalls();
			for (SipCallSession sipCall : calls) {
				if (sipCall.isBeforeConfirmed() && (sipCall.getCallId() == callId)) {
				    return callId;
			     
			    }
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
		
	}
	
	/**
	 * Check is incoming call
	 * @param callId to check
	 * @return true if the call with this id is incoming
	 */
	public boolean isIncomingCall(int callId) {
		
		// mService is used directly, so a bound service is required. With no matching session or
		// on RemoteException the result is false.
		try {
			for (SipCallSession sipCall : mService.getCalls()) {
				if (sipCall.getCallId() == callId) {
					return sipCall.isIncoming();
				}
			}
		} catch (RemoteException e) {
			Log.e(THIS_FILE, e.getMessage());
		}
		return false;
		
	}
	
	public void reinvite() {
		// No null check is needed here: without a service getActiveCallId gives -1 and the method
		// returns before using mService.
		try {
		int callId = getActiveCallId();
		if(callId == -1)
		{
			return;
		}
		mService.reinvite(callId, true);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns the tracked id only when its session has already ended, and -1 otherwise.
	 */
	public int getAfterEndedCallId() {
		if (mService == null) {
			return -1;
		}
		
		try {
			SipCallSession[] calls = mService.getCalls();
			for (SipCallSession sipCall : calls) {
				if (sipCall.isAfterEnded() && (sipCall.getCallId() == callId)) {
				    return callId;
			     
			    }
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
		
	
	}


	
	/**
	 * Returns the id of the first row in the accounts table, or -1 when there are no accounts or
	 * reading fails. Several methods use it as "the current account".
	 */
	public long getCurrentAccountId(){

		SipProfile.initializeSipManagerAuthority(mContext.getApplicationContext());
		ContentProvider cp = ((AbtoApplicationInterface) mContext.getApplicationContext()).getContentProvider();
		Cursor c = cp.query(SipProfile.ACCOUNT_URI, DBProvider.ACCOUNT_FULL_PROJECTION, null, null, null);
		
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					c.moveToFirst();
					SipProfile acc = new SipProfile(c);
					return acc.id;
				}
			} catch (Exception e) {
				Log.e("Login Screen", "Error on looping over sip profiles", e);
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}	
		return -1L;
	}
	
	/**
	 * Collects every account id in cursor order, giving an empty list when there are no rows or on
	 * error. The cursor is closed in every case.
	 */
	public List<Long> getCurrentMultiAccountId(){

		List<Long> accountIds = new ArrayList<Long>();
		SipProfile.initializeSipManagerAuthority(mContext.getApplicationContext());
		ContentProvider cp = ((AbtoApplicationInterface) mContext.getApplicationContext()).getContentProvider();
		Cursor c = cp.query(SipProfile.ACCOUNT_URI, DBProvider.ACCOUNT_FULL_PROJECTION, null, null, null);
		
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					c.moveToFirst();
					do {
						SipProfile acc = new SipProfile(c);
						accountIds.add(acc.id);
					}while( c.moveToNext() );
				}
			} catch (Exception e) {
				Log.e("Login Screen", "Error on looping over sip profiles", e);
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}	
		return accountIds;
	}

	/**
	 * Looks a message up by row id and returns null when no row matches or parsing fails.
	 */
	public SipMessage getMessage(long message_id)
	{
		SipMessage result = null;
		SipMessage.initializeSipManagerAuthority(mContext.getApplicationContext());
		ContentProvider cp = ((AbtoApplicationInterface) mContext.getApplicationContext()).getContentProvider();
		Cursor c = cp.query(ContentUris.withAppendedId(SipMessage.MESSAGE_ID_URI_BASE, message_id), null, null, null, null);
		
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					c.moveToFirst();
					result = new SipMessage(c);
				}
			} catch (Exception e) {
				Log.e("Login Screen", "Error on looping over sip profiles", e);
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}	
		return result;
	}

	/**
	 * Negative ids are ignored, so the -1 that other lookups return is never used for a delete.
	 */
	public void removeMessage(long message_id)
	{
		if(message_id > -1){
			SipMessage.initializeSipManagerAuthority(mContext.getApplicationContext());
			ContentProvider cp = ((AbtoApplicationInterface) mContext.getApplicationContext()).getContentProvider();
			cp.delete(ContentUris.withAppendedId(SipMessage.MESSAGE_URI, message_id), null, null);
		}
	}

	public List<SipMessage> getAllMessages(String contact)
	{
		List<SipMessage> messages = new LinkedList<SipMessage>();
		String filter = "sender LIKE ? OR full_sender LIKE ? OR contact LIKE ?";
		// The contact must have at least two characters. The third argument drops its first and
		// last characters, so "<sip:100@pbx>" also matches contact rows stored as "sip:100@pbx".
		String[] args = new String[]{ contact, contact, contact.substring(1, contact.length()  - 1)  };
		
		SipMessage.initializeSipManagerAuthority(mContext.getApplicationContext());
		ContentProvider cp = ((AbtoApplicationInterface) mContext.getApplicationContext()).getContentProvider();
		Cursor c = cp.query(SipMessage.MESSAGE_URI, null, filter, args, null);
		
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					c.moveToFirst();
					do{
						SipMessage mess = new SipMessage(c);
						messages.add(mess);
					}while(c.moveToNext());
				}
			} catch (Exception e) {
				Log.e("Login Screen", "Error on getting messages", e);
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}	
		return messages;
	}

	/**
	 * Returns both directions of a conversation: rows sent by sender to contact and rows sent by
	 * contact to sender.
	 */
	public List<SipMessage> getAllMessages(String sender, String contact)
	{
		List<SipMessage> messages = new LinkedList<SipMessage>();

		String filter = "( (sender LIKE ? OR full_sender LIKE ?) AND contact LIKE ? )" +
		" OR " +
		"( (sender LIKE ? OR full_sender LIKE ?) AND contact LIKE ? )";

		// Each bare form is made by dropping the outer characters, so both arguments need at least
		// two characters. For example, "<sip:200@pbx>" becomes "sip:200@pbx".
		String[] args = new String[]{ sender, sender, contact.substring(1, contact.length() - 1), contact, contact, sender.substring(1, sender.length() -1)  };  

		SipMessage.initializeSipManagerAuthority(mContext.getApplicationContext());
		ContentProvider cp = ((AbtoApplicationInterface) mContext.getApplicationContext()).getContentProvider();
		Cursor c = cp.query(SipMessage.MESSAGE_URI, null, filter, args, null);
		
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					c.moveToFirst();
					do{
						SipMessage mess = new SipMessage(c);
						messages.add(mess);
					}while(c.moveToNext());
				}
			} catch (Exception e) {
				Log.e("Login Screen", "Error on getting messages", e);
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}	
		return messages;
	}

	public List<SipMessage> getUnreadedMessages(String contact) {

		List<SipMessage> messages = new LinkedList<SipMessage>();
		// A contact that does not match DESTINATION_PATTERN returns an empty list without
		// querying.
		if (Pattern.matches(DESTINATION_PATTERN, contact)) {
			String filter = "contact LIKE ? AND read=0";
			// For "<sip:100@pbx>", the query looks for unread rows whose contact is "sip:100@pbx".
			String[] args = new String[]{ contact.substring(1, contact.length() - 1) };

			SipMessage.initializeSipManagerAuthority(mContext.getApplicationContext());
			ContentProvider cp = ((AbtoApplicationInterface) mContext.getApplicationContext()).getContentProvider();
			Cursor c = cp.query(SipMessage.MESSAGE_URI, null, filter, args, null);
			if (c != null) {
				try {
					if (c.getCount() > 0) {
						Log.d("AbtoPhone.getUnreadMessages","found " + c.getCount() + " unread messages");
						c.moveToFirst();
						do {
							SipMessage mess = new SipMessage(c);
							messages.add(mess);
						} while (c.moveToNext());
					}
				} catch (Exception e) {
					Log.e("AbtoPhone", "Error on getting messages", e);
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
		return messages;
	}

	public void setMessageRead(SipMessage message, boolean isRead)
	{
		if(message != null)
		{
			ContentValues cv = new ContentValues();
			cv.put("read", isRead ? 1 : 0);
			
			// Rows are matched on sender, receiver and date instead of an id, so every row equal
			// on all three is updated together.
			String where = String.format("%1$s=? AND %2$s=? AND %3$s=?", "full_sender", "receiver", "date");
			String[] args = new String[]{ message.getFullFrom(), message.getTo(), message.getDate() + "" };
			
			SipMessage.initializeSipManagerAuthority(mContext.getApplicationContext());
			ContentProvider cp = ((AbtoApplicationInterface) mContext.getApplicationContext()).getContentProvider();
			cp.update(SipMessage.MESSAGE_URI, cv, where, args);
		}
	}

	public List<CallLog> getCallLog(int limit)
	{
		List<CallLog> result = new LinkedList<CallLog>();
		ContentValues cv = new ContentValues();
		// With no stored account, getCurrentAccountId gives -1, which equals INVALID_CALL_ID, and
		// an empty list is returned.
		if(AbtoPhone.INVALID_CALL_ID == getCurrentAccountId())return result;
		SipProfile current_account = SipProfile.getProfileFromDbId(AbtoPhone.getContext(), getCurrentAccountId(), DBProvider.ACCOUNT_FULL_PROJECTION);
		
		SipMessage.initializeSipManagerAuthority(mContext.getApplicationContext());
		ContentProvider cp = ((AbtoApplicationInterface) mContext.getApplicationContext()).getContentProvider();
		// Only calls logged for the current account are returned, matched on its acc_id string.
		Cursor c = cp.query(SipManager.CALLLOG_URI, null,  "account_id LIKE ?", new String[]{ current_account.acc_id }, null);
		if(c != null)
		{
			try{
				if(c.getCount() > 0)
				{
					c.moveToFirst();
					int count = 0;
					// a non-positive limit means no limit
					do{
						DatabaseUtils.cursorRowToContentValues(c, cv);
						CallLog newLog = new CallLog(cv);
						result.add(newLog);
						count ++;
					}while(c.moveToNext() && (limit <= 0 || count < limit));
				}
			}catch(Exception e )
			{
				Log.e("getCallLog","Error on getting recent calls", e);
			}finally{
				if(c != null){ c.close(); }
			};
		}
		return result;
	}
	
	/**
	 * Returns null when no row has that id or reading fails.
	 */
	public CallLog getCallLogById(long log_id)
	{
		
		SipManager.initializeSipManagerAuthority(mContext.getApplicationContext());
		ContentProvider cp = ((AbtoApplicationInterface) mContext.getApplicationContext()).getContentProvider();
		Cursor c = cp.query(ContentUris.withAppendedId(SipManager.CALLLOG_ID_URI_BASE, log_id), null, null, null, null);
		ContentValues cv = new ContentValues();
		CallLog log = null;
		if (c != null) {
			try {
				if(c.getCount() > 0)
				{
					c.moveToFirst();
					DatabaseUtils.cursorRowToContentValues(c, cv);
					log = new CallLog(cv);
				}
			} catch (Exception e) {
				Log.e("AbtoPhone", "Something went wrong while retrieving the call log", e);
			}finally{
				if(c != null) c.close();	
			}
		}
		return log;
		
	}
	
	/**
	 * Deletes one call-log row by id; removeAllCallLogs deletes every row.
	 */
	public void removeCallLog(long log_id)
	{
		SipManager.initializeSipManagerAuthority(mContext.getApplicationContext());
		ContentProvider cp = ((AbtoApplicationInterface) mContext.getApplicationContext()).getContentProvider();
		cp.delete(ContentUris.withAppendedId(SipManager.CALLLOG_ID_URI_BASE, log_id), null, null);
	}

	public void removeAllCallLogs() 
	{
		SipManager.initializeSipManagerAuthority(mContext.getApplicationContext());
		ContentProvider cp = ((AbtoApplicationInterface) mContext.getApplicationContext()).getContentProvider();
		cp.delete(SipManager.CALLLOG_URI, null, null);
	}

	/**
	 * Does nothing when video is disabled. A non-null parent gets a fresh view that replaces its
	 * children and is passed to the service, while a null parent detaches that window. The remote
	 * renderer is bound to the tracked call and the local capture view to INVALID_CALL_ID with the
	 * preview flag set.
	 */
	public void setVideoWindows(ViewGroup capreturerParent, ViewGroup rendererParent) {
		
		if(!getConfig().isVideoCallEnabled())
		{
			return;
		}
		
		this.capturerParent = capreturerParent;
		this.rendererParent = rendererParent;
		
		if (this.rendererParent != null) {
			this.renderer = ViERenderer.CreateRenderer(mContext, true);
			// Push-buffer surfaces let the renderer write frames straight into the surface.
			renderer.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			this.rendererParent.removeAllViews();
			this.rendererParent.addView(renderer);
			ABTOSipService.setVideoWindow(getActiveCallId(), renderer, false);
		}else{
			//close window
			ABTOSipService.setVideoWindow(getActiveCallId(), null, false);
		}
		
		if (this.capturerParent != null) {
			this.capturer = ViERenderer.CreateLocalRenderer(mContext);
			this.capturerParent.removeAllViews();
			this.capturerParent.addView(capturer);
			ABTOSipService.setVideoWindow(AbtoPhone.INVALID_CALL_ID, capturer, true);
		}else{
			ABTOSipService.setVideoWindow(AbtoPhone.INVALID_CALL_ID, null, true);
		}
	}
	

	
	/**
	 * Rotates the local preview of the tracked call; it does nothing without one.
	 */
	public void rotatePreview(Rotation rotation) {
		int callId = getActiveCallId();
		if(callId == -1)
		{
			return;
		}
		pjsua.vid_set_preview_rotation(callId, rotation.getValue());
	}	
	
	public void rotateCapturer(Rotation rotation) {
		int callId = getActiveCallId(); 
		if(callId == -1)
		{
			return;
		}
		pjsua.vid_set_capturer_rotation(callId, rotation.getValue());
	}
	
	/**
	 * Adjusts conference port 0's transmit level, then saves it under the Bluetooth or normal
	 * speaker key depending on whether Bluetooth SCO is on. A bound service is required.
	 */
	public void setSpeakerLevel(float level) throws RemoteException{
		mService.confAdjustTxLevel(0, level);
		String prefString = "";
		if(isBluetoothConnected())
		{
			prefString = "snd_bt_speaker_level";
		}else{
			prefString = "snd_speaker_level";
		}
		mCfg.getConfigService().setPreferenceFloatValue(prefString, level);
	}
	
	/**
	 * Adjusts port 0's receive level and saves it under the Bluetooth or normal microphone key.
	 */
	public void setMicrophoneLevel(float level) throws RemoteException{
		mService.confAdjustRxLevel(0, level);
		String prefString = "";
		if(isBluetoothConnected())
		{
			prefString = "snd_bt_mic_level";
		}else{
			prefString = "snd_mic_level";
		}
		mCfg.getConfigService().setPreferenceFloatValue(prefString, level);
	}
	/**
	 * Reads the receive level of conference port 0 straight from the service, with no saved
	 * preference involved.
	 */
	public float getMicrophoneLevel() throws RemoteException{
		return mService.confGetRxLevel(0);
	}
	
	public float getSpeakerLevel() throws RemoteException{
		return mService.confGetTxLevel(0);
	}
	
	/**
	 * The service returns a pjsua status code, which is only logged as its error text.
	 */
	public void switchCameraToFront(int camera, boolean left) throws RemoteException
	{
		int res = mService.switchCameraToFront(camera, left);
		Log.d(THIS_FILE, SipService.pjStrToString(pjsua.get_error_message(res)));
	}

	public String sipUriUsername(String contact)
	{
		return SipUri.getSipNumberSimpleContact(contact);
	}
	
	/**
	 * Returns an empty string instead of null when no domain was parsed.
	 */
	public String sipUriDomain(String contact)
	{
		SipUri.ParsedSipContactInfos infos = SipUri.parseSipContact(contact);
		return infos.domain != null ? infos.domain : "";
	}
	
	public String sipUriDisplayName(String contact)
	{
		return SipUri.getDisplayedSimpleContact(contact);
		
	}
	
	public AbtoPhoneMediaQuality readCallMediaQuality(int callId, boolean isLocal) throws RemoteException {
		return mService.readCallMediaQuality(callId, isLocal);
	}

	/**
	 * Applies only to a tracked video call. Muting stops transmitting the video stream and
	 * unmuting starts it again.
	 */
	public void muteLocalVideo(boolean mute)
	{
		if(getActiveCallId() == -1)
		{
			return;
		}
		if(!isVideoCall())
		{
			return;
		}
		isVideoMute = mute;
		pjsua_call_vid_strm_op op  = mute ? pjsua_call_vid_strm_op.PJSUA_CALL_VID_STRM_STOP_TRANSMIT : pjsua_call_vid_strm_op.PJSUA_CALL_VID_STRM_START_TRANSMIT; 
		pjsua.call_set_vid_strm(getActiveCallId(), op, null);
	}
	
	/**
	 * Sends "opt_call_video" to the service as a call option update, turning outgoing video on or
	 * off. It does nothing with video disabled or with no tracked call.
	 */
	public void setSendingVideo(boolean sending)
	{
		if(!getConfig().isVideoCallEnabled())
		{
			return;
		}
		Bundle options = new Bundle();
		options.putBoolean("opt_call_video", sending);
		int callId = getActiveCallId();
		if(callId == -1)
		{
			return;
		}
		try {
			mService.updateCallOptions(callId, options);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Finds the session whose id equals the tracked id or the not-yet-confirmed id and reports
	 * whether its media has video. It returns false when video is disabled, when no session
	 * matches or on RemoteException.
	 */
	public boolean isVideoCall()
	{
		boolean result = false;
		try {
			if(!mCfg.isVideoCallEnabled())
			{
				return false;
			}
			int callId = getActiveCallId();
			SipCallSession[] sessions = mService.getCalls();
			if(sessions == null || sessions.length == 0)
			{
				return false;
			}
			for(SipCallSession session : sessions)
			{
				// getBeforeConfirmedCallId queries the service again for each session checked.
				if(session.getCallId() == callId || session.getCallId() == getBeforeConfirmedCallId())
				{
					return session.mediaHasVideo();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Re-binds both windows to the service and re-adds the capture view to its parent. It needs an
	 * earlier setVideoWindows with a capture parent, which the ON_MEDIA_STATE handler checks
	 * before calling.
	 */
	public synchronized void refreshVideoView()
	{
		if(!getConfig().isVideoCallEnabled())
		{
			return;
		}
		ABTOSipService.setVideoWindow(getActiveCallId(), renderer, false);
		ABTOSipService.setVideoWindow(AbtoPhone.INVALID_CALL_ID, capturer, true); //refreshing capture view
		capturerParent.removeAllViews();
		capturerParent.addView(capturer);
	}

	/**
	 * Marks the tracked call's ZRTP SAS as verified or revoked; it does nothing with no tracked
	 * call.
	 */
	public void setCallSasValidity(boolean isOk) throws RemoteException {
		int callId = getActiveCallId();
		if(callId == -1)
		{
			return;
		}
		if(isOk)
		{
			mService.zrtpSASVerified(callId);
			
		}else{
			mService.zrtpSASRevoke(callId);
		}
	}

	/**
	 * Sends a NOTIFY to toSipUri with the fixed mime "dialog". A bound service is required.
	 */
	public void sendRequestNotify(long accountId, String body, String toSipUri) throws RemoteException {
		String mime = "dialog";
		
		mService.sendNotify(toSipUri, body, accountId, mime);
	}

	/**
	 * Stores the handles and applies them at once only if the stack exists. Otherwise the
	 * ON_INITIALIZE success path applies the stored pair later.
	 */
	public void setMediaProtectionCallback(long protect_callback, long unprotect_callback)
	{
		this.protect_callback = protect_callback;
		this.unprotect_callback = unprotect_callback;
		if(isCreated())
		{
			pjsua.set_media_protection_callback(protect_callback, unprotect_callback);
		}
	}
	
	
	/**
	 * Lazily creates this instance's executor; every executor runs on the shared thread from
	 * createLooper.
	 */
	public AbtoPhoneExecutor getExecutor()
	{
		if(mExecutor == null)
		{
			mExecutor = new AbtoPhoneExecutor();
		}
		return mExecutor;
	}
	
	/**
	 * Starts the static "SipService.Executor" thread on first use and returns its looper.
	 * getLooper waits until the thread has one.
	 */
	private static Looper createLooper()
	{
		if(executorThread == null)
		{
			Log.d(THIS_FILE, "Creating new handler thread");
			executorThread = new HandlerThread("SipService.Executor");
			executorThread.start();
		}
		return executorThread.getLooper();
	}

	/**
	 * Get version of SDK. Will return version in format YYYYMMDD, for example: 20190211.
	 * @return String version in format YYYYMMDD
	 */
	public String version() {
		return "20190213";
	}
}

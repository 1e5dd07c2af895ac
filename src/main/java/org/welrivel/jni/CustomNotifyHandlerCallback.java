/*
 * Wraps a native callback object as a long address plus an ownership flag, and lets Java
 * subclasses override on_notify_received. The public constructor creates the native object, takes
 * ownership, then connects this instance to it. delete, finalize and swigDirectorDisconnect free
 * it at most once, and the two ownership methods hand the duty of freeing between Java and native
 * code.
 */
package org.welrivel.jni;

public class CustomNotifyHandlerCallback {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected CustomNotifyHandlerCallback(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(CustomNotifyHandlerCallback obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	/**
	 * Synchronized, and the flag is cleared before the native delete and the address zeroed after,
	 * so repeated or concurrent calls free nothing twice.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				pjsuaJNI.delete_CustomNotifyHandlerCallback(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	protected void swigDirectorDisconnect() {
		swigCMemOwn = false;
		delete();
	}

	public void swigReleaseOwnership() {
		swigCMemOwn = false;
		pjsuaJNI.CustomNotifyHandlerCallback_change_ownership(this, swigCPtr, false);
	}

	public void swigTakeOwnership() {
		swigCMemOwn = true;
		pjsuaJNI.CustomNotifyHandlerCallback_change_ownership(this, swigCPtr, true);
	}

	public void on_notify_received(int call_id, pj_str_t from, pj_str_t event, pj_str_t body) {
		// An exact instance of this class uses the first native entry point; any subclass uses the
		// second.
		if (getClass() == CustomNotifyHandlerCallback.class) pjsuaJNI.CustomNotifyHandlerCallback_on_notify_received(swigCPtr, this, call_id, pj_str_t.getCPtr(from), from, pj_str_t.getCPtr(event), event, pj_str_t.getCPtr(body), body); else pjsuaJNI.CustomNotifyHandlerCallback_on_notify_receivedSwigExplicitCustomNotifyHandlerCallback(swigCPtr, this, call_id, pj_str_t.getCPtr(from), from, pj_str_t.getCPtr(event), event, pj_str_t.getCPtr(body), body);
	}

	public CustomNotifyHandlerCallback() {
		this(pjsuaJNI.new_CustomNotifyHandlerCallback(), true);
		pjsuaJNI.CustomNotifyHandlerCallback_director_connect(this, swigCPtr, swigCMemOwn, false);
	}

}

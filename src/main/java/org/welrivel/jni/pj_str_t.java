/*
 * Java wrapper around a native pj_str_t. When swigCMemOwn says this wrapper owns the memory, it is
 * freed exactly once, by delete() or by finalization.
 */
package org.welrivel.jni;

/**
 * A pjlib string: a character pointer and a length (slen); the characters need not end with a zero.
 */
public class pj_str_t {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected pj_str_t(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(pj_str_t obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			// Ownership is cleared before the native free so that a later delete or finalize
			// cannot free the same memory again.
			if (swigCMemOwn) {
				swigCMemOwn = false;
				pjsuaJNI.delete_pj_str_t(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public String getPtr() {
		return pjsuaJNI.pj_str_t_ptr_get(swigCPtr, this);
	}

	public long getSlen() {
		return pjsuaJNI.pj_str_t_slen_get(swigCPtr, this);
	}
}

/*
 * Carries the address of a native pj_sockaddr as a plain long, which getCPtr hands to native
 * calls; the no-argument constructor leaves it 0, a null pointer.
 */
package org.welrivel.jni;

/**
 * Holds a native pointer of this type without owning it; nothing here frees it.
 */
public class SWIGTYPE_p_pj_sockaddr {
	private transient long swigCPtr;

	protected SWIGTYPE_p_pj_sockaddr(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
		swigCPtr = cPtr;
	}

	protected SWIGTYPE_p_pj_sockaddr() {
		swigCPtr = 0;
	}

	/**
	 * Returns 0 for null, which the native side receives as a null pointer.
	 */
	protected static long getCPtr(SWIGTYPE_p_pj_sockaddr obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
}

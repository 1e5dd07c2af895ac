/*
 * Opaque handle that pjsua.call_set_vid_strm hands to native code through getCPtr; a null param
 * and one made with the no-argument constructor both arrive as address 0.
 */
package org.welrivel.jni;

/**
 * Holds a native pointer of this type without owning it; nothing here frees it.
 */
public class SWIGTYPE_p_pjsua_call_vid_strm_op_param {
	private transient long swigCPtr;

	protected SWIGTYPE_p_pjsua_call_vid_strm_op_param(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
		swigCPtr = cPtr;
	}

	protected SWIGTYPE_p_pjsua_call_vid_strm_op_param() {
		swigCPtr = 0;
	}

	/**
	 * Returns 0 for null, which the native side receives as a null pointer.
	 */
	protected static long getCPtr(SWIGTYPE_p_pjsua_call_vid_strm_op_param obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
}

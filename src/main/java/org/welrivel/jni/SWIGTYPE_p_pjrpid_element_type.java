/*
 * Wraps a native pjrpid_element_type address as a long so the bindings can pass it along; with the
 * no-argument constructor the handle is 0 and reaches native code as null.
 */
package org.welrivel.jni;

/**
 * Holds a native pointer of this type without owning it; nothing here frees it.
 */
public class SWIGTYPE_p_pjrpid_element_type {
	private transient long swigCPtr;

	protected SWIGTYPE_p_pjrpid_element_type(long cPtr, @SuppressWarnings("unused") boolean futureUse) {
		swigCPtr = cPtr;
	}

	protected SWIGTYPE_p_pjrpid_element_type() {
		swigCPtr = 0;
	}

	/**
	 * Returns 0 for null, which the native side receives as a null pointer.
	 */
	protected static long getCPtr(SWIGTYPE_p_pjrpid_element_type obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
}

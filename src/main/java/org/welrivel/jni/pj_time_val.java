/*
 * Stores a native pj_time_val address only; cMemoryOwn is ignored, so nothing is owned or freed on
 * the Java side.
 */
package org.welrivel.jni;

/**
 * A pjlib time value (seconds and milliseconds), held by pointer.
 */
public class pj_time_val {
	private transient long swigCPtr;

	protected pj_time_val(long cPtr, @SuppressWarnings("unused") boolean cMemoryOwn) {
		swigCPtr = cPtr;
	}

	protected static long getCPtr(pj_time_val obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
}

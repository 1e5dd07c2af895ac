/*
 * Gives each video stream operation its native number through swigValue(). The numbers skip 3 and
 * 4, so ordinal() cannot stand in for them.
 */
package org.welrivel.jni;

/**
 * Operations on a call's video stream (pjsua_call_set_vid_strm).
 */
public enum pjsua_call_vid_strm_op {
  PJSUA_CALL_VID_STRM_ADD(1),
  PJSUA_CALL_VID_STRM_REMOVE(2),
  PJSUA_CALL_VID_STRM_START_TRANSMIT(5),
  PJSUA_CALL_VID_STRM_STOP_TRANSMIT(6);

  public final int swigValue() {
    return swigValue;
  }

  private pjsua_call_vid_strm_op(int swigValue) {
    this.swigValue = swigValue;
  }

  private final int swigValue;
}

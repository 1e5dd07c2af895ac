/*
 * Lets Java code reach a native record holding a start time, tx and rx sub-records of one shared
 * type, an rtt value, rtp_tx_last_ts, rtp_tx_last_seq, peer SDES data and a string buffer. Each
 * accessor forwards the stored native pointer and this object to a static pjsuaJNI method. The
 * public constructor allocates and owns the record, and delete, also reached through finalize,
 * frees it at most once.
 */
package org.welrivel.jni;

public class pjmedia_rtcp_stat {
  private transient long swigCPtr;
  /**
   * When true, delete passes the pointer to the native free; wrappers built through the protected
   * constructor with false never free.
   */
  protected transient boolean swigCMemOwn;

  protected pjmedia_rtcp_stat(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(pjmedia_rtcp_stat obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      // Cleared first so that a second delete, or finalize after an explicit delete, cannot free
      // the same record again.
      if(swigCMemOwn) {
        swigCMemOwn = false;
        pjsuaJNI.delete_pjmedia_rtcp_stat(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setStart(pj_time_val value) {
    pjsuaJNI.pjmedia_rtcp_stat_start_set(swigCPtr, this, pj_time_val.getCPtr(value), value);
  }

  /**
   * Returns null for a zero pointer, otherwise a wrapper that does not own its pointer, so
   * deleting that wrapper leaves the record's memory in place.
   */
  public pj_time_val getStart() {
    long cPtr = pjsuaJNI.pjmedia_rtcp_stat_start_get(swigCPtr, this);
    return (cPtr == 0) ? null : new pj_time_val(cPtr, false);
  }

  /**
   * Passes both the raw pointer and the wrapper object; a null value arrives as a zero pointer.
   */
  public void setTx(pjmedia_rtcp_stream_stat value) {
    pjsuaJNI.pjmedia_rtcp_stat_tx_set(swigCPtr, this, pjmedia_rtcp_stream_stat.getCPtr(value), value);
  }

  /**
   * Tx and rx each return a new non-owning wrapper around the pointer pjsuaJNI gives back, or null
   * when it is zero.
   */
  public pjmedia_rtcp_stream_stat getTx() {
    long cPtr = pjsuaJNI.pjmedia_rtcp_stat_tx_get(swigCPtr, this);
    return (cPtr == 0) ? null : new pjmedia_rtcp_stream_stat(cPtr, false);
  }

  public void setRx(pjmedia_rtcp_stream_stat value) {
    pjsuaJNI.pjmedia_rtcp_stat_rx_set(swigCPtr, this, pjmedia_rtcp_stream_stat.getCPtr(value), value);
  }

  public pjmedia_rtcp_stream_stat getRx() {
    long cPtr = pjsuaJNI.pjmedia_rtcp_stat_rx_get(swigCPtr, this);
    return (cPtr == 0) ? null : new pjmedia_rtcp_stream_stat(cPtr, false);
  }

  public void setRtt(SWIGTYPE_p_pj_math_stat value) {
    pjsuaJNI.pjmedia_rtcp_stat_rtt_set(swigCPtr, this, SWIGTYPE_p_pj_math_stat.getCPtr(value));
  }

  public SWIGTYPE_p_pj_math_stat getRtt() {
    return new SWIGTYPE_p_pj_math_stat(pjsuaJNI.pjmedia_rtcp_stat_rtt_get(swigCPtr, this), true);
  }

  public void setRtp_tx_last_ts(long value) {
    pjsuaJNI.pjmedia_rtcp_stat_rtp_tx_last_ts_set(swigCPtr, this, value);
  }

  public long getRtp_tx_last_ts() {
    return pjsuaJNI.pjmedia_rtcp_stat_rtp_tx_last_ts_get(swigCPtr, this);
  }

  /**
   * The sequence field travels as an int, unlike the long timestamp above.
   */
  public void setRtp_tx_last_seq(int value) {
    pjsuaJNI.pjmedia_rtcp_stat_rtp_tx_last_seq_set(swigCPtr, this, value);
  }

  public int getRtp_tx_last_seq() {
    return pjsuaJNI.pjmedia_rtcp_stat_rtp_tx_last_seq_get(swigCPtr, this);
  }

  public void setPeer_sdes(SWIGTYPE_p_pjmedia_rtcp_sdes value) {
    pjsuaJNI.pjmedia_rtcp_stat_peer_sdes_set(swigCPtr, this, SWIGTYPE_p_pjmedia_rtcp_sdes.getCPtr(value));
  }

  public SWIGTYPE_p_pjmedia_rtcp_sdes getPeer_sdes() {
    return new SWIGTYPE_p_pjmedia_rtcp_sdes(pjsuaJNI.pjmedia_rtcp_stat_peer_sdes_get(swigCPtr, this), true);
  }

  /**
   * The buffer crosses as a Java String in both directions, with conversion done inside pjsuaJNI.
   */
  public void setPeer_sdes_buf_(String value) {
    pjsuaJNI.pjmedia_rtcp_stat_peer_sdes_buf__set(swigCPtr, this, value);
  }

  public String getPeer_sdes_buf_() {
    return pjsuaJNI.pjmedia_rtcp_stat_peer_sdes_buf__get(swigCPtr, this);
  }

  /**
   * Allocates a new native record and takes ownership of it.
   */
  public pjmedia_rtcp_stat() {
    this(pjsuaJNI.new_pjmedia_rtcp_stat(), true);
  }

}

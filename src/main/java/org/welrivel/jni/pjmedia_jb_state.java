/*
 * Exposes fourteen numeric fields of a native record, from frame_size through empty, as long get
 * and set pairs, each forwarding the stored native pointer and this object to a static pjsuaJNI
 * method. The public constructor allocates a record this object owns. delete frees an owned record
 * at most once and then zeroes the pointer, and finalize calls delete when the collector reclaims
 * the wrapper.
 */
package org.welrivel.jni;

public class pjmedia_jb_state {
  /**
   * Address of the native record, zero once delete has run; every accessor passes it as is to
   * pjsuaJNI.
   */
  private transient long swigCPtr;
  /**
   * True only when this object must free the native record; wrappers made through the protected
   * constructor with false leave the memory alone on delete.
   */
  protected transient boolean swigCMemOwn;

  protected pjmedia_jb_state(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives the raw pointer that pjsuaJNI calls expect, mapping a null wrapper to zero.
   */
  protected static long getCPtr(pjmedia_jb_state obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the collector reclaims the object, so an owned native record is freed even if
   * delete was never called.
   */
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        pjsuaJNI.delete_pjmedia_jb_state(swigCPtr);
      }
      // The pointer is zeroed whether or not memory was freed, which detaches this wrapper from
      // the native record.
      swigCPtr = 0;
    }
  }

  /**
   * Every setter writes straight into the native field; the Java object keeps no copy of any
   * value, only the pointer and the ownership flag.
   */
  public void setFrame_size(long value) {
    pjsuaJNI.pjmedia_jb_state_frame_size_set(swigCPtr, this, value);
  }

  public long getFrame_size() {
    return pjsuaJNI.pjmedia_jb_state_frame_size_get(swigCPtr, this);
  }

  public void setMin_prefetch(long value) {
    pjsuaJNI.pjmedia_jb_state_min_prefetch_set(swigCPtr, this, value);
  }

  public long getMin_prefetch() {
    return pjsuaJNI.pjmedia_jb_state_min_prefetch_get(swigCPtr, this);
  }

  public void setMax_prefetch(long value) {
    pjsuaJNI.pjmedia_jb_state_max_prefetch_set(swigCPtr, this, value);
  }

  public long getMax_prefetch() {
    return pjsuaJNI.pjmedia_jb_state_max_prefetch_get(swigCPtr, this);
  }

  public void setBurst(long value) {
    pjsuaJNI.pjmedia_jb_state_burst_set(swigCPtr, this, value);
  }

  public long getBurst() {
    return pjsuaJNI.pjmedia_jb_state_burst_get(swigCPtr, this);
  }

  public void setPrefetch(long value) {
    pjsuaJNI.pjmedia_jb_state_prefetch_set(swigCPtr, this, value);
  }

  public long getPrefetch() {
    return pjsuaJNI.pjmedia_jb_state_prefetch_get(swigCPtr, this);
  }

  public void setSize(long value) {
    pjsuaJNI.pjmedia_jb_state_size_set(swigCPtr, this, value);
  }

  public long getSize() {
    return pjsuaJNI.pjmedia_jb_state_size_get(swigCPtr, this);
  }

  public void setAvg_delay(long value) {
    pjsuaJNI.pjmedia_jb_state_avg_delay_set(swigCPtr, this, value);
  }

  public long getAvg_delay() {
    return pjsuaJNI.pjmedia_jb_state_avg_delay_get(swigCPtr, this);
  }

  public void setMin_delay(long value) {
    pjsuaJNI.pjmedia_jb_state_min_delay_set(swigCPtr, this, value);
  }

  public long getMin_delay() {
    return pjsuaJNI.pjmedia_jb_state_min_delay_get(swigCPtr, this);
  }

  public void setMax_delay(long value) {
    pjsuaJNI.pjmedia_jb_state_max_delay_set(swigCPtr, this, value);
  }

  public long getMax_delay() {
    return pjsuaJNI.pjmedia_jb_state_max_delay_get(swigCPtr, this);
  }

  public void setDev_delay(long value) {
    pjsuaJNI.pjmedia_jb_state_dev_delay_set(swigCPtr, this, value);
  }

  public long getDev_delay() {
    return pjsuaJNI.pjmedia_jb_state_dev_delay_get(swigCPtr, this);
  }

  public void setAvg_burst(long value) {
    pjsuaJNI.pjmedia_jb_state_avg_burst_set(swigCPtr, this, value);
  }

  public long getAvg_burst() {
    return pjsuaJNI.pjmedia_jb_state_avg_burst_get(swigCPtr, this);
  }

  public void setLost(long value) {
    pjsuaJNI.pjmedia_jb_state_lost_set(swigCPtr, this, value);
  }

  public long getLost() {
    return pjsuaJNI.pjmedia_jb_state_lost_get(swigCPtr, this);
  }

  public void setDiscard(long value) {
    pjsuaJNI.pjmedia_jb_state_discard_set(swigCPtr, this, value);
  }

  public long getDiscard() {
    return pjsuaJNI.pjmedia_jb_state_discard_get(swigCPtr, this);
  }

  public void setEmpty(long value) {
    pjsuaJNI.pjmedia_jb_state_empty_set(swigCPtr, this, value);
  }

  public long getEmpty() {
    return pjsuaJNI.pjmedia_jb_state_empty_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native record through pjsuaJNI and takes ownership, so delete or finalize
   * will free it.
   */
  public pjmedia_jb_state() {
    this(pjsuaJNI.new_pjmedia_jb_state(), true);
  }

}

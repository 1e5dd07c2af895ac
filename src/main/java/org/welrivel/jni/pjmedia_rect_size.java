/*
 * Wraps a native record with two numeric fields, w and h, read and written through pjsuaJNI using
 * the stored pointer; the public constructor allocates and owns the record, and delete frees it at
 * most once.
 */
package org.welrivel.jni;

public class pjmedia_rect_size {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected pjmedia_rect_size(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(pjmedia_rect_size obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        pjsuaJNI.delete_pjmedia_rect_size(swigCPtr);
      }
      // Zeroing here even for a non-owning wrapper makes repeated delete calls, including the one
      // from finalize, do nothing.
      swigCPtr = 0;
    }
  }

  public void setW(long value) {
    pjsuaJNI.pjmedia_rect_size_w_set(swigCPtr, this, value);
  }

  public long getW() {
    return pjsuaJNI.pjmedia_rect_size_w_get(swigCPtr, this);
  }

  public void setH(long value) {
    pjsuaJNI.pjmedia_rect_size_h_set(swigCPtr, this, value);
  }

  public long getH() {
    return pjsuaJNI.pjmedia_rect_size_h_get(swigCPtr, this);
  }

  public pjmedia_rect_size() {
    this(pjsuaJNI.new_pjmedia_rect_size(), true);
  }

}

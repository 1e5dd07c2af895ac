/*
 * Lets Java code read and write a native record's token, status, name and address fields, each
 * access forwarding the stored native pointer and this object to a static pjsuaJNI method. The
 * public constructor allocates a record this object owns, and delete, or finalize at collection,
 * frees it at most once before zeroing the pointer.
 */
package org.welrivel.jni;

public class pj_stun_resolve_result {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected pj_stun_resolve_result(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(pj_stun_resolve_result obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        // Ownership is cleared before the native free, so a repeated delete or a later finalize
        // skips the free.
        swigCMemOwn = false;
        pjsuaJNI.delete_pj_stun_resolve_result(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setToken(byte[] value) {
    pjsuaJNI.pj_stun_resolve_result_token_set(swigCPtr, this, value);
  }

  public byte[] getToken() {
    return pjsuaJNI.pj_stun_resolve_result_token_get(swigCPtr, this);
  }

  public void setStatus(int value) {
    pjsuaJNI.pj_stun_resolve_result_status_set(swigCPtr, this, value);
  }

  public int getStatus() {
    return pjsuaJNI.pj_stun_resolve_result_status_get(swigCPtr, this);
  }

  public void setName(pj_str_t value) {
    pjsuaJNI.pj_stun_resolve_result_name_set(swigCPtr, this, pj_str_t.getCPtr(value), value);
  }

  public pj_str_t getName() {
    long cPtr = pjsuaJNI.pj_stun_resolve_result_name_get(swigCPtr, this);
    // A zero pointer yields null; otherwise the wrapper is built without ownership, so deleting it
    // never frees the native name.
    return (cPtr == 0) ? null : new pj_str_t(cPtr, false);
  }

  public void setAddr(SWIGTYPE_p_pj_sockaddr value) {
    pjsuaJNI.pj_stun_resolve_result_addr_set(swigCPtr, this, SWIGTYPE_p_pj_sockaddr.getCPtr(value));
  }

  public SWIGTYPE_p_pj_sockaddr getAddr() {
    return new SWIGTYPE_p_pj_sockaddr(pjsuaJNI.pj_stun_resolve_result_addr_get(swigCPtr, this), true);
  }

  public pj_stun_resolve_result() {
    this(pjsuaJNI.new_pj_stun_resolve_result(), true);
  }

}

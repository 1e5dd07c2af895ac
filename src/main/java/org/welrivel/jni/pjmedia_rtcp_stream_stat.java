/*
 * Wraps a native stream-statistics struct in a Java object that keeps the struct's address in
 * swigCPtr. Every getter and setter passes that address, plus this object, to a static call on
 * pjsuaJNI. The public constructor allocates a new struct and owns it, while the protected
 * constructor adopts an existing address with an ownership flag chosen by the caller. delete frees
 * owned memory once and zeroes the address, and finalize calls delete, so no accessor should run
 * after delete.
 */
package org.welrivel.jni;

public class pjmedia_rtcp_stream_stat {
    /**
     * True only while this object is responsible for freeing the native struct.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Native address of the struct; it is 0 after delete.
     */
    private transient long swigCPtr;

    protected pjmedia_rtcp_stream_stat(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(pjmedia_rtcp_stream_stat obj) {
        // A null wrapper maps to address 0, so null can be passed through to native calls.
        return (long) (obj == null ? 0 : obj.swigCPtr);
    }

    protected void finalize() {
        this.delete();
    }

    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                // The flag is cleared before the free, so a repeated or concurrent delete cannot
                // free the struct twice.
                this.swigCMemOwn = false;
                pjsuaJNI.delete_pjmedia_rtcp_stream_stat(this.swigCPtr);
            }

            // The address is zeroed even when the struct is not owned, so a borrowed struct is
            // dropped without being freed.
            this.swigCPtr = 0L;
        }
    }

    public void setUpdate(pj_time_val value) {
        // Both the value's address and the wrapper itself are passed; a null value gives address
        // 0.
        pjsuaJNI.pjmedia_rtcp_stream_stat_update_set(this.swigCPtr, this, pj_time_val.getCPtr(value), value);
    }

    public pj_time_val getUpdate() {
        long cPtr = pjsuaJNI.pjmedia_rtcp_stream_stat_update_get(this.swigCPtr, this);
        // Address 0 becomes null; otherwise the result is built with ownership false, so deleting
        // it never frees the native value.
        return cPtr == 0L?null:new pj_time_val(cPtr, false);
    }

    public void setUpdate_cnt(long value) {
        pjsuaJNI.pjmedia_rtcp_stream_stat_update_cnt_set(this.swigCPtr, this, value);
    }

    public long getUpdate_cnt() {
        return pjsuaJNI.pjmedia_rtcp_stream_stat_update_cnt_get(this.swigCPtr, this);
    }

    public void setPkt(long value) {
        pjsuaJNI.pjmedia_rtcp_stream_stat_pkt_set(this.swigCPtr, this, value);
    }

    public long getPkt() {
        return pjsuaJNI.pjmedia_rtcp_stream_stat_pkt_get(this.swigCPtr, this);
    }

    public void setBytes(long value) {
        pjsuaJNI.pjmedia_rtcp_stream_stat_bytes_set(this.swigCPtr, this, value);
    }

    public long getBytes() {
        return pjsuaJNI.pjmedia_rtcp_stream_stat_bytes_get(this.swigCPtr, this);
    }

    public void setDiscard(long value) {
        pjsuaJNI.pjmedia_rtcp_stream_stat_discard_set(this.swigCPtr, this, value);
    }

    public long getDiscard() {
        return pjsuaJNI.pjmedia_rtcp_stream_stat_discard_get(this.swigCPtr, this);
    }

    public void setLoss(long value) {
        pjsuaJNI.pjmedia_rtcp_stream_stat_loss_set(this.swigCPtr, this, value);
    }

    public long getLoss() {
        return pjsuaJNI.pjmedia_rtcp_stream_stat_loss_get(this.swigCPtr, this);
    }

    public void setReorder(long value) {
        pjsuaJNI.pjmedia_rtcp_stream_stat_reorder_set(this.swigCPtr, this, value);
    }

    public long getReorder() {
        return pjsuaJNI.pjmedia_rtcp_stream_stat_reorder_get(this.swigCPtr, this);
    }

    public void setDup(long value) {
        pjsuaJNI.pjmedia_rtcp_stream_stat_dup_set(this.swigCPtr, this, value);
    }

    public long getDup() {
        return pjsuaJNI.pjmedia_rtcp_stream_stat_dup_get(this.swigCPtr, this);
    }

    public void setLoss_period(SWIGTYPE_p_pj_math_stat value) {
        pjsuaJNI.pjmedia_rtcp_stream_stat_loss_period_set(this.swigCPtr, this, SWIGTYPE_p_pj_math_stat.getCPtr(value));
    }

    public SWIGTYPE_p_pj_math_stat getLoss_period() {
        // Unlike getUpdate, this builds the result with ownership true and does not map address 0
        // to null.
        return new SWIGTYPE_p_pj_math_stat(pjsuaJNI.pjmedia_rtcp_stream_stat_loss_period_get(this.swigCPtr, this), true);
    }

    public void setJitter(SWIGTYPE_p_pj_math_stat value) {
        pjsuaJNI.pjmedia_rtcp_stream_stat_jitter_set(this.swigCPtr, this, SWIGTYPE_p_pj_math_stat.getCPtr(value));
    }

    public SWIGTYPE_p_pj_math_stat getJitter() {
        return new SWIGTYPE_p_pj_math_stat(pjsuaJNI.pjmedia_rtcp_stream_stat_jitter_get(this.swigCPtr, this), true);
    }

    public pjmedia_rtcp_stream_stat() {
        // Allocates a new native struct and owns it, so delete or finalize will free it.
        this(pjsuaJNI.new_pjmedia_rtcp_stream_stat(), true);
    }
}

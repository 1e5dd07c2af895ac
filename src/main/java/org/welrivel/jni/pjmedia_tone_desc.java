/*
 * Keeps the address of a native tone-description struct and exposes its two frequencies, on and
 * off durations, and volume as Java short values, each read and written through pjsuaJNI. The
 * no-argument constructor allocates and owns the struct. delete frees it only when it is owned,
 * then zeroes the address. The two static helpers convert, element by element, between arrays of
 * wrappers and arrays of raw native addresses.
 */
package org.welrivel.jni;

/**
 * struct pjmedia_tone_desc
 */
public class pjmedia_tone_desc {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    protected pjmedia_tone_desc(long cPtr, boolean cMemoryOwn) {
        // With cMemoryOwn false, this wrapper only borrows the address and never frees it.
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(pjmedia_tone_desc obj) {
        return (long) (obj == null ? 0 : obj.swigCPtr);
    }

    protected void finalize() {
        this.delete();
    }

    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                // Ownership is dropped before the native free, so a second delete frees nothing.
                this.swigCMemOwn = false;
                pjsuaJNI.delete_pjmedia_tone_desc(this.swigCPtr);
            }

            // Zeroed in every case, so later calls pass address 0 rather than a freed address.
            this.swigCPtr = 0L;
        }
    }

    public void setFreq1(short value) {
        pjsuaJNI.pjmedia_tone_desc_freq1_set(this.swigCPtr, this, value);
    }

    public short getFreq1() {
        return pjsuaJNI.pjmedia_tone_desc_freq1_get(this.swigCPtr, this);
    }

    public void setFreq2(short value) {
        pjsuaJNI.pjmedia_tone_desc_freq2_set(this.swigCPtr, this, value);
    }

    public short getFreq2() {
        return pjsuaJNI.pjmedia_tone_desc_freq2_get(this.swigCPtr, this);
    }

    public void setOn_msec(short value) {
        pjsuaJNI.pjmedia_tone_desc_on_msec_set(this.swigCPtr, this, value);
    }

    public short getOn_msec() {
        return pjsuaJNI.pjmedia_tone_desc_on_msec_get(this.swigCPtr, this);
    }

    public void setOff_msec(short value) {
        pjsuaJNI.pjmedia_tone_desc_off_msec_set(this.swigCPtr, this, value);
    }

    public short getOff_msec() {
        return pjsuaJNI.pjmedia_tone_desc_off_msec_get(this.swigCPtr, this);
    }

    public void setVolume(short value) {
        pjsuaJNI.pjmedia_tone_desc_volume_set(this.swigCPtr, this, value);
    }

    public short getVolume() {
        return pjsuaJNI.pjmedia_tone_desc_volume_get(this.swigCPtr, this);
    }

    protected static long[] cArrayUnwrap(pjmedia_tone_desc[] arrayWrapper) {
        long[] cArray = new long[arrayWrapper.length];

        for(int i = 0; i < arrayWrapper.length; ++i) {
            // A null element becomes address 0 through getCPtr; a null array throws
            // NullPointerException at its length.
            cArray[i] = getCPtr(arrayWrapper[i]);
        }

        return cArray;
    }

    protected static pjmedia_tone_desc[] cArrayWrap(long[] cArray, boolean cMemoryOwn) {
        pjmedia_tone_desc[] arrayWrapper = new pjmedia_tone_desc[cArray.length];

        for(int i = 0; i < cArray.length; ++i) {
            // Every element gets the same ownership flag, so with true each wrapper frees its own
            // address on delete; address 0 still yields a wrapper, not null.
            arrayWrapper[i] = new pjmedia_tone_desc(cArray[i], cMemoryOwn);
        }

        return arrayWrapper;
    }

    public pjmedia_tone_desc() {
        // Allocates a new native struct and takes ownership of it.
        this(pjsuaJNI.new_pjmedia_tone_desc(), true);
    }
}

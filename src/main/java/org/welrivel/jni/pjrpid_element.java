/*
 * Wraps a native element struct that has a type, an id, an activity and a note, each read and
 * written through pjsuaJNI using this object's address. The public constructor allocates and owns
 * the struct. delete frees it only when it is owned, then zeroes the address so it cannot be freed
 * again.
 */
package org.welrivel.jni;

public class pjrpid_element {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    protected pjrpid_element(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(pjrpid_element obj) {
        return (long) (obj == null ? 0 : obj.swigCPtr);
    }

    protected void finalize() {
        this.delete();
    }

    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                pjsuaJNI.delete_pjrpid_element(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
    }

    public void setType(SWIGTYPE_p_pjrpid_element_type value) {
        pjsuaJNI.pjrpid_element_type_set(this.swigCPtr, this, SWIGTYPE_p_pjrpid_element_type.getCPtr(value));
    }

    public SWIGTYPE_p_pjrpid_element_type getType() {
        // The result is built with ownership true and without a null check, unlike getId and
        // getNote.
        return new SWIGTYPE_p_pjrpid_element_type(pjsuaJNI.pjrpid_element_type_get(this.swigCPtr, this), true);
    }

    public void setId(pj_str_t value) {
        // Both the string's address and its wrapper are passed; a null value gives address 0.
        pjsuaJNI.pjrpid_element_id_set(this.swigCPtr, this, pj_str_t.getCPtr(value), value);
    }

    public pj_str_t getId() {
        long cPtr = pjsuaJNI.pjrpid_element_id_get(this.swigCPtr, this);
        // Address 0 becomes null; otherwise the wrapper does not own the string it points to.
        return cPtr == 0L?null:new pj_str_t(cPtr, false);
    }

    public void setActivity(pjrpid_activity value) {
        // The enum crosses to native code as its swigValue integer, so a null activity throws
        // NullPointerException here.
        pjsuaJNI.pjrpid_element_activity_set(this.swigCPtr, this, value.swigValue());
    }

    public pjrpid_activity getActivity() {
        // swigToEnum turns the stored integer back into the matching pjrpid_activity constant.
        return pjrpid_activity.swigToEnum(pjsuaJNI.pjrpid_element_activity_get(this.swigCPtr, this));
    }

    public void setNote(pj_str_t value) {
        pjsuaJNI.pjrpid_element_note_set(this.swigCPtr, this, pj_str_t.getCPtr(value), value);
    }

    public pj_str_t getNote() {
        long cPtr = pjsuaJNI.pjrpid_element_note_get(this.swigCPtr, this);
        return cPtr == 0L?null:new pj_str_t(cPtr, false);
    }

    public pjrpid_element() {
        this(pjsuaJNI.new_pjrpid_element(), true);
    }
}

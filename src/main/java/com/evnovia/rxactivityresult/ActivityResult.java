/*
 * Holds the result code and optional Intent returned by a launched activity, with checks comparing
 * the code against the platform's RESULT_OK, RESULT_CANCELED and RESULT_FIRST_USER constants.
 */
package com.evnovia.rxactivityresult;

import android.app.Activity;
import android.content.Intent;

public class ActivityResult {

    private int resultCode;
    private Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    public boolean isOk() {
        return resultCode == Activity.RESULT_OK;
    }

    public boolean isCanceled() {
        return resultCode == Activity.RESULT_CANCELED;
    }

    public boolean isFirstUser() {
        return resultCode == Activity.RESULT_FIRST_USER;
    }

    @Override
    public int hashCode() {
        int result = resultCode;
        // A null Intent contributes 0, so two results with the same code and no data hash alike.
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof ActivityResult))
            return false;

        ActivityResult that = (ActivityResult)obj;
        // Results are equal when the codes match and either both Intents are null or data.equals
        // accepts the other's.
        return (resultCode == that.resultCode &&
                (data != null ? data.equals(that.data) : that.data == null));
    }

    @Override
    public String toString() {
        return "ActivityResult{" +
                "resultCode=" + resultCode +
                ", data=" + data +
                '}';
    }
}

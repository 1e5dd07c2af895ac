/*
 * Body for changing a request's state. The enum has only CANCELLED, so cancelling is the one
 * change this model can express.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * The new state of a request.
 */
public class RequestUpdateStateDTO {

    public enum StateEnum {
        @SerializedName("Cancelled") CANCELLED
    }

    @SerializedName("state")
    private StateEnum state = null;

    public RequestUpdateStateDTO state(StateEnum state) {
        this.state = state;
        return this;
    }
}

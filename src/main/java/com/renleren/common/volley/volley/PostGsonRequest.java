/*
 * Sends a POST whose body is JSON and parses the reply through the inherited GsonRequest response
 * handling.
 */
package com.renleren.common.volley.volley;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.renleren.common.utils.Log;

import java.util.Map;

public class PostGsonRequest<T> extends GsonRequest<T> {

    private final String body;

    public PostGsonRequest(String url, String body, Class<T> clazz, @Nullable Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, clazz, headers, listener, errorListener);
        this.body = body;
    }

    public PostGsonRequest(String url, Object bodyObject, Class<T> clazz,
                           @Nullable Map<String, String> headers, Response.Listener<T> listener,
                           Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, clazz, headers, listener, errorListener);
        // A String is sent as given, so prebuilt JSON is not quoted again; anything else is
        // serialized with the inherited gson, which is already set because superclass field
        // initializers run inside the super call.
        if (bodyObject instanceof String) {
            this.body = (String) bodyObject;
        } else {
            this.body = gson.toJson(bodyObject);
        }
        Log.i(this.body);

    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Encoded with the platform default charset each time Volley asks for the body.
        return body.getBytes();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}

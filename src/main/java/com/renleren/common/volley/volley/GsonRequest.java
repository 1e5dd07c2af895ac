/*
 * Builds Volley requests whose response body is decoded, gunzipped when marked so, and turned into
 * an object of the given class with Gson. The constructor adds a gzip Accept-Encoding header,
 * parseNetworkResponse yields either the parsed object with cache headers or a ParseError, and
 * deliverResponse hands a success to the listener. The static timestampFormat, if set, fixes the
 * date format of every Gson made after it is set.
 */
package com.renleren.common.volley.volley;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.renleren.common.utils.FileUtils;
import com.renleren.common.utils.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * GSON request.
 */

public class GsonRequest<T> extends Request<T> {
    private final Class<T> clazz;
    /**
     * Built once when the request is constructed, so a later change to timestampFormat does not
     * reach it.
     */
    protected final Gson gson = getGson();
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    /**
     * Null means Gson's default date handling.
     */
    public static String timestampFormat;

    public GsonRequest(String url, Class<T> clazz, @Nullable Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, clazz, headers, listener, errorListener);
    }

    public GsonRequest(int method, String url, Class<T> clazz, @Nullable Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
        // A caller's map is kept and written to, not copied, so the added header appears in it; an
        // existing Accept-Encoding value is left alone.
        if (headers == null) headers = new HashMap<>();
        if (!headers.containsKey("Accept-Encoding")) headers.put("Accept-Encoding", "gzip");
        this.headers = headers;
    }

    private static Gson getGson() {
        return timestampFormat == null ? new Gson() : (new GsonBuilder()).setDateFormat(timestampFormat).create();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers == null ? super.getHeaders() : headers;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String charset = HttpHeaderParser.parseCharset(response.headers);
        String content = null;
        try {
            // Only the exact value "gzip" takes the decompressing path; any other body is decoded
            // with the charset parsed from the headers.
            if ("gzip".equals(response.headers.get("Content-Encoding"))) {
                content = FileUtils.strFromInputStream(new GZIPInputStream(new ByteArrayInputStream(response.data)));
            } else {
                content = new String(response.data, charset);
            }


            return Response.success(convertJsonString(content, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException | JsonSyntaxException e) {
            Log.i("Error on URL: " + getUrl());
            // content is still null here if reading or decompressing failed.
            Log.i("Response: " + content);
            return Response.error(new ParseError(e));
        }
    }

    public static <T> T convertJsonString(String content, Class<T> clazz) {
        // A String target gets the raw body unparsed; other classes go through a new Gson from
        // getGson, since this static method cannot use a request's own field.
        if (clazz.equals(String.class)) {
            return (T) content;
        }

        return getGson().fromJson(content, (Class<T>) clazz);
    }
}

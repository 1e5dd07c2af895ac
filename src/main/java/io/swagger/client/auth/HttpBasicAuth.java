/*
 * An OkHttp interceptor that sends fixed HTTP Basic credentials with each request.
 */
package io.swagger.client.auth;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds an HTTP Basic Authorization header to requests that carry none.
 */
public class HttpBasicAuth implements Interceptor {

    private final String username;
    private final String password;

    public HttpBasicAuth(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A header set by the caller or by an earlier interceptor wins; Credentials.basic
        // Base64-encodes username:password.
        if (request.header("Authorization") == null) {
            request = request.newBuilder().addHeader("Authorization", Credentials.basic(username, password)).build();
        }
        return chain.proceed(request);
    }
}

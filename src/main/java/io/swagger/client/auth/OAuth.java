/*
 * An OkHttp interceptor that fetches an OAuth2 token when it is needed and adds it as a bearer
 * header. intercept reads the cached token without locking and falls back to requestAccessToken.
 * That method is synchronized and checks again, so concurrent requests share one fetch.
 */
package io.swagger.client.auth;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest.AuthenticationRequestBuilder;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest.TokenRequestBuilder;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;
import org.apache.oltu.oauth2.common.message.types.GrantType;

/**
 * Adds a bearer token to requests that carry no Authorization header. The token is asked from the
 * token endpoint of tokenRequestBuilder through client (which authenticates that call) when none
 * is held; a 401 answer drops it, so the next request asks a new one.
 */
public class OAuth implements Interceptor {

    private final OkHttpClient client;
    private final TokenRequestBuilder tokenRequestBuilder;
    private OAuthFlow flow;
    private AuthenticationRequestBuilder authenticationRequestBuilder;
    /**
     * volatile, so a token stored by one thread is seen by the lock-free read in intercept.
     */
    private volatile String accessToken;

    public OAuth(OkHttpClient client, TokenRequestBuilder requestBuilder) {
        this.client = client;
        this.tokenRequestBuilder = requestBuilder;
    }

    public OAuthFlow getFlow() {
        return flow;
    }

    public void setFlow(OAuthFlow flow) {
        this.flow = flow;
        // Locale.ROOT keeps the upper-casing independent of the device locale; a name with no
        // matching GrantType makes valueOf throw IllegalArgumentException.
        tokenRequestBuilder.setGrantType(GrantType.valueOf(flow.name().toUpperCase(Locale.ROOT)));
    }

    public AuthenticationRequestBuilder getAuthenticationRequestBuilder() {
        return authenticationRequestBuilder;
    }

    public void setAuthenticationRequestBuilder(AuthenticationRequestBuilder authenticationRequestBuilder) {
        this.authenticationRequestBuilder = authenticationRequestBuilder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Authorization") != null) {
            return chain.proceed(request);
        }
        String token = accessToken != null ? accessToken : requestAccessToken();
        Response response = chain.proceed(request.newBuilder().addHeader("Authorization", "Bearer " + token).build());
        // The refused response is returned as it is, with no retry; only the next request fetches
        // a fresh token.
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            accessToken = null;
        }
        return response;
    }

    private synchronized String requestAccessToken() throws IOException {
        // Another thread may have fetched the token while this one waited for the lock.
        if (accessToken != null) {
            return accessToken;
        }
        OAuthClientRequest tokenRequest;
        try {
            tokenRequest = tokenRequestBuilder.buildBodyMessage();
        } catch (OAuthSystemException e) {
            // Wrapped because intercept can throw only IOException, so the call then fails like a
            // network error.
            throw new IOException(e);
        }
        Request post = new Request.Builder().url(tokenRequest.getLocationUri())
                .post(RequestBody.create(tokenRequest.getBody(), MediaType.get("application/x-www-form-urlencoded")))
                .build();
        // The token call goes through client, not chain, and try-with-resources closes its
        // response; a body with no access_token fails with a NullPointerException.
        try (Response response = client.newCall(post).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Token request failed: HTTP " + response.code());
            }
            accessToken = JsonParser.parseString(response.body().string()).getAsJsonObject().get("access_token").getAsString();
        }
        return accessToken;
    }
}

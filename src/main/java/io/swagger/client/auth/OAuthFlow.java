/*
 * Lists the OAuth grant types; password is the only one defined.
 */
package io.swagger.client.auth;

/**
 * The OAuth 2 grant an OAuth interceptor asks its token with.
 */
public enum OAuthFlow {
    password
}

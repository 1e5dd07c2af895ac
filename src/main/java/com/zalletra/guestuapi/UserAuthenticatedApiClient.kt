/*
 * An ApiClient that adds the given OkHttp interceptors and keeps a bearer auth named userToken in
 * step with tokens from an optional observable. Each emitted token is trimmed and applied through
 * addUserAccessToken before the logger reports it.
 */
package com.zalletra.guestuapi

import io.reactivex.Observable
import io.swagger.client.ApiClient
import okhttp3.Interceptor

class UserAuthenticatedApiClient(apiHost: String, authTokenObservable: Observable<String>? = null, private val logger: (String) -> Unit, vararg interceptors: Interceptor) : ApiClient(apiHost) {
  init{
    interceptors.forEach { this.okBuilder.addInterceptor(it) }
    // Blank tokens are passed on as null
    authTokenObservable?.doOnNext{ token ->
        addUserAccessToken(token?.let{ it.trim().let { trimmed -> if(trimmed.isNotEmpty()) trimmed else null } })
      }
      ?.subscribe({
        logger("New AuthToken")
      },{
        logger("AuthToken Error")
      })
  }


  fun addUserAccessToken(token: String? = null) {
    val auth = apiAuthorizations["userToken"] as? BearerAuth
    if(auth != null){
      logger("CHANGING AUTH TOKEN! CHECK IF THEY REALLY DID CHANGE!")
      // Updating in place means a null token clears the stored bearer value.
      auth.token = token
    }else{
      // With no stored auth, a null token adds nothing, and a later non-null token creates it.
      if(token != null) {
        addAuthorization("userToken", BearerAuth(token))
      }
    }
  }
}

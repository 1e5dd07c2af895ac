/*
 * Adds a User-Agent header, built from fixed app details, to every request passing through an
 * OkHttp chain. The companion factory gathers those details from the Android package info, the
 * entity configuration stream and the build settings. It waits synchronously for a loaded entity,
 * so it blocks the calling thread.
 */
package com.zalletra.common

import android.content.Context
import com.renleren.common.extensions.ASCIIfyPattern
import com.renleren.common.extensions.CFDuration
import com.renleren.common.extensions.mapNotNull
import com.zalletra.app.AppObservables
import com.zalletra.app.EntityConfig
import com.zalletra.app.SingleErrorMapperA
import com.zalletra.app.TimeoutMessageMapperA
import java.io.IOException
import java.text.Normalizer
import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp Interceptor that adds a "User-Agent" header with the app and entity details.
 */
class UserAgentInterceptorRequest(
      private val operativeSystem: String,
      private val packageName: String, private val appBuild: String, private val entity: String,
      private val gpID: String
) : Interceptor {

   @Throws(IOException::class)
   override fun intercept(chain: Interceptor.Chain): Response =
         chain.proceed(chain.request().newBuilder()
               .addHeader("User-Agent", userAgentString())
               .build())

   /**
    * Fields are separated by semicolons, with the build in angle brackets, e.g. Android;
    * com.x.app; <42>; 7:Name; abc.
    */
   fun userAgentString() =
         "$operativeSystem; $packageName; <${appBuild}>; $entity; $gpID"

   companion object {

      fun fromContext(context: Context): UserAgentInterceptorRequest {
         val info = context.packageManager.getPackageInfo(context.packageName, 0)
         // The numeric versionCode, not versionName, fills the build field.
         val build = info.versionCode.toString()

         // The wait limit comes from this duration's longValue and asTimeUnit.
         val duration = CFDuration(1, 13)
         // Takes the first Loaded status. A timeout is mapped through SingleErrorMapperA, and any
         // remaining error becomes an empty Maybe, so blockingGet gives null instead of throwing.
         // The English name is NFD-normalized, and characters matching ASCIIfyPattern are removed,
         // giving id:name.
         val entityText =
               EntityConfig.status
                     .mapNotNull { it as? EntityConfig.Status.Loaded }
                     .firstOrError()
                     .timeout(duration.longValue, duration.asTimeUnit)
                     .onErrorResumeNext(
                           SingleErrorMapperA<EntityConfig.Status.Loaded, Throwable>(TimeoutMessageMapperA(EntityConfig.TAG, "blockingGet"))
                     )
                     .toMaybe()
                     .onErrorComplete()
                     .blockingGet()
                     ?.entity
                     ?.run {
                        "$id:${Normalizer.normalize(nameEn, Normalizer.Form.NFD).replace(ASCIIfyPattern, "")}"
                     }

         // A missing entity becomes an empty field, and the GP id is sent only when the build is
         // GP.
         return UserAgentInterceptorRequest(
               "Android",
               context.packageName,
               build,
               entityText ?: "",
               if (AppObservables.build.isGP) AppObservables.gpId else ""
         )
      }
   }
}

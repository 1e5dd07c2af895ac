/*
 * Retrofit body converter that drops a response's leading characters through the first opening
 * parenthesis, then decodes the following JSON with the given Gson type adapter.
 */
package com.zalletra.checkinnonius

import com.google.gson.Gson
import com.google.gson.TypeAdapter

import okhttp3.ResponseBody

import retrofit2.Converter

class GsonPResponseBodyConverter<T>(
      val gson: Gson,
      val adapter: TypeAdapter<T>
) : Converter<ResponseBody, T> {
      override fun convert(value: ResponseBody): T {

            // Nonius answers with JSONP: skip everything up to the opening parenthesis
            value.charStream().use { reader ->
                  do {
                        val r = reader.read()
                  } while (r != '('.toInt() && r != -1)

                  val jsonReader = gson.newJsonReader(reader)
                  // Only one JSON value is read, so the closing parenthesis after it is never
                  // consumed; use then closes the stream.
                  return adapter.read(jsonReader)
            }
      }
}

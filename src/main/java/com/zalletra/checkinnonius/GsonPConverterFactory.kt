/*
 * Builds one Gson per factory and gives Retrofit, for each response type, a converter that uses
 * that type's Gson adapter.
 */
package com.zalletra.checkinnonius

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Converts response bodies with a [Gson] that maps lower_case_with_underscores field names.
 */
class GsonPConverterFactory : Converter.Factory() {
    val gson: Gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()

    /**
     * Never returns null, so Retrofit uses this factory for every response type instead of trying
     * later factories.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        val adapter = gson.getAdapter(TypeToken.get(type))

        return GsonPResponseBodyConverter(gson, adapter)
    }
}

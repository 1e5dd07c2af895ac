/*
 * Holds one Retrofit builder and one OkHttp builder for a host and builds service instances from
 * them. Authorizations must be added before createService, because each service keeps the client
 * built at that call.
 */
package io.swagger.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.threeten.bp.OffsetDateTime;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of io.swagger.client.api for one host: Gson (dates as ISO-8601
 * OffsetDateTime), RxJava2 call adapters, and the auth interceptors added by name. Each service
 * gets a client built from okBuilder as it stands when createService is called.
 */
public class ApiClient {

    /**
     * Keyed by name; the LinkedHashMap keeps insertion order for getApiAuthorizations.
     */
    private final Map<String, Interceptor> apiAuthorizations = new LinkedHashMap<>();
    private final OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
    private final Retrofit.Builder adapterBuilder;

    public ApiClient(String baseUrl) {
        // nullSafe lets JSON nulls and null fields pass as null; a malformed date string makes
        // parse throw.
        Gson gson = new GsonBuilder().registerTypeAdapter(OffsetDateTime.class, new TypeAdapter<OffsetDateTime>() {
            @Override
            public void write(JsonWriter out, OffsetDateTime date) throws IOException {
                out.value(date.toString());
            }

            @Override
            public OffsetDateTime read(JsonReader in) throws IOException {
                return OffsetDateTime.parse(in.nextString());
            }
        }.nullSafe()).create();
        // Retrofit resolves the relative paths of the api interfaces against a base URL ending in "/"
        adapterBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    public <S> S createService(Class<S> serviceClass) {
        // client() replaces the builder's client at every call, so each service gets a fresh
        // OkHttpClient with the interceptors present at that moment.
        return adapterBuilder.client(okBuilder.build()).build().create(serviceClass);
    }

    public void addAuthorization(String authName, Interceptor authorization) {
        // Adding a name a second time replaces the map entry but leaves both interceptors in
        // okBuilder.
        apiAuthorizations.put(authName, authorization);
        okBuilder.addInterceptor(authorization);
    }

    public Map<String, Interceptor> getApiAuthorizations() {
        return apiAuthorizations;
    }

    public OkHttpClient.Builder getOkBuilder() {
        // This is the live builder: changes made through it reach only services created
        // afterwards.
        return okBuilder;
    }
}

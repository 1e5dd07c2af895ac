/*
 * Builds request URLs for a JSON protocol endpoint and hands them to a shared ApiClient, which
 * returns bolts Tasks. setup (or setUrl then setAppId) must run before any request: setUrl stores
 * the host and the endpoint URL, and setAppId caches the identification suffix. get and post
 * append that suffix to the command, get2 and post2 only wrap the command, and get3, post3 and
 * load pass the URL through unchanged.
 */
package pt.beware.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.Task;

import com.renleren.common.ApiClient;
import com.renleren.common.utils.Log;

import java.util.Objects;
import java.util.regex.Pattern;

public class BewareApi {
    protected final String TAG = getClass().getSimpleName();

    private static final String CUSTOMER_ID = "YOUR_CUSTOMER_ID";
    private static final String ENDPOINT = "/handlers/JsonProtocolHandler.ashx";

    private String mUrl;
    private String mHost;
    private int    mAppId;
    private String mAppIdParameters;

    private final ApiClient api;

    public BewareApi(ApiClient api) {
        this.api = api;
    }

    public void setup(String url, int appId) {
        setUrl(url);
        setAppId(appId);
        Log.put(TAG, "Server", mUrl);
    }

    public int getAppId() {
        return mAppId;
    }

    public void setAppId(int id) {
        mAppId = id;
        // Cached so that every getUrlWithIds call without an explicit appId reuses the same
        // suffix.
        mAppIdParameters = getIdentificationParameters(id);
    }

    @NonNull
    private String getIdentificationParameters(int appId) {
        // For example, appId 7 gives "applicationId=7;customerId=", then the constant, then a
        // closing semicolon.
        return "applicationId=" + appId + ";customerId=" + CUSTOMER_ID + ";";
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        // mHost keeps the bare value and mUrl appends the endpoint path, so the two differ only by
        // ENDPOINT.
        mHost = url;
        mUrl = url + ENDPOINT;
    }

    public String getHost() {
        return mHost;
    }

    public String getUrlWithIds(@NonNull String command) {
        return getUrlWithIds(command, null);
    }
    private String getUrlWithIds(@NonNull String command, @Nullable Integer appId) {
        // A non-null appId replaces the cached parameters for this URL only; the command and the
        // parameters are joined by a semicolon.
        return getUrl(command + ";" + ((appId != null) ? getIdentificationParameters(appId) : mAppIdParameters));
    }

    private String getUrl(@NonNull String command) {
        Objects.requireNonNull(mUrl);
        Objects.requireNonNull(command);
        // %5B is the URL-encoded '[' that opens the Request value.
        String parameter = "?Request=%5B" + command;
        // Only spaces are encoded, each as %20, across the whole URL including the host; other
        // characters pass unchanged.
        return spacePattern.matcher(mUrl + parameter).replaceAll("%20");
    }


    private static final Pattern spacePattern = Pattern.compile(" ");


    public <T> Task<T> get(String s, Class<T> type) {
        return api.get(getUrlWithIds(s), type);
    }

    public <T> Task<T> get2(String s, Class<T> type) {
        return api.get(getUrl(s), type);
    }

    public <T> Task<T> get3(String url, Class<T> type) {
        return api.get(url, type);
    }

    public <T> Task<T> get4(String command, @Nullable Integer appId, Class<T> generatedType) {
        return get4(command, appId, generatedType, true);
    }

    /**
     * cancelCurrent goes straight to ApiClient; the shorter overload always passes true.
     */
    public <T> Task<T> get4(String command, @Nullable Integer appId, Class<T> generatedType, boolean cancelCurrent) {
        return api.get(getUrlWithIds(command, appId), generatedType, cancelCurrent);
    }


    public <T> Task<T> post(String s, Object object, Class<T> type) {
        return api.post(getUrlWithIds(s), object, type);
    }

    public <T> Task<T> post2(String s, Object object, Class<T> type) {
        return api.post(getUrl(s), object, type);
    }

    public <T> Task<T> post3(String url, Object object, Class<T> type) {
        return api.post(url, object, type);
    }


    public <T> Task<T> load(String url, Class<T> type) {
        return api.load(url, type);
    }

}

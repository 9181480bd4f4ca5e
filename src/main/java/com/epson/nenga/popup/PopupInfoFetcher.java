/*
 * Builds the popup-information GET URL from RequestQueryData and the backend base URL, then queues
 * a PopupInfoRequest. It turns the Volley result into one of two Kotlin callbacks: the response
 * string on success, or a FetchError on failure. The base URL comes from a preference override
 * when that value starts with "http", and otherwise from a string resource. The API key is read
 * from resources and handed to PopupInfoRequest through getApiKey.
 */
package com.epson.nenga.popup;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.res2.StringRes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

/**
 * ポップアップ情報の取得をするクラス。
 */
public final class PopupInfoFetcher {
    /**
     * This default-preferences key can override the backend base URL.
     */
    private final String serverUrlKey = "BackendServerUrlKey";
    private final String notSetValue = "NotSet";
    private final String developValue = "Develop";
    private final String qaValue = "QA";
    private final String stagingValue = "Staging";
    
    public static final Companion companion = new Companion(null);

    public enum FetchError {
        InvalidResponse,
        ServerError,
        InvalidAccessToken,
        NoNetworkConnection
    }

    private String getApiKeyResource(Context context) {
        String apiKey = context.getResources().getString(StringRes.popup_api_key);
        return apiKey;
    }

    // ポップアップ取得成功時の処理
    private static final void notifySuccess(Function1 function, String response) {
        function.invoke(response.toString());
    }

    // ポップアップ取得失敗時の処理
    private static final void notifyFailure(Function1 onFailed, VolleyError error) {
        new StringBuilder("getPopupInfo: onErrorResponse: ").append(error);
        // An HTTP status maps by range: 400-499 to InvalidAccessToken, 500-599 to ServerError, and
        // any other code to InvalidResponse. For example, 403 gives InvalidAccessToken and 302
        // gives InvalidResponse. A null error, or one without a network response, counts as
        // NoNetworkConnection.
        if (error != null) {
            NetworkResponse response = error.networkResponse;
            if (response != null) {
                int status = response.statusCode;
                FetchError errorCode = (400 <= status && status < 500) ? FetchError.InvalidAccessToken
                        : (500 <= status && status < 600) ? FetchError.ServerError
                        : FetchError.InvalidResponse;
                onFailed.invoke(errorCode);
                return;
            }
        }
        onFailed.invoke(FetchError.NoNetworkConnection);
    }

    private String getBackendServerUrl(Context context) {
        // 設定値にURLがあればそれを使い、なければリソースの値を使う
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String setting = prefs.getString(serverUrlKey, notSetValue);
        // The "NotSet" default does not start with "http", so an unset preference falls back to
        // the resource URL.
        String url = setting != null && setting.startsWith("http")
                ? setting : context.getResources().getString(StringRes.popup_server_url);
        return url;
    }

    // URLを作成して返す
    private String buildQueryUrl(String baseUrl, RequestQueryData query) {
        // LinkedHashMap keeps insertion order, so the parameters always appear in this order in
        // the query string.
        Map paramMap = new LinkedHashMap();
        paramMap.put("application_id", query.appId);
        paramMap.put("application_ver", query.appVersion);
        paramMap.put("language", query.language);
        paramMap.put("language_tag", query.languageTag);
        paramMap.put("destination", query.country);
        paramMap.put("client_os", query.osName);
        paramMap.put("client_os_ver", query.osVersion);
        paramMap.put("device_id", query.deviceId);
        paramMap.put("device_firm_ver", query.deviceFirmVersion);
        paramMap.put("boot_type", query.bootType);
        
        // The prefix joins the base URL and the query, for example
        // base/1.0/informations?application_id=ColorioNenga&application_ver=... Values are
        // URI-encoded but keys are not.
        StringJoiner urlBuilder = new StringJoiner("&", baseUrl + "?", "");
        
        for (Map.Entry paramMap2 : (Set<Map.Entry>) paramMap.entrySet()) {
            urlBuilder.add((String) paramMap2.getKey() + "=" + Uri.encode((String) paramMap2.getValue()));
        }
        
        String urlPrefix = urlBuilder.toString();
        return urlPrefix;
    }

    public final void fetchPopupInfo(RequestQueryData queryData, Context context,
                                     Function1 onSuccess, Function1 onError) {
        // The path /1.0/informations is appended to the base URL before the query is added.
        String url = buildQueryUrl(getBackendServerUrl(context) + "/1.0/informations", queryData);
        Response.Listener success = response -> notifySuccess(onSuccess, (String) response);
        Response.ErrorListener failure = error -> notifyFailure(onError, error);
        PopupInfoRequest request = new PopupInfoRequest(url, success, failure, this, context);
        // The request runs asynchronously, and the callbacks fire later, after this method
        // returns.
        RequestManager.Companion.getInstance(context).addRequest(request);
    }

    public PopupInfoFetcher() {}

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    public static String getApiKey(PopupInfoFetcher fetcher, Context context) {
        return fetcher.getApiKeyResource(context);
    }
}

package com.melriza.yulingjj.Common.Net;

import com.melriza.yulingjj.Common.Base.BaseApp;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the requests to the fund's gateway: the URL the caller names and the common parameters
 * that identify the app, the device and the logged-in user. Callers add their business
 * parameters and send the request themselves.
 */
public class NetApi {
    /**
     * Setting (a system property) that replaces the scheme and host of every gateway URL, e.g.
     * "http://127.0.0.1:8765"; unset, the URLs stay as the callers give them.
     */
    public static final String GATEWAY_PROPERTY = "yulingjj.gateway";

    public RequestParams getGgParams(String buzType, String url) {
        BaseApp app = BaseApp.getInstance();
        // Before login both values are "", and they go to the gateway that way.
        return getLoginGgParams(app.getUserId_2(), app.getUserType(), buzType, url);
    }

    /** The same as getGgParams, for the login, where the user is not yet in the session. */
    public RequestParams getLoginGgParams(String loginId, String userIdType, String buzType, String url) {
        // Every request built here passes through gatewayUrl, so the override applies to all of
        // them.
        RequestParams params = new RequestParams(gatewayUrl(url));
        for (Map.Entry<String, String> e : commonParams(loginId, userIdType, buzType).entrySet()) {
            params.addBodyParameter(e.getKey(), e.getValue());
        }
        return params;
    }

    /**
     * Sends the parameters and waits for the reply: call it off the main thread. Returns null
     * when the request fails or the reply is not JSON.
     */
    public JSONObject getZdyRequest(Map<String, String> map, String buzType, String url) {
        RequestParams params = getGgParams(buzType, url);
        for (Map.Entry<String, String> e : map.entrySet()) {
            params.addBodyParameter(e.getKey(), e.getValue());
        }
        try {
            // postSync blocks the calling thread. Throwable covers network errors, a null body and
            // text that is not JSON, and all of them give null.
            return new JSONObject(x.http().postSync(params, String.class));
        } catch (Throwable e) {
            return null;
        }
    }

    public static Map<String, String> commonParams(String userId, String userIdType, String buzType) {
        BaseApp app = BaseApp.getInstance();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("centerId", app.getCenterId());
        params.put("userId", userId);
        params.put("usertype", userIdType);
        params.put("deviceType", app.getDeviceType());
        params.put("deviceToken", app.getDeviceToken());
        params.put("currenVersion", app.getCurrenVersion());
        params.put("buzType", buzType);
        params.put("devtoken", app.getDevtoken());
        params.put("channel", app.getChannel());
        params.put("appid", app.getAppId());
        // The session token, or "" before login or after clearSession.
        params.put("appToken", app.getAppToken());
        return params;
    }

    public static String gatewayUrl(String url) {
        String gateway = System.getProperty(GATEWAY_PROPERTY);
        if (gateway == null || gateway.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return gateway + (path < 0 ? "" : url.substring(path));
    }
}

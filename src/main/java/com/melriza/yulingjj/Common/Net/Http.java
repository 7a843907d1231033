/*
 * Sends a GET request through the shared xUtils HTTP manager and reports results to the given
 * callback.
 */
package com.melriza.yulingjj.Common.Net;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Http {

	public static <T> void get(RequestParams params, Callback.CommonCallback<T> callback) {
		x.http().get(params, callback);
	}
}

/*
 * Default xUtils request callback: it logs successful results and errors. On error it also shows a
 * short toast when the exception text names a connection failure or a socket timeout; cancel and
 * finish do nothing.
 */
package com.melriza.yulingjj.Common.Net;

import com.melriza.yulingjj.Common.Util.LogUtil;
import com.melriza.yulingjj.Common.Util.ToastUtils;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Callback
 */
public class NetCommonCallBack<T> implements Callback.CommonCallback<T> {
    @Override
    public void onSuccess(T t) {
        LogUtil.json("BackCallback",t.toString());
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtil.json("callBack","onError:"+ex.toString());
        // Matching is done on a substring of the exception's toString text, so any other exception
        // gets only the log line.
        if (ex.toString().indexOf("ConnectException")> -1){
            ToastUtils.showShort(x.app(),"请检查网络设置!");
        }else if (ex.toString().indexOf("SocketTimeoutException") > -1){
            ToastUtils.showShort(x.app(),"请求服务器超时!");
        }

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}

package com.melriza.yulingjj.Common.Util;

import android.app.Activity;
import android.content.Context;

import com.melriza.yulingjj.Activity.setting.VersionInfoActivity;
import com.melriza.yulingjj.Common.Base.BaseApp;
import com.melriza.yulingjj.Common.Net.NetApi;
import com.melriza.yulingjj.Common.Net.NetCommonCallBack;
import com.melriza.yulingjj.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Asks the gateway for the newest app version and tells the user when there is a newer one.
 * Nothing is downloaded. Started from the version screen (VersionInfoActivity) it also reports
 * "up to date" and failures; started elsewhere (the main screen on start) it is silent unless a
 * newer version exists.
 */
public class UpdateManager {

    public static final String BUZ_TYPE = "1001";
    public static final String URL = "https://gateway.example/miapp/app00077500.A0001/gateway";

    private final Context mContext;
    /** True unless the user asked for the check on the version screen. */
    private final boolean silent;

    public UpdateManager(Context context) {
        mContext = context;
        silent = !(context instanceof VersionInfoActivity);
    }

    public void checkUpate() {
        RequestParams params = new NetApi().getGgParams(BUZ_TYPE, URL);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                handleReply(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The network hints of NetCommonCallBack only when the user asked.
                if (!silent) {
                    super.onError(ex, isOnCallback);
                }
            }
        });
    }

    private void handleReply(String result) {
        String recode = "";
        String version = "";
        String msg = "";
        try {
            JSONObject json = new JSONObject(result);
            recode = json.optString("recode");
            version = json.optString("version");
            msg = json.optString("msg");
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        if (!"000000".equals(recode) || version.length() == 0) {
            if (!silent) {
                ToastUtils.showShort(mContext, msg.length() > 0 ? msg
                        : mContext.getString(R.string.util_update_failed));
            }
            return;
        }
        if (compareVersion(version, BaseApp.getInstance().getCurrenVersion()) > 0) {
            showNewVersion(version, msg);
        } else if (!silent) {
            ToastUtils.showShort(mContext, mContext.getString(R.string.util_update_latest));
        }
    }

    private void showNewVersion(String version, String msg) {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        final MyDialog1 dialog = new MyDialog1(mContext);
        dialog.setTitle(mContext.getString(R.string.util_update_title));
        String text = mContext.getString(R.string.util_update_new_version, version);
        dialog.setMessage(msg.length() > 0 ? text + "\n" + msg : text);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setYesOnclickListener(mContext.getString(R.string.util_update_ok),
                new MyDialog1.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" > "1.9"); non-digits are ignored.
     * Returns a positive number when a is newer than b.
     */
    static int compareVersion(String a, String b) {
        String[] pa = (a == null ? "" : a.trim()).split("\\.");
        String[] pb = (b == null ? "" : b.trim()).split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long va = i < pa.length ? number(pa[i]) : 0;
            long vb = i < pb.length ? number(pb[i]) : 0;
            if (va != vb) {
                return va > vb ? 1 : -1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("\\D", "");
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}

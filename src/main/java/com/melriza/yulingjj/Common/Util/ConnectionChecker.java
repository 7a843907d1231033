/*
 * Reports whether the device has an available active network, using ConnectivityManager. Check()
 * toasts the reason on failure and warns about slow mobile subtypes; checkBD() reaches the same
 * result without toasts. Both return true only for an available Wi-Fi or mobile connection, so any
 * other connection type gives false.
 */
package com.melriza.yulingjj.Common.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

/**
 * 检查网络状态
 */
public class ConnectionChecker {


	/**
	 * Used for the system service lookup and for toasts; it must be non-null.
	 */
	Context context;

	public ConnectionChecker(Context context){
		this.context=context;
	}

	/**
	 * 检测当的网络（WLAN、3G/2G）状态
	 * @return true 表示网络可用  false 表示网络不可用
	 */
	public boolean Check() {
		boolean status = false;

		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and a missing active network both give false, with nearly the same
		// message.
		if(connMgr ==null) {
			showToast("当前网络未设置,请检查网络");
		} else {
			NetworkInfo info = connMgr.getActiveNetworkInfo();
			if(info == null) {
				showToast("当前网络未设置，请检查网络");
			} else {
				boolean networkAvailable = info.isAvailable();
				if (!networkAvailable){
					showToast("网络信号丢失,请稍候重试");
				}else if(networkAvailable && info.getType() == ConnectivityManager.TYPE_WIFI) {
					status = true;
				} else if(networkAvailable && info.getType() == ConnectivityManager.TYPE_MOBILE) {
					int subType = info.getSubtype();
					// EDGE, CDMA, GPRS or unknown subtypes still count as connected; they only add
					// a weak-signal toast.
					if(subType == TelephonyManager.NETWORK_TYPE_EDGE
							|| subType == TelephonyManager.NETWORK_TYPE_CDMA
							|| subType == TelephonyManager.NETWORK_TYPE_GPRS
							|| subType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
						showToast("当前网络信号不好，可能会影响您的用户体验");
						status = true;
					}else{
						status = true;
					}
				}
			}
		}
		return status;
	}
	/**
	 * 弹出提示信息
	 * @param str
	 */
	void showToast(String str) {
		Toast.makeText(context,str,Toast.LENGTH_SHORT).show();
	}

	/**
	 * 检测网络是否可用，不弹出提示
	 * @return
	 */
	public boolean checkBD() {
		// Same decision as Check() with no toasts; the slow-subtype branch sets the same true
		// result as the other mobile branch.
		boolean status = false;

		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connMgr !=null) {
			NetworkInfo info = connMgr.getActiveNetworkInfo();
			if(info != null) {
				boolean networkAvailable = info.isAvailable();
				if (networkAvailable){
					if(networkAvailable && info.getType() == ConnectivityManager.TYPE_WIFI) {
						status = true;
					} else if(networkAvailable && info.getType() == ConnectivityManager.TYPE_MOBILE) {
						int subType = info.getSubtype();
						if(subType == TelephonyManager.NETWORK_TYPE_EDGE
								|| subType == TelephonyManager.NETWORK_TYPE_CDMA
								|| subType == TelephonyManager.NETWORK_TYPE_GPRS
								|| subType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
							status = true;
						}else{
							status = true;
						}
					}
				}

			}
		}
		return status;
	}
	}

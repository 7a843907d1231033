/*
 * Starts MqttService when the device finishes booting. The static startMqttService lets other code
 * start the same service.
 */
package com.quanovik.yulingjj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MqttBootReceiver extends BroadcastReceiver{

	/**
	 * The action is compared with this string so that the receiver ignores other broadcasts.
	 */
	static final String action_boot = "android.intent.action.BOOT_COMPLETED";
	static final String TAG = "MqttBootReceiver";
	@Override
	public void onReceive(Context acontext, Intent intent) {
		//启动mqttservice
		if (intent.getAction().equals(action_boot)){
			startMqttService(acontext);
		}
	}
	/**
	 * Uses an explicit Intent for MqttService and calls startService on it.
	 */
	public static void startMqttService(Context context){
		Intent ootStartIntent=new Intent(context,MqttService.class);
        context.startService(ootStartIntent);
	}
}

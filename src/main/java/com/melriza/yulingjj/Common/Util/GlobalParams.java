package com.melriza.yulingjj.Common.Util;

/**
 * Marker for the classes of the online-service chat (ZxkfActivity, UploadUtils, MqttService).
 * No shared constant is read by them, so it declares none.
 */
public interface GlobalParams {
}

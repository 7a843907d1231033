package com.melriza.yulingjj.Activity.online;

/**
 * Marker interface shared by the appointment screens and XmppTool. None of its implementers
 * reads a constant from it, so it declares none.
 */
public interface Constant {
}

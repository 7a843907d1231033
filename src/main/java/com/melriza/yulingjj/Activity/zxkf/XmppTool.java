/*
 * Keeps one shared Smack XMPPConnection in a static field, opened lazily by getConnection against
 * the host set with setIp, or a fixed default host when none is set, on port 5222. If opening
 * fails, the field is reset to null, so getConnection returns null and the next call tries again.
 * Call closeConnection only after a non-null connection exists; it disconnects the connection and
 * clears the field so that a later getConnection opens a new one.
 */
package com.melriza.yulingjj.Activity.zxkf;

import android.util.Log;

import com.melriza.yulingjj.Activity.online.Constant;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * xmpp连接工具类：
 * 
 * 获取conn连接：getConnection，为一个单例模式
 *        
 * 关闭conn连接：closeConnection
 */
public class XmppTool implements Constant{
  private static XMPPConnection con = null;
  /**
   * An empty string makes openConnection fall back to the default host.
   */
  static String ip = "";
  public static String getIp() {
		return ip;
	}
  public static void setIp(String ip) {
		XmppTool.ip = ip;
	}
  
  private static void openConnection() {
    try {
    	Log.i("ip", "ip === "+getIp());
        ConnectionConfiguration connConfig = new ConnectionConfiguration(
        	getIp().length() > 0 ? getIp() : "10.11.20.75", 5222);
        //关闭SASL认证 
        connConfig.setSASLAuthenticationEnabled(false);
        connConfig.setDebuggerEnabled(true);
        //设置开启断线重连
        connConfig.setReconnectionAllowed(true);
        //设置ssl校验模式
        connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        //设置一上线就上报看到自己状态
        connConfig.setSendPresence(true);
        //登录时不加载好友列表
        connConfig.setRosterLoadedAtLogin(false);
        con = new XMPPConnection(connConfig);
        //建立连接
        con.connect();
    } catch (XMPPException xe) {
    	xe.printStackTrace();
    	// Resetting to null stops a half-built connection from being returned.
    	con = null;
	} catch (Exception e) {
		con = null;
    }
  }
  public static XMPPConnection getConnection() {
    if ((con == null)) {
      openConnection();
    }
    return con;
  }

  public static void closeConnection() {
    con.disconnect();
    con = null;
  }
}

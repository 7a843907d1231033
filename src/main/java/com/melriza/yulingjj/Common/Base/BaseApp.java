/*
 * Holds the one Application object of the process. onCreate stores it in a static field, so any
 * class can reach it through getInstance, and it starts xUtils and opens the "baseapp"
 * preferences. Login code fills the session fields through the setters, and clearSession empties
 * them. These fields live only in memory, while the remembered account in getMoren/setMoren is
 * written to preferences and survives a restart. NetApi.commonParams reads the identity getters
 * (center, device, version, token) for every gateway request, and getPublicField turns that same
 * map into a query string.
 */
package com.melriza.yulingjj.Common.Base;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.melriza.yulingjj.Common.Net.NetApi;
import com.melriza.yulingjj.Common.Util.AesUtil;

import org.xutils.x;

import java.net.URLEncoder;
import java.util.Map;

/**
 * The application: initialises xUtils and holds the logged-in user's session for every screen.
 * String getters give "" when unset; the position gives null until a location fix arrives.
 */
public class BaseApp extends Application {
    /** The login screen has no MQTT receiver to unregister, so this stays false. */
    public static boolean OPEN_MQTT_CONNECT = false;
    /**
     * Assigned in onCreate, so getInstance returns null to any code that runs before the
     * Application has been created.
     */
    private static BaseApp _instance;

    /**
     * AesUtil keeps no instance fields and builds a new Cipher on each call, so this one object
     * can serve every caller.
     */
    public AesUtil aes = new AesUtil();

    private String userId = "";
    private String userIdType = "";
    private String surplusAccount = "";
    private String certinum = "";
    private String certinumType = "";
    private String userName = "";
    private String phone = "";
    private String userlevel = "";
    private String dwzh = "";
    private String dwmc = "";
    private String sex = "";
    private String custid = "";
    private String glyh = "";
    private String glyhkh = "";
    private String coreUserid = "";
    private String token = "";
    private String bizNo = "";
    private String slname = "";
    private String slzjhm = "";
    private String authflg = "";
    private String loancontrnum = "";
    private String devtoken = "";
    /**
     * Unlike the string fields, these two start as null and stay null until a setter runs, so
     * readers must check for null.
     */
    private String positionX;
    private String positionY;
    private boolean isLogined;
    private boolean zxzxIsLogined;
    /**
     * Stays null until onCreate, so getMoren or setMoren called before then throws
     * NullPointerException.
     */
    private SharedPreferences preferences;

    public static BaseApp getInstance() {
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
        // Must run before any x.http() call, such as NetApi.getZdyRequest, because xUtils needs
        // the context it is given here.
        x.Ext.init(this);
        preferences = getSharedPreferences("baseapp", MODE_PRIVATE);
    }

    /** True when nobody is logged in. */
    public boolean isLoggedOut() {
        // TextUtils.isEmpty treats null and "" alike, so setUserId(null) also counts as logged
        // out.
        return TextUtils.isEmpty(userId);
    }

    /** Ends the session, as an expired login does. */
    public void clearSession() {
        // The chained assignments clear only the identity and profile fields. bizNo, slname,
        // slzjhm, authflg, loancontrnum, the position and both login flags keep their values.
        userId = userIdType = surplusAccount = certinum = certinumType = userName = phone = "";
        userlevel = dwzh = dwmc = sex = custid = glyh = glyhkh = coreUserid = token = "";
    }

    /** The gateway's common parameters as a query string for pages opened in a WebView. */
    public String getPublicField(String buzType) {
        StringBuilder sb = new StringBuilder();
        // UTF-8 is always supported, so the catch does not run in practice; if it did, the pairs
        // already appended would be returned as they are.
        try {
            for (Map.Entry<String, String> e : NetApi.commonParams(userId, userIdType, buzType).entrySet()) {
                // The first pair gets "?" and each later one "&", in the insertion order of
                // commonParams, giving "?centerId=…&userId=…&usertype=…". Only the values are
                // URL-encoded, so a space in a value becomes "+".
                sb.append(sb.length() == 0 ? "?" : "&").append(e.getKey()).append("=")
                        .append(URLEncoder.encode(e.getValue(), "utf-8"));
            }
        } catch (java.io.UnsupportedEncodingException ignored) {
        }
        return sb.toString();
    }

    public String getCurrenVersion() {
        try {
            // versionName comes from the app's manifest; looking up the app's own package does not
            // fail, but that case still falls back to "".
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getCenterId() {
        // Fixed value that commonParams sends as "centerId"; getAppId and getChannel below
        // likewise feed "appid" and "channel".
        return "00077500";
    }

    public String getAppId() {
        return "app00077500";
    }

    public String getAppkey() {
        return "";
    }

    public String getChannel() {
        return "40";
    }

    public String getDeviceType() {
        return "android";
    }

    public String getDeviceToken() {
        // ANDROID_ID can be null on some devices, so null is mapped to "" and commonParams always
        // puts a string.
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * No setter for devtoken exists in this class, so it keeps its initial value.
     */
    public String getDevtoken() {
        return devtoken;
    }

    public String getCookieKey() {
        return "";
    }

    public String getClientIp() {
        return "";
    }

    /**
     * Sent as "appToken" in every request; it is filled by set__Token after login and emptied by
     * clearSession.
     */
    public String getAppToken() {
        return token;
    }

    public void set__Token(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * NetApi.getGgParams sends this as "userId", together with getUserType as "usertype".
     */
    public String getUserId_2() {
        return userId;
    }

    public void setUserIdType(String userIdType) {
        this.userIdType = userIdType;
    }

    public String getUserType() {
        return userIdType;
    }

    public String getSurplusAccount() {
        return surplusAccount;
    }

    public void setSurplusAccount(String surplusAccount) {
        this.surplusAccount = surplusAccount;
    }

    public String getCertinum() {
        return certinum;
    }

    public void setCertinum(String certinum) {
        this.certinum = certinum;
    }

    public String getCertinumType() {
        return certinumType;
    }

    public void setCertinumType(String certinumType) {
        this.certinumType = certinumType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(String userlevel) {
        this.userlevel = userlevel;
    }

    /** The account last logged in with, kept across launches to pre-fill the login screen. */
    public String getMoren() {
        // Each call reads the preference again. Because apply() updates the in-memory copy at
        // once, a getMoren straight after setMoren already sees the new value even before the disk
        // write ends.
        return preferences.getString("moren", "");
    }

    public void setMoren(String moren) {
        preferences.edit().putString("moren", moren).apply();
    }

    public String getDwzh() {
        return dwzh;
    }

    public void setDwzh(String dwzh) {
        this.dwzh = dwzh;
    }

    public void setDwmc(String dwmc) {
        this.dwmc = dwmc;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getGlyh() {
        return glyh;
    }

    public void setGlyh(String glyh) {
        this.glyh = glyh;
    }

    public String getGlyhkh() {
        return glyhkh;
    }

    public void setGlyhkh(String glyhkh) {
        this.glyhkh = glyhkh;
    }

    public String getCoreUserid() {
        return coreUserid;
    }

    public void setCoreUserid(String coreUserid) {
        this.coreUserid = coreUserid;
    }

    public String getBizNo() {
        return bizNo;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public String getSlname() {
        return slname;
    }

    public void setSlname(String slname) {
        this.slname = slname;
    }

    public String getSlzjhm() {
        return slzjhm;
    }

    public void setSlzjhm(String slzjhm) {
        this.slzjhm = slzjhm;
    }

    public void setAuthflg(String authflg) {
        this.authflg = authflg;
    }

    public void setLoancontrnum(String loancontrnum) {
        this.loancontrnum = loancontrnum;
    }

    public String getPositionX() {
        return positionX;
    }

    public void setPositionX(String positionX) {
        this.positionX = positionX;
    }

    public String getPositionY() {
        return positionY;
    }

    public void setPositionY(String positionY) {
        this.positionY = positionY;
    }

    public void setIsLogined(boolean isLogined) {
        this.isLogined = isLogined;
    }

    public void setZxzxIsLogined(boolean zxzxIsLogined) {
        this.zxzxIsLogined = zxzxIsLogined;
    }
}

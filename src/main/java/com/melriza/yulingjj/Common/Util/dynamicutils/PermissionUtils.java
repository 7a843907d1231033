package com.melriza.yulingjj.Common.Util.dynamicutils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import org.xutils.x;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runtime permission requests by permission group.
 * <pre>
 * PermissionUtils.permission("android.permission-group.CAMERA", ...)
 *         .callback(fullCallback)
 *         .request(activity);
 * // and from Activity.onRequestPermissionsResult: permissionUtils.requestPermissionRes(activity)
 * </pre>
 * Each group stands for those of its permissions that the app's manifest declares, so a group
 * the app does not use asks for nothing. onGranted is called when all are granted, onDenied
 * otherwise.
 */
public final class PermissionUtils {

    /** Told the outcome of a request. */
    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        /**
         * @param permissionsDeniedForever denied with "don't ask again" (only the settings screen
         *                                 can grant them now)
         * @param permissionsDenied        all denied permissions
         * @param permissions              every permission that was asked for
         */
        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied,
                      Set<String> permissions);
    }

    private static final int REQUEST_CODE = 0x1001;

    private static final Map<String, String[]> GROUPS = new HashMap<>();

    static {
        GROUPS.put("android.permission-group.CALENDAR", new String[]{
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR});
        GROUPS.put("android.permission-group.CAMERA", new String[]{
                Manifest.permission.CAMERA});
        GROUPS.put("android.permission-group.CONTACTS", new String[]{
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS});
        GROUPS.put("android.permission-group.LOCATION", new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        GROUPS.put("android.permission-group.MICROPHONE", new String[]{
                Manifest.permission.RECORD_AUDIO});
        GROUPS.put("android.permission-group.PHONE", new String[]{
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP});
        GROUPS.put("android.permission-group.SENSORS", new String[]{
                Manifest.permission.BODY_SENSORS});
        GROUPS.put("android.permission-group.SMS", new String[]{
                Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH,
                Manifest.permission.RECEIVE_MMS});
        GROUPS.put("android.permission-group.STORAGE", new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private final String[] mGroups;
    private FullCallback mFullCallback;

    private Set<String> mPermissions;
    private List<String> mPermissionsRequest;
    private List<String> mPermissionsGranted;
    private List<String> mPermissionsDenied;
    private List<String> mPermissionsDeniedForever;

    private PermissionUtils(String... groups) {
        mGroups = groups == null ? new String[0] : groups;
    }

    /**
     * @param permissionGroups group names such as "android.permission-group.CAMERA"; a plain
     *                         permission name is taken as itself
     */
    public static PermissionUtils permission(String... permissionGroups) {
        return new PermissionUtils(permissionGroups);
    }

    public PermissionUtils callback(FullCallback callback) {
        mFullCallback = callback;
        return this;
    }

    /** Asks for the permissions not granted yet; reports at once when there are none. */
    public void request(Activity activity) {
        mPermissions = expand(activity, mGroups);
        mPermissionsGranted = new ArrayList<>();
        mPermissionsRequest = new ArrayList<>();
        mPermissionsDenied = new ArrayList<>();
        mPermissionsDeniedForever = new ArrayList<>();
        for (String permission : mPermissions) {
            if (isGranted(activity, permission)) {
                mPermissionsGranted.add(permission);
            } else {
                mPermissionsRequest.add(permission);
            }
        }
        if (mPermissionsRequest.isEmpty()) {
            requestCallback();
        } else {
            ActivityCompat.requestPermissions(activity,
                    mPermissionsRequest.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /** Reads the outcome of the request; call it from onRequestPermissionsResult. */
    public void requestPermissionRes(Activity activity) {
        if (mPermissionsRequest == null) {
            return;
        }
        for (String permission : mPermissionsRequest) {
            if (isGranted(activity, permission)) {
                if (!mPermissionsGranted.contains(permission)) {
                    mPermissionsGranted.add(permission);
                }
            } else {
                mPermissionsDenied.add(permission);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    mPermissionsDeniedForever.add(permission);
                }
            }
        }
        mPermissionsRequest = null;
        requestCallback();
    }

    /** Opens this app's page in the system settings, where permissions can be granted. */
    public static void launchAppDetailsSettings() {
        Context context = x.app();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void requestCallback() {
        if (mFullCallback == null) {
            return;
        }
        if (mPermissionsDenied.isEmpty()) {
            mFullCallback.onGranted(mPermissionsGranted);
        } else {
            mFullCallback.onDenied(mPermissionsDeniedForever, mPermissionsDenied, mPermissions);
        }
    }

    private static boolean isGranted(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The permissions of the groups that the manifest declares and that the running system still
     * grants at run time.
     */
    private static Set<String> expand(Context context, String[] groups) {
        Set<String> declared = declaredPermissions(context);
        Set<String> result = new LinkedHashSet<>();
        for (String group : groups) {
            String[] members = GROUPS.get(group);
            List<String> candidates = members != null
                    ? Arrays.asList(members) : Collections.singletonList(group);
            for (String permission : candidates) {
                if (declared.contains(permission) && isRuntimeGrantable(permission)) {
                    result.add(permission);
                }
            }
        }
        return result;
    }

    /**
     * Storage permissions are no longer granted by newer systems (writing from Android 11,
     * reading from Android 13); asking for them there would always count as a denial.
     */
    private static boolean isRuntimeGrantable(String permission) {
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return Build.VERSION.SDK_INT < 30;
        }
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return Build.VERSION.SDK_INT < 33;
        }
        return true;
    }

    private static Set<String> declaredPermissions(Context context) {
        Set<String> declared = new LinkedHashSet<>();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                declared.addAll(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return declared;
    }
}

/*
 * Checks whether the app may post notifications, and opens the system screen where the user can
 * change that. The settings screen returns to the calling activity through onActivityResult with
 * the given request code, where isNotificationEnabled can be asked again.
 */
package com.zalrevan.ishebao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知权限：查询是否已打开，打开本应用的通知设置页
 */
public class NotificationUtil {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开本应用的通知设置（8.0 以下为应用详情页），返回时以 requestCode 回到 activity
     */
    public static void requestPermission(Activity activity, int requestCode) {
        Intent intent = new Intent();
        // From API 26 there is a per-app notification settings screen that takes the package as an
        // extra; older versions open the app details screen, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivityForResult(intent, requestCode);
    }
}

/*
 * Both public methods lead into share(). It joins the vehicle label, address, time and link into
 * one text and aims an ACTION_SEND at a fixed package. When no activity handles it, it copies the
 * text to the clipboard and shows a toast. The activity given to the constructor is used for every
 * share.
 */
package com.zalvatra.teamapp.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Shares a vehicle-location link to WeChat or QQ through the system share intent (no vendor SDK).
 * When the app is missing, the text goes to the clipboard instead.
 */
public class ShareUtil {
    private Activity activity;

    public ShareUtil(Activity activity) {
        this.activity = activity;
    }

    public void shareWebpagerWx(String vehicleNo, String url, String address, String gpsTime) {
        share("com.tencent.mm", vehicleNo, url, address, gpsTime);
    }

    public void ShareQQWeb(String vehicleNo, String url, String address, String gpsTime) {
        share("com.tencent.mobileqq", vehicleNo, url, address, gpsTime);
    }

    private void share(String packageName, String vehicleNo, String url, String address, String gpsTime) {
        StringBuilder text = new StringBuilder();
        // Null parts are skipped, e.g. vehicleNo A1, address null, time 10:00 and url u give
        // A1的位置, 10:00 and u on three lines.
        for (String part : new String[]{vehicleNo == null ? null : vehicleNo + "的位置", address, gpsTime, url}) {
            if (part != null) {
                // A newline goes before a part only once text holds something, so there is no
                // leading or doubled separator.
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        // The subject is the bare vehicle number and may be null.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName)
                .putExtra(Intent.EXTRA_SUBJECT, vehicleNo).putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("share", text));
            UISafeUtils.showToast(activity, "未安装该应用，位置信息已复制", Toast.LENGTH_SHORT);
        }
    }
}

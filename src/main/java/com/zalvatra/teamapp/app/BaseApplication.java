package com.zalvatra.teamapp.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.zalvatra.teamapp.activity.MainTabActivity;
import com.zalvatra.teamapp.activity.WelcomeActivity;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.litepal.LitePal;
import org.xutils.x;

public class BaseApplication extends Application {
    public static SpfProxy mSpfProxy;
    public static boolean isZF;
    /**
     * No location client is linked, so these stay at the default centre (Shanghai, GCJ-02).
     */
    public static double LocLat = 31.230416, LocLong = 121.473701;
    public static PushAgent pushAgent;
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: UrlConstants reads mSpfProxy in its static initializer.
        mSpfProxy = new SpfProxy(getSharedPreferences("teamapp", MODE_PRIVATE));
        mContext = this;
        // Same rule as LoginPresenter, so a restart that skips login keeps the ZF mode.
        isZF = mSpfProxy.getString(IConstants.mSpre_Constants.DBRESOURCE, "").endsWith("ZF");
        LitePal.initialize(this);
        x.Ext.init(this);
        // App key and message secret come from the manifest meta-data UMENG_APPKEY / UMENG_MESSAGE_SECRET.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        pushAgent = PushAgent.getInstance(this);
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                startActivity(new Intent(context, WelcomeActivity.class)
                        .putExtra(IConstants.mSpre_Constants.ALARMMESSAGE, true)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The device token doubles as the alias the server deletes on logout (msgId).
                mSpfProxy.putString(IConstants.mSpre_Constants.UMPUSHID, deviceToken).commit();
                mSpfProxy.putString(IConstants.mSpre_Constants.ALIAS, deviceToken).commit();
                mSpfProxy.putString(IConstants.mSpre_Constants.MANUFACTURER, Build.MANUFACTURER).commit();
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getAppVersionName(Context context) {
        return MainTabActivity.getAppVersionName(context);
    }

    public static int getAppVersionCode(Context context) {
        return MainTabActivity.getAppVersionCode(context);
    }

    /**
     * SharedPreferences wrapper: put* hands back the real Editor, whose commit() writes synchronously.
     */
    public static class SpfProxy {
        private final SharedPreferences sp;

        public SpfProxy(SharedPreferences sp) {
            this.sp = sp;
        }

        public String getString(String key, String defValue) {
            return sp.getString(key, defValue);
        }

        public int getInt(String key, int defValue) {
            return sp.getInt(key, defValue);
        }

        public boolean getBoolean(String key, boolean defValue) {
            return sp.getBoolean(key, defValue);
        }

        public SharedPreferences.Editor putString(String key, String value) {
            return sp.edit().putString(key, value);
        }

        public SharedPreferences.Editor putInt(String key, int value) {
            return sp.edit().putInt(key, value);
        }

        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            return sp.edit().putBoolean(key, value);
        }
    }
}

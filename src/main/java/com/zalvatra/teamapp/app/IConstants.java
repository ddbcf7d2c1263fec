/*
 * Holds shared constants: a temp folder path on external storage and, in mSpre_Constants, the keys
 * used for SharedPreferences and for intent extras.
 */
package com.zalvatra.teamapp.app;

import android.os.Environment;

import java.io.File;

public interface IConstants {
    /** Temp folder for the cropped avatar and the camera shot; ends with a separator. */
    String IMAGETAMPPATH = Environment.getExternalStorageDirectory() + File.separator + "anquanba" + File.separator + "temp" + File.separator;

    interface mSpre_Constants {
        // SharedPreferences keys: UID/UNITID int, WELCOME boolean, the rest String
        String UID = "uid";
        String UNITID = "unitId";
        String USER_AUTH = "userAuth";
        String DBRESOURCE = "dbResource";
        String BaseUrl = "baseUrl";
        String CREATE_TIME = "createTime";
        String OVER_TIME = "overTime";
        String USER_NAME = "userName";
        String WORKUNITNAME = "workUnitName";
        String LOGIN_ACCOUNT = "loginAccount";
        /**
         * The password change screen rewrites this only after the server accepts the new password.
         */
        String LOGIN_PWD = "loginPwd";
        String IMAGE_URL = "imageUrl";
        String CGPEOPLE = "cgPeople";
        String WELCOME = "welcome";
        String ALIAS = "alias";
        String UMPUSHID = "umPushId";
        String MFPUSHID = "mfPushId";
        String MANUFACTURER = "manufacturer";
        // Intent extra / Bundle keys
        String ALARMMESSAGE = "alarmMessage";
        String ALARMTYPE = "alarmType";
        String CheckALARMTYPE = "checkAlarmType";
        String CARTEAMNAME = "carTeamName";
        String TradId = "tradId";
        String SCREENINFOLIST = "screenInfoList";
        /**
         * Bundle key under which the followed-vehicle list passes the tapped VehicleInfoZF to the
         * location screen.
         */
        String SEARCHINFO = "searchInfo";
        String SEARCHINTETN = "searchIntent";
        String TRACK_VIDEOId = "trackVideoId";
        String Track_AlarmTime = "trackAlarmTime";
    }
}

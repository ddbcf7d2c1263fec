/*
 * Holds the server endpoint URLs as static strings. USER_BASE_URL and USER_URL are final. BASE_URL
 * inserts a path segment read from BaseApplication.mSpfProxy under the DBRESOURCE key, defaulting
 * to "app", and most endpoints are built on top of it. Static initialisers run once, when the
 * class is first used, so the stored segment is read at that moment. reloadUrls recomputes
 * BASE_URL and reassigns every field derived from it after that stored value changes.
 */
package com.zalvatra.teamapp.app;

public class UrlConstants {
    public static final String USER_BASE_URL = "http://teamapp.example/";
    public static final String USER_URL = USER_BASE_URL + "app/api/";

    /**
     * With the default "app" this gives USER_BASE_URL + "app/api/"; a stored value "abc" gives
     * USER_BASE_URL + "abc/api/". The initialiser dereferences BaseApplication.mSpfProxy, so that
     * field has to be set before this class is first touched.
     */
    public static String BASE_URL = USER_BASE_URL + BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.DBRESOURCE,"app") + "/api/";
    // Login
    public static String LOGIN = USER_BASE_URL + "app/api/open/user/login";
    // Get Function Whitelist
    public static String FUNCTIONWHITELIST = USER_BASE_URL + "app/api/whitelist/query";
    public static String GETCODE = USER_BASE_URL + "app/api/manage/loginVerCode";//获取验证码

    public static String OPENLOGIN = USER_BASE_URL + "app/api/open/user/"; // 登陆
    // GetAllVehilce
    public static String GETALLVEHICLES = BASE_URL + "vehicles/"; // 获取车辆数据


    public static String GetFocusVehicle = BASE_URL + "focus/list/"; // 重点关注车辆
    public static String GETUSERINFO = BASE_URL + "user/info/"; // 获得用户信息
    /**
     * Built from USER_BASE_URL, so it is the same whatever the stored segment is.
     */
    public static String UPDATE_PWD = USER_BASE_URL + "app/api/user/updatePw/"; // 重置密码


    public static String GETVEHICLETEAM = BASE_URL + "unit/list/"; // Get Vehicle Team

    public static String GetVehicleTeamDeTail = BASE_URL + "unit/detail/"; // Get Vehicle Detail By Team

    public static String GETALARMVEHICLETEAM = BASE_URL + "unit/alarmTrack/"; // Get Alarm Vehicle By Team

    public static String GETALARMCOUNT = BASE_URL + "index/alarm/stats/"; // Get Alarm Count

    public static String GETALARMCOUNTZF = BASE_URL + "index/alarm/statistics/" ;//获取告警 为了处置用


    public static String GETTODAYMILEAGE = BASE_URL + "index/today/alarm/"; // Get Today Mileage

    public static String VEHICLEPOSITION = BASE_URL + "vehicle/position/"; // 车辆位置改变信息

    public static String FOCUS = BASE_URL + "focus/"; // 关注
    public static String GETALARMLIST = BASE_URL + "index/alarm/detail/";
    public static String GETALARMLISTV2 = BASE_URL + "index/alarm/detail/V2/";
    public static  String GETALARMLISTYANPAN = BASE_URL + "index/alarm/judgedmDetail/";//研判告警列表
    public static String GETREALTIMEVIDEO = BASE_URL + "video/play";//播放视频接口

    public static String CLOSEREALTIMEVIDEO = BASE_URL + "video/close";//关闭视频接口

    public static String PUSHEREALTIMEVIDEO = BASE_URL + "video/playStatus";


    public static String GETHISTORYLISTVIDEO = BASE_URL + "historyVideo/playList";//获取视频列表

    public static String GETHISTORYVIDEO = BASE_URL + "historyVideo/play";//播放回放视频

    public static String GETHISTORYVIDEOCLOSE = BASE_URL + "historyVideo/close";//关闭回放视频

    public static String GETHISTORYVIDEOSTATUS = BASE_URL + "historyVideo/playStatus";//监控回放视频状态

    public static String GETALARMLISTHANDLE = BASE_URL + "index/alarm/queryHandleInfo/";//处置信息查询

    public static String GETFENGKONGLIST = BASE_URL + "/index/alarm/queryHandleInfo";//风控列表查询

    public static String GETALARMHANDLETYPE = BASE_URL + "base/BaseAlarmType";//获取处置方式

    public static String GETALARMLISTID = BASE_URL + "index/alarm/faceDetail/";

    /**
     * 督办查询
     */
    public static String DUBANINFO = BASE_URL + "cgapi/duBanInfo";//督办查询
    /**
     * 查岗查询
     */
    public static String CHAGANGINFO = BASE_URL + "cgapi/cgInfo";//查岗查询
    /**
     * 督办回复
     */
    public static String UPDATEDUBANINFO = BASE_URL + "cgapi/updateDubanInfo";//督办回复
    /**
     * 查岗回复
     */
    public static String UPDATECGINFO = BASE_URL + "cgapi/updateCgInfo";//查岗回复

    /**
     * 月度报表
     */
    public static String GETFENGKONGMONTHLIST = BASE_URL + "index/alarm/monthlyRiskReport";




    public static String HANDLESTATISTICS = BASE_URL+"index/alarm/detail/V1.2/";//处置统计
   /**
    * DEVBASEINFO, like UPDATEIMAGE below, uses USER_BASE_URL and is not reassigned by reloadUrls.
    */
   public static String DEVBASEINFO=USER_BASE_URL+"app/api/user/app/config/";
   // 告警点击
   public static String SetAlarm = BASE_URL+"index/alarm/mark/";

    // 查询最新版本
    public static String QUERYLASYVERSION = USER_BASE_URL+"app/api/system/version/";
    // History Find Track
    public static String GETDAYTRACK = BASE_URL+"allDayTrack/";//某一天轨迹点

    // Get Subsection Track List
    public static String GETSUBSECTIONTRACKLIST = BASE_URL+"subTrack/";//历史轨迹分段

    // Get Track
    public static String GETTRACK = BASE_URL+"getTrack/";//查询某段轨迹

    // Get Vihecle Analyse
    public static String GETVEHICLEANALYSE = BASE_URL+"report/vehicleAnalyse/";

    // Get Unit Analyse By Unit Id
    public static String GETUNITANLYSEBYUID = BASE_URL+"report/unitAnalyse/";

    // Get Vehicle Ranking
    public static String GETVEHICLERANKING = BASE_URL+"report/vehicle/ranking/";

    public static String UPDATEIMAGE = USER_BASE_URL+"app/api/user/all/avatar/";

    /**
     * A complete fixed address that uses neither base URL, so switching the segment never changes
     * it.
     */
    public static String SD_VIDEO = "http://203.0.113.10:57433/VehicleLocation/getVideo.action";

    //获取申诉列表
    public static String GET_APPEAL_LIST = BASE_URL+"report/alarm/appeal/";

    //获取超高工监

    public static String GET_CG_LIST = BASE_URL + "security";





    //处置中心
    //获取未处置按钮 已处置 或者 所有事件
    public static String GETHANDLEALARMLIST = BASE_URL+"index/alarm/deal/detail/V1.2/";

    //获取是否有支付权限
    public static String CHECKPAY = BASE_URL+"index/alarm/deal/isVip/V1.2/";

    //处置里边提交后台
    public static String POSTHANDLEINFO = BASE_URL+"index/alarm/deal/V1.2/";

    //获取附件
    public static String GETATTACHMENT = BASE_URL+"index/alarm/attachment/detail/";


    /**
     * 切换地址后，重置所有地址
     */
    public static void reloadUrls() {
        // BASE_URL must be rebuilt first, because every following line concatenates onto it;
        // assigning it later would rebuild those endpoints with the old prefix.
        BASE_URL = USER_BASE_URL + BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.DBRESOURCE,"app") + "/api/";
        // Strings are immutable, so code that copied one of these URLs into its own variable
        // before this call keeps the old value; only reads of the static fields see the new ones.
        GETALLVEHICLES = BASE_URL + "vehicles/"; // 获取车辆数据
        GetFocusVehicle = BASE_URL + "focus/list/"; // 重点关注车辆
        GETUSERINFO = BASE_URL + "user/info/"; // 获得用户信息
        // UPDATE_PWD and QUERYLASYVERSION use USER_BASE_URL, so these assignments reproduce the
        // values they already hold.
        UPDATE_PWD = USER_BASE_URL + "app/api/user/updatePw/"; // 重置密码
        GETVEHICLETEAM = BASE_URL + "unit/list/"; // Get Vehicle Team
        GetVehicleTeamDeTail = BASE_URL + "unit/detail/"; // Get Vehicle Detail By Team
        GETALARMVEHICLETEAM = BASE_URL + "unit/alarmTrack/"; // Get Alarm Vehicle By Team
        GETALARMCOUNT = BASE_URL + "index/alarm/stats/"; // Get Alarm Count
        GETALARMCOUNTZF = BASE_URL + "index/alarm/statistics/" ;//获取告警 为了处置用
        GETTODAYMILEAGE = BASE_URL + "index/today/alarm/"; // Get Today Mileage
        VEHICLEPOSITION = BASE_URL + "vehicle/position/"; // 车辆位置改变信息
        FOCUS = BASE_URL + "focus/"; // 关注
        GETALARMLIST = BASE_URL + "index/alarm/detail/";
        HANDLESTATISTICS = BASE_URL+"index/alarm/detail/V1.2/";//处置统计
        SetAlarm = BASE_URL+"index/alarm/mark/";
        QUERYLASYVERSION = USER_BASE_URL+"app/api/system/version/";
        GETDAYTRACK = BASE_URL+"allDayTrack/";//某一天轨迹点
        GETSUBSECTIONTRACKLIST = BASE_URL+"subTrack/";//历史轨迹分段
        GETTRACK = BASE_URL+"getTrack/";//查询某段轨迹
        GETVEHICLEANALYSE = BASE_URL+"report/vehicleAnalyse/";
        GETUNITANLYSEBYUID = BASE_URL+"report/unitAnalyse/";
        GETVEHICLERANKING = BASE_URL+"report/vehicle/ranking/";
        GETHANDLEALARMLIST = BASE_URL+"index/alarm/deal/detail/V1.2/";
        CHECKPAY = BASE_URL+"index/alarm/deal/isVip/V1.2/";
        POSTHANDLEINFO = BASE_URL+"index/alarm/deal/V1.2/";
        GETATTACHMENT = BASE_URL+"index/alarm/attachment/detail/";
        GET_CG_LIST = BASE_URL + "security";
        GETALARMLISTV2 = BASE_URL + "index/alarm/detail/V2/";
        GETALARMLISTYANPAN = BASE_URL + "index/alarm/judgedmDetail/";
        GET_APPEAL_LIST = BASE_URL + "report/alarm/appeal/";
        GETALARMLISTHANDLE = BASE_URL + "index/alarm/queryHandleInfo/";//处置信息查询
        GETFENGKONGLIST = BASE_URL + "/index/alarm/queryHandleInfo";
        GETALARMHANDLETYPE = BASE_URL + "base/BaseAlarmType";//获取处置方式
        GETALARMLISTID = BASE_URL + "index/alarm/faceDetail/";

        // The video, supervision and monthly report endpoints get the same rebuild as the others,
        // so all of them follow the new segment.
        GETREALTIMEVIDEO = BASE_URL + "video/play";//播放视频接口
        GETHISTORYLISTVIDEO = BASE_URL + "historyVideo/playList";//获取视频列表
        GETHISTORYVIDEO = BASE_URL + "historyVideo/play";//播放回放视频
        GETHISTORYVIDEOCLOSE = BASE_URL + "historyVideo/close";//关闭回放视频
        GETHISTORYVIDEOSTATUS = BASE_URL + "historyVideo/playStatus";//监控回放视频状态
        CLOSEREALTIMEVIDEO = BASE_URL + "video/close";//关闭视频接口
        PUSHEREALTIMEVIDEO = BASE_URL + "video/playStatus";

        DUBANINFO = BASE_URL + "cgapi/duBanInfo";//督办查询

        CHAGANGINFO = BASE_URL + "cgapi/cgInfo";//查岗查询

        UPDATEDUBANINFO = BASE_URL + "cgapi/updateDubanInfo";//督办回复

        UPDATECGINFO = BASE_URL + "cgapi/updateCgInfo";//查岗回复

        GETFENGKONGMONTHLIST =  BASE_URL + "index/alarm/monthlyRiskReport";
    }
}

/*
 * Hosts the app's four-tab main screen and, alongside it, an in-app update flow, push-message
 * dialogs and runtime permission requests. Building the tabs also sends a version query;
 * MyStringCallback stores the download url, force flag and release text in fields, and opens the
 * update dialog when the server's version is higher. The update button leads through the storage
 * permission, the xUtils download, the install-permission checks and finally installApk, with
 * onRequestPermissionsResult and onActivityResult resuming the chain after each system prompt. The
 * force flag from the server makes cancel or back close the activity instead of only the dialog.
 */
package com.zalvatra.teamapp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.fragment.FragmentHome;
import com.zalvatra.teamapp.fragment.FragmentMyCarTeam;
import com.zalvatra.teamapp.fragment.FragmentMyCenter;
import com.zalvatra.teamapp.fragment.FragmentService;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.model.UpdateBean;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.zalvatra.teamapp.widget.PermissionListener;
import com.zalvatra.teamapp.widget.tabhost.TabFragmentHost;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainTabActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = MainTabActivity.class.getSimpleName();
    /**
     * Distinct request codes let onRequestPermissionsResult and onActivityResult tell which step
     * of the install chain a system answer belongs to.
     */
    public static final int INSTALL_APK_REQUEST_CODE = 701;
    public static final int INSTALL_APK_ALLOW_CODE = 702;
    public static final int WRITE_INTERNAL_CODE = 703;

    /**
     * Time of the last back press that showed the exit toast; a second press less than two seconds
     * later quits the process.
     */
    private long lastBackTime = 0;
    /**
     * Static, so the tab host set up by the latest onCreate is reachable from anywhere through
     * this class.
     */
    public static TabFragmentHost mTabHost;

    /**
     * TabTag, ImgTab, ClassTab and StyleTab are read by the same index in InitTabView and
     * getIndicatorView, so all four must stay the same length and order.
     */
    private static String[] TabTag = {"tab1", "tab2", "tab3", "tab4"};


    private Integer[] ImgTab = {R.layout.tab_main_home, R.layout.tab_main_carteam,
            R.layout.tab_main_car, R.layout.tab_main_my};

    private Class[] ClassTab = {FragmentHome.class, FragmentMyCarTeam.class, FragmentService.class,
            FragmentMyCenter.class};

    private Integer[] StyleTab = {R.color.white, R.color.white, R.color.white,
            R.color.white};
    private Activity mContext;
    private TextView tv_version;

    /**
     * One dialog is created for the first matching push and then reused, so later pushes replace
     * its text instead of stacking new dialogs.
     */
    private AlertDialog lastDialog;
    private UmengMessageHandler messageHandler;
    /**
     * Both stamps start at construction time, so switching to either tab within the first seconds
     * after launch does not trigger a refresh.
     */
    private long homelongtime = new Date().getTime();
    private long myteamlongtime = new Date().getTime();
    //---------------------------更新版本程序使用的变量-------------------------


    private Dialog updataDig;
    private RelativeLayout rl_upadte;
    private LinearLayout ll_progress;
    private TextView pd_percent;
    private ProgressBar pb_updata;
    private String versionContent;
    private String url;
    private Result result;

    /**
     * Set only when a download succeeds; the install steps that run after a permission prompt read
     * it from here.
     */
    private File apkFile;

    /**
     * Value 1 from the server makes cancel or back finish the activity; any other value only
     * closes the dialog.
     */
    private int force;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tab);
        mContext = this;
        // Tabs are built first because InitTabView also sends the version query whose callback may
        // open the update dialog.
        InitTabView();
        initBaiduLocation();     //初始化百度定位
        Intent intent = getIntent();
        if (intent != null  ) {
            // When launched with the alarm extra set to true, the alarm screen opens straight away
            // with fixed type extras on top of the tabs.
            boolean isAlarmMessage= intent.getBooleanExtra(IConstants.mSpre_Constants.ALARMMESSAGE, false);
            if(isAlarmMessage){
                startActivity(new Intent(mContext, AlarmActivity.class).putExtra(IConstants.mSpre_Constants.ALARMTYPE, "01")
                        .putExtra(IConstants.mSpre_Constants.CheckALARMTYPE, "123"));
            }
        }
        registerMessageHandler();

    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Creates one tab per tag, hosting the matching fragment class in the standard tab content
     * area, then colours the indicators and sends the latest-version request.
     */
    private void InitTabView() {
        mTabHost = (TabFragmentHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(),
                android.R.id.tabcontent, null);
        Bundle b = new Bundle();
        // All tabs share the same empty Bundle as fragment arguments.
        for (int i = 0; i < TabTag.length; i++) {
            View view = getIndicatorView(i);
            mTabHost.addTab(mTabHost.newTabSpec(TabTag[i])
                    .setIndicator(view), ClassTab[i], b);

        }
        mTabHost.getTabWidget().setDividerDrawable(R.color.white);
        // Runs once here so the initially selected tab is coloured before any change event
        // arrives.
        updateTab(mTabHost);
        mTabHost.setOnTabChangedListener(new OnTabChangedListener());


        // The request carries the stored auth token (empty when none is saved); its answer is
        // handled in MyStringCallback.
        OkHttpUtils
                .get()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.QUERYLASYVERSION + "0")
                .build()
                .execute(new MyStringCallback());
    }


    class OnTabChangedListener implements TabHost.OnTabChangeListener {

        @Override
        public void onTabChanged(String tabId) {
            // The home and team tabs reload their data only when more than 15 whole seconds have
            // passed since their last reload, each with its own stamp.
            if (TabTag[0].equals(tabId)) {
                long currenttime = new Date().getTime();
                // Integer division truncates: 15,900 ms gives 15, so no reload; 16,000 ms gives
                // 16, so the fragment reloads and the stamp is reset.
                long decreaseDate = (currenttime - homelongtime) / 1000;

                if (decreaseDate > 15) {
                    homelongtime = currenttime;
                    FragmentHome.getDate();
                }
            }
            if (TabTag[1].equals(tabId)) {
                long currenttime = new Date().getTime();
                long decreaseDate = (currenttime - myteamlongtime) / 1000;

                if (decreaseDate > 15) {
                    myteamlongtime = currenttime;
                    FragmentMyCarTeam.getDate();
                }
            }

            // After selecting the tab, updateTab recolours every indicator so only the current one
            // is blue.
            mTabHost.setCurrentTabByTag(tabId);
            updateTab(mTabHost);
        }
    }


    /**
     * Installs a push handler on the application's shared push agent; onDestroy swaps it back out
     * so the agent does not keep this activity.
     */
    private void registerMessageHandler() {
        messageHandler = new UmengMessageHandler() {
            @Override
            public Notification getNotification(final Context context, final UMessage msg) {
                // The dialog work is posted to the main thread because the handler may be called
                // off it.
                UISafeUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only messages whose title matches one of two fixed titles open a dialog;
                        // all others just get the normal notification.
                        if (msg.title.equals("查岗通知" )|| msg.title.equals("督办通知")) {
                            // An existing dialog is hidden, given the new title and text, then
                            // shown again.
                            if (lastDialog == null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainTabActivity.this);
                                builder.setTitle(msg.title).setIcon(android.R.drawable.ic_dialog_info).setMessage(msg.text).setNegativeButton("确定", null);
                                lastDialog = builder.show();
                            } else {
                                lastDialog.hide();
                                lastDialog.setTitle(msg.title);
                                lastDialog.setMessage(msg.text);
                                lastDialog.show();
                            }
                        }

                    }
                });

                // The default notification is still built and returned, so a matching push appears
                // both as a dialog and in the notification bar.
                return super.getNotification(context, msg);
            }
        };
        BaseApplication.pushAgent.setMessageHandler(messageHandler);
    }

    /**
     * Inflates the tab's own layout and paints its frameLayout_tab with the colour from the same
     * index.
     */
    private View getIndicatorView(int pos) {
        View view = getLayoutInflater().inflate(ImgTab[pos], null);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.frameLayout_tab);
        ll.setBackgroundResource(StyleTab[pos]);
        return view;
    }

    /**
     * Walks every tab indicator and sets its tv_tab text blue for the current tab and gray for the
     * rest; each indicator layout must contain tv_tab.
     */
    private void updateTab(TabHost tabHost) {

        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View view = tabHost.getTabWidget().getChildAt(i);
            TextView tv = (TextView) view.findViewById(R.id.tv_tab);
            if (tabHost.getCurrentTab() == i) {
                tv.setTextColor(mContext.getResources().getColorStateList(
                        R.color.tv_blue));
            } else {
                tv.setTextColor(mContext.getResources().getColorStateList(
                        R.color.gray_74));

            }
        }

    }


    /**
     * Builds a path of the stored user id (-1 when absent) and query parameters for the stored
     * alias and data source, then sends a DELETE to the login endpoint.
     */
    private void setAlias() {
        String alias = BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1) + "?msgId=" + BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.ALIAS, "") + "&dbResource=" + BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.DBRESOURCE, "");
        OkHttpUtils
                .delete()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.OPENLOGIN + alias)
                .build()
                .execute(new AliarsCallback());


    }
    public class AliarsCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            Log.e(TAG, "loading" );
        }

        @Override
        public void onAfter(int id) {
            Log.e(TAG, "Sample-okHttp" );
        }

        /**
         * On failure the stored user id is still reset to -1, and a fixed base URL is also written
         * back to preferences.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            BaseApplication.mSpfProxy.putInt(IConstants.mSpre_Constants.UID,-1).commit();
            BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.BaseUrl,"http://server.example/app/api/").commit();

        }

        @Override
        public void onResponse(String response, int id) {
            // Success also clears the stored user id.
            BaseApplication.mSpfProxy.putInt(IConstants.mSpre_Constants.UID,-1).commit();

        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:"+ progress);
        }
    }

    @Override
    public void onBackPressed() {
        // While the update dialog is open, back only closes it, except when the update is forced,
        // where the activity also finishes.
        if ((updataDig != null) && updataDig.isShowing()) {
            if (force == 1){
                this.finish();
                updataDig.dismiss();
            }else {
                updataDig.dismiss();
            }
            return;
        } else {
            long tampTime = System.currentTimeMillis();
            // Example: a press at 10,000 ms after one at 9,000 ms is 1,000 ms apart, so the
            // activity finishes and System.exit ends the process; a press 3,000 ms later only
            // shows the toast again.
            if (tampTime - lastBackTime > 2 * 1000) {
                lastBackTime = tampTime;
                Toast.makeText(mContext, R.string.exit_routine, Toast.LENGTH_SHORT).show();
            } else if (tampTime - lastBackTime < 2 * 1000) {
                finish();
                System.exit(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The push agent outlives this screen: its handler goes back to the default one, so later
        // pushes neither hold this activity nor open a dialog on it.
        if (BaseApplication.pushAgent.getMessageHandler() == messageHandler) {
            BaseApplication.pushAgent.setMessageHandler(new UmengMessageHandler());
        }
    }

    /**
     * Asks at startup for location, extra location commands and external-storage write in one
     * request; the listener passed here has empty callbacks.
     */
    private void initBaiduLocation() {
        String[] permission = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        };
        requestRuntimePermission(mContext, permission, new PermissionListener() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(List<String> deniedPermission) {
            }
        });
    }

    /**
     * Filters the list down to permissions not yet granted and asks for those together with
     * request code 1; a null activity or a list with nothing left to ask sends no request.
     */
    public static void requestRuntimePermission(Activity activity, String[] permissions, PermissionListener listener) {
        if (null == activity) {
            return;
        }

        List<String> permissionList = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), 1);
        }
    }


    public static class XxNetManagerInstance {
        private static final MainTabActivity mNetManager = new MainTabActivity();
    }

    public static MainTabActivity getInstance() {
        return XxNetManagerInstance.mNetManager;
    }

	/**
	 * Falls back to 1 when the package info cannot be read.
	 */
	public static int getAppVersionCode(Context context)	{
		//返回应用的版本号
		int appVer=1;
		try	{
			PackageInfo pInfo=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVer=pInfo.versionCode;
		} catch(Exception e)	{
			Log.e("VersionInfo","Exception",e);
		}
		return appVer;

	}

	/**
	 * Falls back to "1.0" when the package info cannot be read.
	 */
	public static String getAppVersionName(Context context)	{
		//返回应用的版本名字
		String verName = "1.0";
		try	{
			PackageInfo pInfo=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			verName=pInfo.versionName;
		} catch(Exception e)	{
			Log.e("VersionInfo","Exception",e);
		}
		return verName;
	}
    public class MyStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onAfter(int id) {

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }

        /**
         * Parses the reply into Result; any exception, including a malformed body, is swallowed
         * and no dialog appears.
         */
        @Override
        public void onResponse(String response, int id) {
            try {
                result = JSONUtils.fromJson(response, Result.class);
                // Only code 0 is handled; the force flag, url and text are stored in fields before
                // the version comparison so the dialog and download can read them.
                if (result.getCode() == 0) {
                    UpdateBean data = result.getData(UpdateBean.class);
                    int version = data.getApp_version();
                    force = data.getIsForce();

                    url = "http://server.example/" + data.getAppUpdateUrl();
                    versionContent = data.getContent();
                    // The dialog opens only when the server version code is strictly greater than
                    // the installed one; an equal version shows nothing.
                    if (version > BaseApplication.getAppVersionCode(MainTabActivity.this) && url != null) {
                        showDiaLogLoading();
                    }

                }
            } catch (Exception e) {
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
        }

    }


    /**
     * 最新版本提示窗体
     */
    public void showDiaLogLoading() {
        // Builds a new dialog on every call; the field then holds the latest one, which
        // onBackPressed and UpadteCancle act on.
        updataDig = new Dialog(this, R.style.loading_dialog);

        View view = UISafeUtils.inflate(R.layout.upadteversion_dialog);
        rl_upadte = (RelativeLayout) view.findViewById(R.id.rl_upadte);
        ll_progress = (LinearLayout) view.findViewById(R.id.ll_progress);
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        if (versionContent != null) {
            tv_version.setText(versionContent);
        }
        pb_updata = (ProgressBar) view.findViewById(R.id.pb_progress);
        pd_percent = (TextView) view.findViewById(R.id.pd_percent);
        View bt_cancle = view.findViewById(R.id.bt_update_cancle);
        View bt_update = view.findViewById(R.id.bt_update);

        bt_cancle.setOnClickListener(this);
        bt_update.setOnClickListener(this);

        updataDig.setContentView(view);
        // Not cancelable, so a tap outside or the system back gesture cannot dismiss it on its
        // own; onBackPressed handles back explicitly.
        updataDig.setCancelable(false);
        updataDig.show();

    }

    /**
     * With storage write already granted, the download starts at once; otherwise the request's
     * answer arrives under WRITE_INTERNAL_CODE and starts the same download there.
     */
    private void getPermission() {
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_INTERNAL_CODE);


        } else {
            ll_progress.setVisibility(View.VISIBLE);
            // Progress starts at 1 so the bar shows movement before the first progress callback.
            pb_updata.setProgress(1);
            downLoadApk(url);
        }


    }

    /**
     * From API 26, installing needs the unknown-sources permission; when it is already allowed the
     * install runs now, otherwise the answer arrives under INSTALL_APK_REQUEST_CODE. Older
     * versions install directly.
     */
    private void getInstallPermission() {
        if (Build.VERSION.SDK_INT >= 26) {
            if (getPackageManager().canRequestPackageInstalls()) {
                installApk(getApplication(), apkFile);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                        INSTALL_APK_REQUEST_CODE);
                //无权限
            }
        } else {
            installApk(getApplication(), apkFile);

        }
    }

    public void installApk(Context context, File file) {

        // A missing file or one whose signature check fails is never offered for install; an
        // existing file is deleted.
        if (file == null || !hasAppSignature(context, file)) {
            if (file != null) {
                file.delete();
            }
            return;
        }

        //打开安装APK界面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is set because the install screen is started from the application context
        // passed in by callers.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android N a content Uri from the FileProvider with read permission is used; earlier
        // versions take a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件

            uri = FileProvider.getUriForFile(context, "com.zalvatra.teamapp.fileProvider", apkFile);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Accepts the archive only when it names the same package as the running app and its signature
     * set equals the installed one; missing signatures or any exception give false.
     */
    private static boolean hasAppSignature(Context context, File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            if (!context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Comparing HashSets ignores the order in which the signatures are listed.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
            return false;
        }
    }

    /**
     * 取消提示窗体
     */
    public void UpadteCancle() {
        if (updataDig != null) {
            updataDig.dismiss();
        }
    }

    /**
     * Downloads to a fixed file under external storage; auto-resume lets a repeated download
     * continue a partly written file.
     */
    private void downLoadApk(String url) {
        Log.d(TAG, "url:" + url);

        String downLoadPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "anquanba" + File.separator + "anquanba.apk";

        RequestParams params = new RequestParams(url);
        // 设置断点续传
        params.setSaveFilePath(downLoadPath);
        params.setAutoResume(true);
        params.setCancelFast(true);
        x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {

            //下载成功
            @Override
            public void onSuccess(File file) {
                // On success setAlias runs, the file is kept in apkFile for later install steps,
                // and the install permission check begins.
                setAlias();
                apkFile = file;
                getInstallPermission();

            }

            //下载出错
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            //下载开始
            @Override
            public void onStarted() {

            }

            @Override
            public void onWaiting() {
            }

            //下载完成
            @Override
            public void onFinished() {

            }

            //下载取消
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {

            }

            //下载进度
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Percent is current over total scaled to 100 and truncated: 512 of 2,048 bytes
                // gives 0.25, shown as 25%.
                pb_updata.setProgress((int) (((float) current / total) * 100));
                pd_percent.setText("已完成" + (int) (((float) current / total) * 100) + "%");

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Update hides the prompt area of the dialog and starts the permission and download chain;
        // cancel closes the dialog and, when forced, the activity too.
        switch (view.getId()) {
            case R.id.bt_update:
                rl_upadte.setVisibility(View.GONE);
                getPermission();

                break;
            case R.id.bt_update_cancle:

                if (force == 1) {
                    UpadteCancle();
                    mContext.finish();
                } else {
                    UpadteCancle();
                }
                break;
            default:

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Back from the unknown-sources settings screen, the install is retried only if the
        // permission is now allowed.
        if (requestCode == INSTALL_APK_ALLOW_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    installApk(getApplication(), apkFile);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // A refused install permission sends the user to this app's unknown-sources settings;
            // the return arrives in onActivityResult under INSTALL_APK_ALLOW_CODE.
            case INSTALL_APK_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    installApk(getApplication(), apkFile);

                } else {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("package:" + getApplication().getPackageName()));
                    intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    startActivityForResult(intent, INSTALL_APK_ALLOW_CODE);
                }
                break;

            // A granted storage permission starts the same download as getPermission; a refusal
            // leaves the dialog open without a download.
            case WRITE_INTERNAL_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ll_progress.setVisibility(View.VISIBLE);
                    pb_updata.setProgress(1);
                    downLoadApk(url);

                }
                break;

        }

    }

}

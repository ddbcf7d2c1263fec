/*
 * Runs the login flow and prepares the session. PostLogin posts the credentials as JSON, and
 * MyStringCallback parses the reply. On code 0, setDate stores the user's fields in shared
 * preferences, sets BaseApplication.isZF, registers with the push server and calls getVehicleAll.
 * VehicleInfoCallback then replaces the local vehicle table and reports Success("", 0). The
 * callbacks share the result field and read the loginname and loginpwd fields set by PostLogin.
 * The loading indicator shown in onBefore stays up through the vehicle request and is hidden on
 * each ending path.
 */
package com.zalvatra.teamapp.Presenter.usercontroller;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.PushBean;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.model.UserBean;
import com.zalvatra.teamapp.model.VehicleInfoZF;
import com.zalvatra.teamapp.model.request.LoginBeanRequest;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.zalvatra.teamapp.view.LoginView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Random;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.litepal.crud.DataSupport;

public class LoginPresenter {

    private static final String TAG = "LoginPresenter";
    private LoginView mLoginView;
    private Context mcontext;
    private Result result;
    private UserBean userBean;
    private String alias="";
    private String loginname,loginpwd;


    private AlertDialog.Builder builder;

    public LoginPresenter(LoginView mLoginView, Context context) {
        this.mLoginView = mLoginView;
        mcontext = context;
    }

    /**
     * Keeps the credentials in fields so setDate can store them once the server accepts the login.
     * The auth header uses whatever token is already stored, or an empty string if none is.
     */
    public void PostLogin(String loginName, String password) {

        //保存用户名、密码
        loginname = loginName;
        loginpwd = password;

        OkHttpUtils
                .postString()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.LOGIN)
                .mediaType(okhttp3.MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(new LoginBeanRequest(loginName, password,"1","")))
                .build()
                .execute(new MyStringCallback());

    }

    /**
     * 登录推送服务器
     */
    public void loginPushServer(){

        // Built only from preference values, so it must run after setDate has committed UID,
        // UNITID and DBRESOURCE for the new user.
        PushBean pushBean = new PushBean("123456", String.valueOf(BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID,0)), BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.UMPUSHID,""),
                BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.MFPUSHID,""), BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.MANUFACTURER,""),
                BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.DBRESOURCE,""), BaseApplication.getAppVersionName(mcontext),
                String.valueOf(BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID,0)));

        // The push server's response is only logged. Neither success nor failure changes what the
        // view is told.
        OkHttpUtils
                .postString()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url("http://api.example/pushUser/login")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(pushBean))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("LoginPresenter","fasdfd");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("LoginPresenter",response);
                    }
                });




    }


    /**
     * Handles the login reply. Its result reaches the view either through setDate's chain or
     * directly as Success(message, code).
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            mLoginView.showLoading();
        }



        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mLoginView.hideLoading();
            // -1 is the code the view receives for any transport failure, paired with the
            // no_network string.
            mLoginView.Success(mcontext.getString(R.string.no_network),-1);
        }

        @Override
        public void onResponse(String response, int id) {
            // 响应中含有登录凭证，不写入日志
            Log.d(TAG, "response received");
            try {
                result = JSONUtils.fromJson(response, Result.class);
                // Code 0 means the login was accepted. Loading is deliberately left visible
                // because the vehicle request still follows.
                if (result.getCode()==0){
                    userBean = result.getData(UserBean.class);
                    setDate(userBean);

                }else{
                    // A rejected login passes the server's own message and non-zero code straight
                    // to the view.
                    mLoginView.hideLoading();
                    mLoginView.Success(result.getMsg(),result.getCode());
                }
            } catch (Exception e) {
                // A reply that fails to parse is reported exactly like a network failure, with
                // no_network and -1.
                mLoginView.hideLoading();
                Log.d(TAG, "登录异常:"+e.getMessage());
                mLoginView.Success(mcontext.getString(R.string.no_network),-1);
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
        }
    }


    /**
     * Each write is committed on its own. USER_AUTH must be stored before getVehicleAll reads it
     * for its header, and DBRESOURCE before it is read back below.
     */
    private void setDate(UserBean userBean) {

        // The base URL is the fixed host, then the user's db resource, then "/api/"; for
        // dbResource "XY" that gives host + "XY/api/".
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.BaseUrl,"http://api.example/"+userBean.getDbResource()+"/api/")
                .commit();
        BaseApplication.mSpfProxy.putInt(IConstants.mSpre_Constants.UID,userBean.getId())
                .commit();
        BaseApplication.mSpfProxy.putInt(IConstants.mSpre_Constants.UNITID,userBean.getUnitId())
                .commit();
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.USER_AUTH,userBean.getAuth())
                .commit();
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.CREATE_TIME,userBean.getCreateTime())
                .commit();
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.OVER_TIME,userBean.getOverTime())
                .commit();
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.USER_NAME,userBean.getUserName())
                .commit();
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.WORKUNITNAME,userBean.getUnitName())
                .commit();
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.DBRESOURCE,userBean.getDbResource())
                .commit();
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.LOGIN_ACCOUNT,loginname)
                .commit();
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.LOGIN_PWD,loginpwd)
                .commit();
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.IMAGE_URL,userBean.getImgUrl())
                .commit();
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.CGPEOPLE,"")
                .commit();

        // Runs after every preference write, including the new base URL.
        UrlConstants.reloadUrls();


        String Dbresourece = BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.DBRESOURCE,"");

        // Reset first so a flag set by an earlier login does not carry over when the new resource
        // doesn't match.
        BaseApplication.isZF = false;
        if (!Dbresourece.equals("")) {
            // Checks the last two characters; for example "ABCZF" ends in "ZF", so isZF becomes
            // true, while "ABC" leaves it false.
            if (Dbresourece.substring(Dbresourece.length() - 2, Dbresourece.length()).equals("ZF")) {
                BaseApplication.isZF = true;
            }
        }

        //登录推送服务器
        loginPushServer();

        getVehicleAll(userBean.getId(),userBean.getUnitId(),userBean.getDbResource());

    }

    /**
     * The URL is GETALLVEHICLES followed by userid, "/" and unitid; for user 12 in unit 3 it ends
     * in "12/3". The auth header is read from preferences, so it carries the token setDate just
     * stored.
     */
    public void getVehicleAll(int userid,int unitid,String dbresource){
        OkHttpUtils.get()
                .addHeader("auth",BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.GETALLVEHICLES+userid+"/"+unitid)
                .build()
                .execute(new VehicleInfoCallback());
        Log.d("asd", "getVehicleAll:"+UrlConstants.GETALLVEHICLES+userid+"/"+unitid);
    }

    /**
     * Finishes the login. Both a server error and a transport error still report Success("", 0),
     * so the login counts as complete even without a vehicle list.
     */
    public class VehicleInfoCallback extends StringCallback{
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mLoginView.Success("",0);
            mLoginView.hideLoading();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.d(TAG, "response:" + response);
            try {
                result = JSONUtils.fromJson(response, Result.class);
                if (result.getCode()==0){
                    // The TypeToken keeps the generic element type, so each element is parsed as a
                    // VehicleInfoZF.
                    ArrayList<VehicleInfoZF> vehicleInfoZFArrayList = result.getData(new TypeToken<ArrayList<VehicleInfoZF>>(){});
                    setVehicleDate(vehicleInfoZFArrayList);
                }else{
                    mLoginView.Success("",0);
                }
            } catch (Exception e) {
                // A parse failure shows the message as a toast and does not call Success; the
                // hideLoading call below still runs.
                UISafeUtils.showToast(mcontext, e.getMessage(), Toast.LENGTH_LONG);
            }
            mLoginView.hideLoading();
        }

        @Override
        public void inProgress(float progress, long total, int id) {
        }
    }


    /**
     * Copies each id into vehicleId and maps the boolean focus flag to 1 or 0. It then deletes
     * every stored VehicleInfoZF before saving the list, so the local table matches the server's
     * list; an empty list leaves it empty.
     */
    private void setVehicleDate(ArrayList<VehicleInfoZF> vehicleInfoZFArrayList) {

        for (VehicleInfoZF zf : vehicleInfoZFArrayList){
            zf.setVehicleId(zf.getId());
            if (zf.isHadFocus()){
                zf.setHadFocusInt(1);
            }else{
                zf.setHadFocusInt(0);
            }
        }

        DataSupport.deleteAll(VehicleInfoZF.class);
        DataSupport.saveAll(vehicleInfoZFArrayList);

        mLoginView.Success("",0);
    }





    //生成随机字符串
    private String getRandom(int length) //length表示生成字符串的长度
    {
        // Picks each of the length characters uniformly from these 36 lowercase letters and
        // digits; a length of 0 returns "".
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }


}

/*
 * Changes a user's password through a PUT to UPDATE_PWD/uid, with a JSON body holding the old, new
 * and confirm values and the stored auth token as a header. MyStringCallback shows loading before
 * the request and hides it afterwards. It reports Success with the success_change string and code
 * 0, with the server's message and code on rejection, or with no_network and -1 when the network
 * or parsing fails.
 */
package com.zalvatra.teamapp.Presenter.usercontroller;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.model.request.UpdatePwdRequest;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.view.JokeView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class UpadatePwdPresenter {

    private static final String TAG = "JokePresenter";
    private JokeView mJokeView;
    private Context mcontext;
    private Result result;



    public UpadatePwdPresenter(JokeView mJokeView, Context context) {
        this.mJokeView = mJokeView;
        mcontext = context;
    }

    /**
     * The uid is appended after a "/", so for uid 7 the request goes to UPDATE_PWD + "/7".
     */
    public void putUpdateUserPwd(int uid, String oldPwd, String newPwd, String confirmPwd) {

        OkHttpUtils
                .put()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.UPDATE_PWD+"/"+uid)
                .requestBody(new Gson().toJson(new UpdatePwdRequest(oldPwd,newPwd,confirmPwd)))
                .build()
                .execute(new MyStringCallback());
    }


    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            mJokeView.showLoading();
            Log.e(TAG, "loading");
        }

        /**
         * Hiding the loading indicator here covers the success, rejection and error paths, so none
         * of the branches below does it.
         */
        @Override
        public void onAfter(int id) {
            mJokeView.hideLoading();
            Log.e(TAG, "Sample-okHttp");
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mJokeView.Success(mcontext.getString(R.string.no_network),-1);
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                result = JSONUtils.fromJson(response, Result.class);
                // Code 0 is shown with the app's own success_change text rather than the server's
                // message.
                if (result.getCode()==0){
                    mJokeView.Success(mcontext.getString(R.string.success_change),result.getCode());
                }else{
                    mJokeView.Success(result.getMsg(),result.getCode());
                }
            } catch (Exception e) {
                // A reply that can't be parsed is reported the same way as a network error, with
                // no_network and -1.
                Log.d(TAG, "修改密码异常:"+e.getMessage());
                mJokeView.Success(mcontext.getString(R.string.no_network),-1);
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }




}

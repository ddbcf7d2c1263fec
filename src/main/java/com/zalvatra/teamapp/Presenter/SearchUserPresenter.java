/*
 * Looks up a user by id and reports every outcome through JokeView.Success as a text plus a code.
 * getSearchUser puts the id in the path and sends the stored auth token, while MyStringCallback
 * shows loading before the call and hides it after. A zero code delivers the raw body with 0. A
 * non-zero code delivers the server message with its code. A transport or parse failure delivers
 * the no-network text with -1.
 */
package com.zalvatra.teamapp.Presenter;

import android.content.Context;
import android.util.Log;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.model.User;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.view.JokeView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class SearchUserPresenter {

    private static final String TAG = "SearchUserPresenter";
    private Result result;
    private JokeView mJokeView;
    private Context mcontext;

    public SearchUserPresenter(JokeView mJokeView, Context mContext) {
        this.mJokeView = mJokeView;
        this.mcontext = mContext;
    }



    /**
     * uid is appended to the path as it is; uid 42 gives GETUSERINFO + "/42".
     */
    public void getSearchUser(int uid) {
        OkHttpUtils.get()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.GETUSERINFO + "/" + uid)
                .build()
                .execute(new MyStringCallback());

    }

    public class MyStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            Log.e(TAG, "loading");
            mJokeView.showLoading();
        }

        @Override
        public void onAfter(int id) {
            Log.e(TAG, "Sample-okHttp");
            mJokeView.hideLoading();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Failures also go through Success, so the view can tell them apart from a good reply
            // only by the -1 code.
            mJokeView.Success(mcontext.getString(R.string.no_network),-1);
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                result = JSONUtils.fromJson(response, Result.class);
                if (result.getCode() == 0) {
                    mJokeView.Success(response, result.getCode());
                    // Success has already been delivered, so a null User here is only logged.
                    Log.d(TAG, result.getData(User.class) + "");
                } else {
                   // Passes the server's message and code through unchanged, so the view separates
                   // server failures by their code.
                   mJokeView.Success(result.getMsg(), result.getCode());
                }
            } catch (Exception e) {
                // On a parse failure the view gets the no-network text as code -1, as in onError.
                Log.d(TAG, "查询信息:" + e.getMessage());
                mJokeView.Success(mcontext.getString(R.string.no_network),-1);
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            // Progress is only logged; the view sees loading start and stop but no percentage.
            Log.e(TAG, "inProgress:" + progress);
        }
    }

}

/*
 * Fetches one fixed user record with the stored auth token and reports the outcome to JokeView.
 * getHttpsHtml sends the GET, and MyStringCallback shows loading before the request and hides it
 * after. A zero code passes the raw body to Success. A transport error, a non-zero code or a parse
 * failure all show the same no-network message.
 */
package com.zalvatra.teamapp.Presenter;

import android.content.Context;
import android.util.Log;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.view.JokeView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class JokePresenter {
    private static final String TAG = "JokePresenter";
    /**
     * Holds the latest parsed envelope; it is replaced on every response.
     */
    private Result result;
    private JokeView mJokeView;
    private Context mcontext;

    public JokePresenter(JokeView mJokeView, Context mContext) {
        this.mJokeView = mJokeView;
        this.mcontext = mContext;
    }



    public void getHttpsHtml() {
        // The user id in the path is fixed, so only the auth header can differ between calls.
        OkHttpUtils
                .get()
                .addHeader("auth",BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH,""))
                .url(UrlConstants.GETUSERINFO+"/197")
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
            // The error paths below do not hide loading themselves and rely on this callback to do
            // it.
            mJokeView.hideLoading();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mJokeView.showError(mcontext.getString(R.string.no_network));
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                result = JSONUtils.fromJson(response, Result.class);
                if (result.getCode() == 0) {
                    mJokeView.Success(response,result.getCode());
                } else {
                    Log.d(TAG, "result.getCode():" + result.getCode() + ",result.getMsg():" + result.getMsg());
                    // A server-side failure shows the same network text as a dropped connection,
                    // so the view cannot tell the two apart.
                    mJokeView.showError(mcontext.getString(R.string.no_network));
                }
            } catch (Exception e) {
                Log.d(TAG, "异常信息:" + e.getMessage());
                mJokeView.showError(mcontext.getString(R.string.no_network));
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            // Progress is only logged and never reaches the view.
            Log.e(TAG, "inProgress:" + progress);
        }
    }

}

/*
 * Shows the account screen in two passes. onCreate first fills the fields from values kept in
 * SharedPreferences. It then asks SearchUserPresenter for the user with the stored UID, passing
 * itself as the view, so the results come back through these JokeView callbacks. When Success gets
 * status 0, it parses the response into a User and calls showUser again, so the fresh server data
 * replaces the stored copy on screen.
 */
package com.zalvatra.teamapp.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.zalvatra.teamapp.Presenter.SearchUserPresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.model.User;
import com.zalvatra.teamapp.utils.ImageLoaderUtil;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.view.JokeView;

/**
 * Shows the logged-in account as stored at login, then refreshes it from the server.
 */
public class MyInfoActivity extends BaseActivity implements JokeView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        setTitle(true, getString(R.string.myinfo_title), false, null);
        findTextViewById(R.id.tv_account).setText(BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.LOGIN_ACCOUNT, ""));
        showUser(BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_NAME, ""),
                BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.WORKUNITNAME, ""),
                BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.CREATE_TIME, ""),
                BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.OVER_TIME, ""),
                BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.IMAGE_URL, ""));
        // A missing UID is sent as -1.
        new SearchUserPresenter(this, this).getSearchUser(BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1));
    }

    private void showUser(String name, String unitName, String createTime, String overTime, String imageUrl) {
        findTextViewById(R.id.tv_name).setText(name);
        findTextViewById(R.id.tv_workUnitName).setText(unitName);
        findTextViewById(R.id.tv_create_time).setText(createTime);
        findTextViewById(R.id.tv_over_time).setText(overTime);
        // A null or empty image URL skips the load, so the head image keeps whatever it showed
        // before.
        if (imageUrl != null && !imageUrl.equals("")) {
            ImageLoaderUtil.displayNetworkImage(imageUrl, findImageViewById(R.id.iv_head));
        }
    }

    @Override
    public void showLoading() {
        showDiaLogLoading(true);
    }

    @Override
    public void hideLoading() {
        HideDiaLogLoading();
    }

    @Override
    public void Success(String msg, int status) {
        // Status 0 carries the raw response; any other status carries a message.
        if (status != 0) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // The envelope's data is serialized again and read as a User; a null result leaves the
        // stored values on screen.
        User user = JSONUtils.fromJson(msg, Result.class).getData(User.class);
        if (user != null) {
            showUser(user.getUserName(), user.getUnitName(), user.getCreateTime(), user.getOverTime(), user.getImgUrl());
        }
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Checks the three password fields in order and, if all pass, sends the change through
 * UpadatePwdPresenter with the stored UID. The new password waits in newPwd until Success reports
 * status 0, and only then is it written to SharedPreferences. Success and showError set ifSuccess,
 * and hideLoading reads it to decide whether the screen closes.
 */
package com.zalvatra.teamapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvatra.teamapp.Presenter.usercontroller.UpadatePwdPresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.view.JokeView;

/**
 * Changes the password: old, new and repeated new password. On success the stored login password
 * is updated and the screen closes.
 */
public class UpdatePwdActivity extends BaseActivity implements JokeView {
	private EditText et_old_pwd, et_new_pwd, et_new_pwdag;
	/**
	 * Captured at submit time, so Success stores the password that was sent even if the field has
	 * changed since.
	 */
	private String newPwd;
	/**
	 * The screen closes only if Success has set this to true before hideLoading runs.
	 */
	private boolean ifSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		setTitle(true, getString(R.string.update_pwd_title), false, null);
		et_old_pwd = findEditTextById(R.id.et_old_pwd);
		et_new_pwd = findEditTextById(R.id.et_new_pwd);
		et_new_pwdag = findEditTextById(R.id.et_new_pwdag);
		findButtonById(R.id.bt_update).setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				String oldPwd = et_old_pwd.getText().toString();
				String new_pwd = et_new_pwd.getText().toString();
				String new_pwdag = et_new_pwdag.getText().toString();
				// Only the first failing check is reported, so an empty old password hides a
				// mismatch between the new ones. 0 means no error, because Android resource ids
				// are never 0.
				int error = 0;
				if (oldPwd.length() == 0) {
					error = R.string.et_old_pwd;
				} else if (new_pwd.length() == 0) {
					error = R.string.et_new_pwd;
				} else if (new_pwdag.length() == 0) {
					error = R.string.et_new_pwdag;
				} else if (!new_pwd.equals(new_pwdag)) {
					error = R.string.pwd_not_same;
				}
				if (error != 0) {
					Toast.makeText(mContext, getString(error), Toast.LENGTH_SHORT).show();
					return;
				}
				newPwd = new_pwd;
				new UpadatePwdPresenter(UpdatePwdActivity.this, mContext).putUpdateUserPwd(
						BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1), oldPwd, new_pwd, new_pwdag);
			}
		});
	}

	@Override
	public void showLoading() {
		showDiaLogLoading(false);
	}

	@Override
	public void hideLoading() {
		HideDiaLogLoading();
		if (ifSuccess)
			finish();
	}

	@Override
	public void Success(String msg, int status) {
		ifSuccess = status == 0;
		if (ifSuccess) {
			BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.LOGIN_PWD, newPwd).commit();
		}
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showError(String msg) {
		// Clearing the flag keeps the screen open when hideLoading runs after an error.
		ifSuccess = false;
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}

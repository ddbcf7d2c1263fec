/*
 * Forgotten-password form. When the button is pressed, with repeat clicks inside 1500 ms ignored,
 * it checks the four fields and then asks for confirmation in a dialog. The JokeView callbacks
 * connect the screen to a loading/result flow. showLoading and hideLoading wrap the base loading
 * dialog. Success and showError show a toast and record whether the status was 0. hideLoading then
 * opens LoginActivity only if the last recorded result was a success.
 */
package com.zalvatra.teamapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.utils.AlertDialogUtils;
import com.zalvatra.teamapp.view.JokeView;
import com.zalvatra.teamapp.widget.alertdialog.Effectstype;
import com.zalvatra.teamapp.widget.alertdialog.NiftyDialogBuilder;

public class ForgotPwdActivity extends BaseActivity implements JokeView {
	private EditText et_phoneNum, et_verification_code, et_new_pwd,
			et_new_pwdag;
	private Context mcontext;
	private NiftyDialogBuilder niftyDialogBuilderShort;
	/**
	 * Set by Success and showError and read by hideLoading. A result must therefore arrive before
	 * hideLoading for the navigation to reflect it.
	 */
	private boolean ifSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpwd);
		mcontext = this;
		setView();
	}

	private void setView() {
		setTitle(true, mcontext.getString(R.string.forgotpwd_title), false,
				null);
		et_phoneNum = findEditTextById(R.id.et_foght_phone);
		et_verification_code = findEditTextById(R.id.et_verification_code);
		et_new_pwd = findEditTextById(R.id.et_new_pwd);
		et_new_pwdag = findEditTextById(R.id.et_new_pwdag);
		// NoDoubleClickListener drops presses that come within 1500 ms of the last accepted one.
		findButtonById(R.id.bt_update).setOnClickListener(
				new NoDoubleClickListener() {
					@Override
					protected void onNoDoubleClick(View v) {
						String phoneNum = et_phoneNum.getText().toString();
						String verification_code = et_verification_code
								.getText().toString();
						String new_pwd = et_new_pwd.getText().toString();
						String new_pwdag = et_new_pwdag.getText().toString();
						// Fields are checked in order: phone, code, new password, repeat, then the
						// two passwords must match. Only the first failure is reported.
						if (phoneNum == null || phoneNum.length() == 0) {
							Toast.makeText(
									mcontext,
									getString(R.string.et_phone_fogo),
									Toast.LENGTH_SHORT).show();
							return;
						} else if (verification_code == null
								|| verification_code.length() == 0) {
							Toast.makeText(
									mcontext,
									getString(R.string.et_verification_code),
									Toast.LENGTH_SHORT).show();
							return;
						} else if (new_pwd == null || new_pwd.length() == 0) {
							Toast.makeText(mcontext,
									getString(R.string.et_new_pwd),
									Toast.LENGTH_SHORT).show();
							return;
						} else if (new_pwdag == null
								|| new_pwdag.length() == 0) {
							Toast.makeText(mcontext,
									getString(R.string.et_new_pwdag),
									Toast.LENGTH_SHORT).show();
							return;
						} else if (!new_pwd.equals(new_pwdag)) {
							Toast.makeText(mcontext,
									getString(R.string.pwd_not_same),
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							// Reached only when all five checks pass.
							niftyDialogBuilderShort = AlertDialogUtils
									.showDialog(
											mcontext,
											Effectstype.SlideBottom,
											"询问",
											"确认要修改吗?",
											mcontext.getString(R.string.cancel),
											mcontext.getString(R.string.confirm),
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													niftyDialogBuilderShort
															.dismiss();
												}
											}, new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													niftyDialogBuilderShort
															.dismiss();
												}
											});
						}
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
		// Starts the login screen without finishing this one, so this form stays on the back
		// stack.
		if (ifSuccess)
			startActivity(new Intent(mcontext, LoginActivity.class));
	}

	@Override
	public void Success(String msg, int status) {
		// Only status 0 counts as success. Every other status shows the message but blocks
		// navigation.
		if (status == 0) {
			ifSuccess = true;
		} else {
			ifSuccess = false;
		}
		Toast.makeText(mcontext, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showError(String msg) {
		// Any error clears the success flag, so a following hideLoading stays on this screen.
		ifSuccess = false;
		Toast.makeText(mcontext, msg, Toast.LENGTH_SHORT).show();
	}
}

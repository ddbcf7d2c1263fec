/*
 * Login screen that prefills the account and password saved in preferences and validates both
 * fields before handing them to LoginPresenter.PostLogin. The presenter reports back through the
 * LoginView callbacks. Success or showError records the outcome in ifSuccess, and hideLoading then
 * opens MainTabActivity only when that flag is true. For this reason the result callback has to
 * arrive before hideLoading. A text watcher switches the login button's background, and other taps
 * either open a customer-service dial dialog or toggle password visibility.
 */
package com.zalvatra.teamapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvatra.teamapp.Presenter.usercontroller.LoginPresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.utils.AlertDialogUtils;
import com.zalvatra.teamapp.view.LoginView;
import com.zalvatra.teamapp.widget.alertdialog.Effectstype;
import com.zalvatra.teamapp.widget.alertdialog.NiftyDialogBuilder;
import com.zhy.http.okhttp.OkHttpUtils;

/*
 *登陆页面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginView {
    private Context mcontext;
    private EditText et_phoneNum;
    private EditText et_pwd;
    private Button btn_login;
    private LoginPresenter loginPresenter;
    /**
     * Outcome of the latest attempt; it is read by hideLoading to decide whether to leave this
     * screen.
     */
    private boolean ifSuccess=false;
    private String Tag="LoginActivity";
    private ImageView codeImage;
    private EditText et_code;
    private NiftyDialogBuilder niftyDialogBuilderShort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mcontext=this;
        loginPresenter=new LoginPresenter(this,this);
        setView();
        getCodeImage();
    }
    //设置界面
    private void setView() {

        btn_login= findButtonById(R.id.btn_login);
        et_phoneNum= findEditTextById(R.id.et_phoneNum);
        et_pwd= findEditTextById(R.id.et_pwd);
        // The watcher is attached to both fields before the saved values are filled in below, so
        // the setText calls already update the button background.
        et_pwd.addTextChangedListener(watcher);
        et_code = findEditTextById(R.id.et_code);
        codeImage = findImageViewById(R.id.iv_visual_code);
        et_phoneNum.addTextChangedListener(watcher);
        //设置光标的位置
        et_pwd.setSelection(et_pwd.getText().toString().length());
        et_phoneNum.setSelection(et_phoneNum.getText().toString().length());
        et_phoneNum.setText(BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.LOGIN_ACCOUNT, ""));
        et_pwd.setText(BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.LOGIN_PWD, ""));
        // Clicks go through NoDoubleClickListener; an empty account or an empty password shows its
        // own toast, and no request is sent.
        findButtonById(R.id.btn_login).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                String phoneNum=et_phoneNum.getText().toString();
                String pwd=et_pwd.getText().toString();
                if (phoneNum != null && phoneNum.length() != 0) {
                    if (pwd != null && pwd.length() != 0) {
                        loginPresenter.PostLogin(phoneNum,pwd);
                    } else {
                        Toast.makeText(mcontext,getString(R.string.please_complete_pwd), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mcontext, getString(R.string.please_complete_phoneNum), Toast.LENGTH_SHORT).show();
                }
            }

        });
        findTextViewById(R.id.tv_retrieval).setOnClickListener(this);
        findTextViewById(R.id.iv_visual_pwd).setOnClickListener(this);
    }

    private void getCodeImage(){
    }

    /**
     * True while the password is masked; the first tap on iv_visual_pwd reveals it.
     */
    private boolean ifvisual = true;

    /**
     * 输入框内容变化时切换登录按钮的背景
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The background follows only the field that changed last: typing in either field
            // enables the pressed-state selector, and clearing it shows the disabled look.
            if (s.length() > 0) {
                btn_login.setBackground(mcontext.getResources().getDrawable(R.drawable.btn_login_selector));
            }else {
                btn_login.setBackground(mcontext.getResources().getDrawable(R.drawable.dl_button_not));
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_retrieval:
                // The left button only dismisses the dialog; the right one opens the dialer with
                // the customer_call number through ACTION_DIAL, which fills in the number without
                // placing the call.
                niftyDialogBuilderShort= AlertDialogUtils.showDialog(mcontext, Effectstype.SlideBottom,mcontext.getString(R.string.customer_service),mcontext.getString(R.string.customer_number),mcontext.getString(R.string.cancel),mcontext.getString(R.string.confirm),new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        niftyDialogBuilderShort.dismiss();
                    }
                },new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+mcontext.getString(R.string.customer_call)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
                break;

            case R.id.iv_visual_pwd: // 切换密码的显示与隐藏
                if (ifvisual) {
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                    ifvisual = false;
                } else {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ifvisual = true;
                }
                // Moves the cursor back to the end of the password after the display mode changes.
                et_pwd.setSelection(et_pwd.getText().toString().length());
                break;

            default:
                break;

        }

    }

    @Override
    public void showLoading() {
        showDiaLogLoading(false);
    }

    @Override
    public void hideLoading() {
        // The loading dialog is hidden in every case, but the screen switches only when Success
        // reported code 0. On success this activity is then finished.
        HideDiaLogLoading();
        if (ifSuccess) {
            startActivity(mcontext, MainTabActivity.class, this);
            this.finish();
        }
    }

    @Override
    public void Success(String data, int code) {
        // Code 0 marks success and defers navigation to hideLoading; any other code shows data as
        // the error text.
        if (code == 0) {
            ifSuccess = true;
        } else {
            ifSuccess = false;
            Toast.makeText(mcontext, data, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void showError(String error) {
        // Clearing the flag keeps a later hideLoading from navigating.
        ifSuccess=false;
        Toast.makeText(mcontext, error, Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(Tag,"onDestroy");
        // Cancels any OkHttp requests registered under this activity as their tag.
        OkHttpUtils.getInstance().cancelTag(this);
        loginPresenter=null;
    }
}

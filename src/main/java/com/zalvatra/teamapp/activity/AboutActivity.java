/*
 * Shows the about screen: the app version from BaseApplication, plus a phone number, email and
 * address fetched from the server. requestInfo sends a GET request with type=1 and the stored user
 * id appended to the URL. The reply's content string is split on ';' to fill the three text views.
 * Tapping the phone row dials whatever tv_phone shows, asking for CALL_PHONE first and dialing
 * from onRequestPermissionsResult once it is granted. Tapping the email row copies tv_email's text
 * to the clipboard.
 */
package com.zalvatra.teamapp.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.DevInfoBean;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code that ties the CALL_PHONE request in onClick to its branch in
     * onRequestPermissionsResult.
     */
    public static final int PHONECALLRC = 0x2c8;
    private String number = "02100000000";
    private TextView tv_address;
    private TextView tv_phone;
    private TextView tv_email;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setView();

    }

    /**
     * Called after setContentView in onCreate, because the find helpers need the inflated layout.
     */
    private void setView() {
        setTitle(true,getString(R.string.my_center_about),false,null);
        findRelativeLayoutById(R.id.ll_phoneNum).setOnClickListener(this);
        tv_email = findTextViewById(R.id.tv_email);
        tv_phone = findTextViewById(R.id.tv_phone);
        tv_address = findTextViewById(R.id.tv_address);
        findRelativeLayoutById(R.id.rl_emalie).setOnClickListener(this);
        TextView tv_version =  findTextViewById(R.id.tv_version);
        tv_version.setText("版本:"+BaseApplication.getAppVersionName(getBaseContext()));
        requestInfo();
    }

    private void requestInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        String url = UrlConstants.DEVBASEINFO;
        // Falls back to -1 when no user id is stored, and that -1 then ends the URL.
        int userId =  BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1);
        OkHttpUtils.get().addHeader("auth",
                BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(url+userId)
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
             // Failure is only logged, so the three text views keep their layout defaults.
             Log.i("err", "ffff");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                Result result = JSONUtils.fromJson(response, Result.class);
                if (result.getCode() == 0) {
                    // The untyped data is converted back to JSON and parsed again to bind it to
                    // DevInfoBean.
                    DevInfoBean content = JSONUtils.fromJson(JSONUtils.toJson(result.getData()), DevInfoBean.class);
                    String info = content.getContent();
                    // content format: phone;email;address
                    if(info!=null && info.length()>0){
                        String infos[] = info.split(";");
                        tv_address.setText(infos[2]);
                        tv_phone.setText(infos[0]);
                        tv_email.setText(infos[1]);
                    }
                }}catch (Exception e){

                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_phoneNum:
                int permission = ActivityCompat.checkSelfPermission(AboutActivity.this, Manifest.permission.CALL_PHONE);
                // Without the grant the dial waits for
                // onRequestPermissionsResult.
                if(permission!=PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(AboutActivity.this,
                            new String[] {Manifest.permission.CALL_PHONE},PHONECALLRC);
                    return;
                }
                // Dials the text currently shown, which is the layout default if the request
                // failed or has not returned yet.
                Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tv_phone.getText()));
                startActivity(i);
                break;
            case R.id.rl_emalie:
                ClipboardManager cmb = (ClipboardManager) getSystemService(getBaseContext().CLIPBOARD_SERVICE);
                // Copies whatever tv_email shows at tap time, including its default text.
                cmb.setText(tv_email.getText());
                UISafeUtils.showToast(mContext, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG);
                break;
            default:
                break;

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The super call keeps the base class and any fragments informed of the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case PHONECALLRC:
                // An empty grantResults array means the request was cancelled, so nothing is
                // dialed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许
                    Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tv_phone.getText()));
                    // The permission is checked again immediately before startActivity, and the
                    // method returns without dialing if it is not held.
                    if (ActivityCompat.checkSelfPermission(AboutActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(i);
                }
                break;
            default:
                break;
        }
    }
}

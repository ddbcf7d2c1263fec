/*
 * Shows the signed-in user's name, work unit and avatar from stored preferences and sends taps on
 * the settings rows to other activities. Tapping the avatar opens a bottom popup that checks
 * camera or storage permission before taking or picking a photo. onActivityResult then has the
 * picture cropped, saves it as a JPEG and uploads it, and the avatar changes only when the
 * server's Result code is 0. The logout button opens a second popup whose confirm sends a delete
 * request, and on any response the fragment notifies the push server, resets the stored UID and
 * restarts at LoginActivity. Both popups share pop and ll_popup, and each tap rebuilds them.
 */
package com.zalvatra.teamapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.activity.AboutActivity;
import com.zalvatra.teamapp.activity.LoginActivity;
import com.zalvatra.teamapp.activity.MyInfoActivity;
import com.zalvatra.teamapp.activity.UpdatePwdActivity;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.IConstants.mSpre_Constants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.PushBean;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.utils.ImageChooseFragmentUtil;
import com.zalvatra.teamapp.utils.ImageLoaderUtil;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.widget.circleimage.CircularImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class FragmentMyCenter extends Fragment implements OnClickListener {
    private Activity mContext;
    private View view;
    private CircularImage iv_circualar;
    private String TAG = "FragmentMyCenter";
    private PopupWindow pop;
    private LinearLayout ll_popup;
    /**
     * Created once per fragment, so the same instance that started a capture or crop is the one
     * asked for getTakeUri, getGalleryUri or getCropBitmap when the result comes back.
     */
    private ImageChooseFragmentUtil imageChooseFragmentUtil;
    /**
     * Keeps the cropped bitmap between onActivityResult and the upload callback, which puts it on
     * the avatar only after a successful response.
     */
    private Bitmap headPhoto;
    private TextView tv_name;
    private TextView workUnitName;

    public FragmentMyCenter() {
        this.imageChooseFragmentUtil = new ImageChooseFragmentUtil(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_mycenter, null);
        this.mContext = getActivity();
        this.setView();
        return this.view;
    }

    private void setView() {
        this.view.findViewById(R.id.rl_changepwd).setOnClickListener(this);
        this.view.findViewById(R.id.rl_userinfo).setOnClickListener(this);
        this.view.findViewById(R.id.bt_out).setOnClickListener(this);
        this.view.findViewById(R.id.rl_about).setOnClickListener(this);
        this.view.findViewById(R.id.rl_safety).setOnClickListener(this);
        this.tv_name = (TextView) this.view.findViewById(R.id.tv_name);
        // Each stored value is read with an empty-string default, so a missing name or work unit
        // shows as blank text.
        String name = BaseApplication.mSpfProxy.getString(mSpre_Constants.USER_NAME, "");
        this.tv_name.setText(name);
        this.workUnitName = (TextView) this.view.findViewById(R.id.tv_workUnitName);
        String workUnitNameStr = BaseApplication.mSpfProxy.getString(mSpre_Constants.WORKUNITNAME, "");
        this.workUnitName.setText(workUnitNameStr);
        this.iv_circualar = (CircularImage) this.view.findViewById(R.id.iv_circualar);
        String imageUrl = BaseApplication.mSpfProxy.getString(mSpre_Constants.IMAGE_URL, "");
        // The network image is requested only for a non-empty stored URL; otherwise the layout's
        // own image stays.
        if ((imageUrl != null && !imageUrl.equals(""))) {
            ImageLoaderUtil.displayNetworkImage(imageUrl, this.iv_circualar);
        }
        this.iv_circualar.setOnClickListener(this);
    }

    /**
     * Builds a fresh photo-source popup on every call and overwrites pop and ll_popup, so the
     * caller must start the animation and show the popup only after this returns.
     */
    private void InitImageView() {
        this.pop = new PopupWindow(this.getActivity());
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        this.ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        this.pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable combined with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        this.pop.setBackgroundDrawable(new BitmapDrawable());
        this.pop.setFocusable(true);
        this.pop.setOutsideTouchable(true);
        this.pop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt_camera = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt_photo = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button bt_cancel = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        // Tapping the dimmed area around the buttons closes the popup like cancel.
        parent.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                HidePopWindow();
            }
        });
        bt_camera.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Without camera permission this tap only asks for it, with request code 1, and
                // takes no photo; the popup closes either way.
                if (ContextCompat.checkSelfPermission(FragmentMyCenter.this.mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FragmentMyCenter.this.mContext, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    imageChooseFragmentUtil.doTakePhoto(FragmentMyCenter.this);
                }
                HidePopWindow();
            }
        });
        bt_photo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Picking from the gallery is gated on WRITE_EXTERNAL_STORAGE rather than camera
                // permission.
                if (ContextCompat.checkSelfPermission(FragmentMyCenter.this.mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FragmentMyCenter.this.mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    imageChooseFragmentUtil.doGalleryPhoto(FragmentMyCenter.this);
                }
                HidePopWindow();
            }
        });
        bt_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                HidePopWindow();
            }
        });

        // Sets the activity fullscreen while the popup is up; HidePopWindow clears the same flag.
        WindowManager.LayoutParams params = this.mContext.getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.mContext.getWindow().setAttributes(params);
    }

    /**
     * Same popup setup as InitImageView with the logout layout; confirm calls setAlias and leaves
     * the popup open until Callback.onResponse hides it.
     */
    private void InitOutView() {
        this.pop = new PopupWindow(this.getActivity());
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.pop_outmyinfo, null);
        this.ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        this.pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.pop.setBackgroundDrawable(new BitmapDrawable());
        this.pop.setFocusable(true);
        this.pop.setOutsideTouchable(true);
        this.pop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt_out = (Button) view.findViewById(R.id.bt_out);
        Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        parent.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                HidePopWindow();
            }
        });
        bt_out.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setAlias();
            }
        });
        bt_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                HidePopWindow();
            }
        });

        WindowManager.LayoutParams params = this.mContext.getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.mContext.getWindow().setAttributes(params);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_changepwd:
                this.mContext.startActivity(new Intent(this.mContext, UpdatePwdActivity.class));
                break;
            case R.id.iv_circualar:
                this.InitImageView();
                // ll_popup here is the view just created by InitImageView, so this order must
                // stay.
                this.ll_popup.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.activity_translate_in));
                this.pop.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.rl_safety:
                Toast.makeText(this.mContext, this.getResources().getString(R.string.service_nothing), Toast.LENGTH_LONG).show();
                break;
            case R.id.rl_about:
                this.mContext.startActivity(new Intent(this.mContext, AboutActivity.class));
                break;
            case R.id.bt_out:
                this.InitOutView();
                this.ll_popup.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.activity_translate_in));
                this.pop.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.rl_userinfo: {
                this.mContext.startActivity(new Intent(this.mContext, MyInfoActivity.class));
            }
            break;
        }
    }

    /**
     * Results arrive in a chain: a capture or gallery result is passed to doCropPhoto, and the
     * crop result comes back as the last case.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Activity activity = this.getActivity();
            // Cancelled results skip the switch but still reach super.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 116: {
                        // This branch reads the capture URI from the helper, since it is taken
                        // from getTakeUri and not from data.
                        Uri takeUri = imageChooseFragmentUtil.getTakeUri();
                        imageChooseFragmentUtil.doCropPhoto(this, takeUri, true);
                        break;
                    }
                    case 117: {
                        // This branch reads the picked image's URI from the returned Intent.
                        Uri uri = imageChooseFragmentUtil.getGalleryUri(this.getActivity(), data);
                        imageChooseFragmentUtil.doCropPhoto(this, uri, true);
                        break;
                    }
                    case 118: {
                        headPhoto = imageChooseFragmentUtil.getCropBitmap(data);
                        // The file name is the current time in milliseconds, so a clock value of
                        // 1234 gives 1234.jpg.
                        String imageName = System.currentTimeMillis() + ".jpg";
                        String picaddress = IConstants.IMAGETAMPPATH + imageName;
                        File file = new File(IConstants.IMAGETAMPPATH);
                        // Creates the temp folder if it is missing; if saving still fails,
                        // saveJPGE_After returns false and no upload happens.
                        if (!file.exists())
                            file.mkdirs();
                        if (ImageChooseFragmentUtil.saveJPGE_After(headPhoto, 100, picaddress)) {
                            updateImage(new File(picaddress), imageName);
                        }

                        break;
                    }

                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a multipart POST with the image under form field "file" to UPDATEIMAGE followed by the
     * stored UID, which is -1 when none is stored.
     */
    private void updateImage(File file, String name) {
        Map headMap = new HashMap();
        headMap.put("APP-Key", "APP-Secret222");
        headMap.put("APP-Secret", "APP-Secret111");
        int uId = BaseApplication.mSpfProxy.getInt(mSpre_Constants.UID, -1);
        OkHttpUtils.post()
                .addFile("file", name, file)
                .url(UrlConstants.UPDATEIMAGE + uId)
                .headers(headMap)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Builds the logout path as UID, msgId and dbResource; for UID 7, alias "a" and dbResource "b"
     * it appends "7?msgId=a&dbResource=b" to OPENLOGIN.
     */
    private void setAlias() {
        int uId = BaseApplication.mSpfProxy.getInt(mSpre_Constants.UID, -1);
        String alias = BaseApplication.mSpfProxy.getString(mSpre_Constants.ALIAS, "");
        String dbResource = BaseApplication.mSpfProxy.getString(mSpre_Constants.DBRESOURCE, "");
        String alllUrl = uId + "?msgId=" + alias + "&dbResource=" + dbResource;
        OkHttpUtils.delete().addHeader("auth", BaseApplication.mSpfProxy.getString(mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.OPENLOGIN + alllUrl).build().execute(new Callback());
    }

    /**
     * Handles the logout request; onResponse runs for any response body, whatever it contains.
     */
    public class Callback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            Log.e(TAG, "loading");
        }

        @Override
        public void onAfter(int id) {
            Log.e(TAG, "Sample-okHttp");
        }

        @Override
        public void onError(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(String response, int id) {
            // Sent before the UID is reset below, so the push logout still carries the signed-in
            // UID; its reply is not awaited.
            loginOutPushServer();
            HidePopWindow();
            // -1 is the same default used when UID is read in this class, so later reads find no
            // user.
            BaseApplication.mSpfProxy.putInt(mSpre_Constants.UID, -1).commit();
            Intent it = new Intent(mContext, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK removes the existing activities, so back does not
            // return to this screen.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(it);
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    /**
     * Handles the avatar upload by parsing the reply into Result; any code other than 0 leaves the
     * old avatar in place.
     */
    public class MyStringCallback extends StringCallback {
        private Result result;

        @Override
        public void onBefore(Request request, int id) {
            Log.e(TAG, "loading");
        }

        @Override
        public void onAfter(int id) {
            Log.e(TAG, "Sample-okHttp");
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();

        }

        @Override
        public void onResponse(String response, int id) {
            result = JSONUtils.fromJson(response, Result.class);
            Log.d("asd", "result:" + result.toString());
            if (result.getCode() == 0) {
                iv_circualar.setImageBitmap(headPhoto);
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }



    /**
     * Builds a PushBean from stored values, posts it as UTF-8 JSON with the auth header, and only
     * logs the reply. Here UID and unit id default to 0, not -1.
     */
    public void loginOutPushServer() {
        PushBean pushBean = new PushBean("123456",
                String.valueOf(BaseApplication.mSpfProxy.getInt(mSpre_Constants.UID, 0)),
                BaseApplication.mSpfProxy.getString(mSpre_Constants.UMPUSHID, ""),
                BaseApplication.mSpfProxy.getString(mSpre_Constants.MFPUSHID, ""),
                BaseApplication.mSpfProxy.getString(mSpre_Constants.MANUFACTURER, ""),
                BaseApplication.mSpfProxy.getString(mSpre_Constants.DBRESOURCE, ""),
                BaseApplication.getAppVersionName(mContext),
                String.valueOf(BaseApplication.mSpfProxy.getInt(mSpre_Constants.UNITID, 0)));
        OkHttpUtils.postString().addHeader("auth", BaseApplication.mSpfProxy.getString(mSpre_Constants.USER_AUTH, ""))
                .url("http://push-server.example/pushUser/logout").mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(pushBean)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i(TAG, "fasdfd");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i(TAG, response);
            }
        });
    }

    public void onResume() {
        super.onResume();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only listeners on a built popup call this, since it needs pop and ll_popup set; it stops the
     * slide-in animation and undoes the fullscreen flag from InitImageView or InitOutView.
     */
    private void HidePopWindow() {
        this.ll_popup.clearAnimation();
        this.pop.dismiss();
        WindowManager.LayoutParams params = this.mContext.getWindow()
                .getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.mContext.getWindow().setAttributes(params);
    }
}
